/*
 * Models a state in the contest: it keeps one Relation per partner and asks its Strategy to decide
 * each step. Its size and resources are the number of world locations mapped to it. Strategies see
 * the actor only through the inner accessor, which reads the same relations list and strategy
 * fields. Each relation carries a twin, which the resource split reads as the partner side.
 */
package ch.ethz.icr.growlab.model.geocontest;

import ch.ethz.icr.growlab.space.twod.TwoDLocation;
import ch.ethz.icr.growlab.swing.DisplayName;
import ch.ethz.icr.growlab.util.MutableOrderedSet;
import ch.ethz.icr.growlab.util.OrderedSet;
import ch.ethz.icr.growlab.util.SimpleOrderedSet;

import java.util.ArrayList;
import java.util.List;

public class Actor {

    public final int id;

    private final GeoContestModel model;
    private Strategy strategy;

    protected ArrayList<Relation> relations;

    /**
     * Read-only view handed to strategies; each query reads the live relations and strategy, so
     * answers change as the actor grows or loses partners.
     */
    ActorAccessor accessor = new ActorAccessor() {

        public OrderedSet<ActorAccessor> getNeighbors() {
            MutableOrderedSet<ActorAccessor> result = (MutableOrderedSet<ActorAccessor>) new SimpleOrderedSet();

            for (Relation rel : relations)
                result.add(rel.other.accessor);

            return result;
        }

        public int numNeighbors() {
            return relations.size();
        }

        public double resources() {
            return numProvinces();
        }

        public int numProvinces() {
            return model.world.getLocations(Actor.this).size();
        }

        // Matches by accessor identity and returns the relation's own accessor, or null when no
        // relation links the two actors.
        public RelationAccessor getRelationWith(ActorAccessor other) {
            for (Relation rel : relations) {
                if (rel.other.accessor.equals(other))
                    return rel.accessor;
            }
            return null;
        }

        public int getStrategyType() {
            return strategy.getType();
        }

        public double getStrategyValue(String name) {
            return strategy.getValue(name);
        }
    };

    public Actor(int id, GeoContestModel model) {
        relations = new ArrayList<Relation>();
        this.id = id;
        this.model = model;
    }

    /**
     * Preconditions: the relation must be owned by this actor, point to a different non-null
     * actor, and be the only relation to that partner.
     */
    public void addRelation(Relation r) {
        if (r.other == null || r.other.equals(this) || !r.owner.equals(this))
            throw new RuntimeException("Relation owner or other not set correctly");

        if (hasRelationTo(r.other))
            throw new RuntimeException("Actor already has a relation to the specified partner");

        relations.add(r);
    }

    public void removeRelationWith(Actor other) {
        Relation r = getRelationWith(other);
        if (r != null)
            relations.remove(r);
        else
            throw new RuntimeException("Actor has no relation to the specified partner");
    }

    public List<Relation> getRelations() {
        return relations;
    }

    public Relation getRelationWith(Actor other) {
        for (Relation r : relations) {
            if (r.other.equals(other))
                return r;
        }
        return null;
    }

    public boolean hasRelationTo(Actor other) {
        for (Relation r : relations) {
            if (r.other.equals(other))
                return true;
        }
        return false;
    }


    public void setStrategy(Strategy s) {
        strategy = s;
    }


    @DisplayName("strategy")
    public Strategy getStrategy() {
        return strategy;
    }


    @DisplayName("num provinces")
    public int numProvinces() {
        return model.world.getLocations(this).size();
    }

    public double resources() {
        return numProvinces();
    }

    public boolean isAtom() {
        return numProvinces() == 1;
    }


    public void decide() {
        strategy.decide();
    }

    /**
     * Splits this actor's resources across relations where either side defects, in proportion to
     * each opponent's resources. Example: resources 4, opponents with 1 and 3 give totOppResources
     * 4, so res becomes 1 and 3. With no defective relations the second loop assigns nothing, so
     * the zero total is never divided by.
     */
    public void allocateResources() {
        double totOppResources = 0;
        for (Relation rel : relations) {
            // A relation counts as contested when this side or the partner's twin relation
            // defects.
            if (rel.isDefective() || rel.twin.isDefective())
                totOppResources += rel.other.resources();
        }

        for (Relation rel : relations) {
            if (rel.isDefective() || rel.twin.isDefective())
                rel.res = resources() * (rel.other.resources() / totOppResources);
        }
    }

    @DisplayName("capital")
    public String getCapitalLocation() {
        return model.capitals.getLocation(this).toString();
    }

    /**
     * Collects the partner's provinces that border at least one province of this actor, then picks
     * one at random with the model's random source as the relation's target.
     */
    public void selectPath(Relation r) {
        MutableOrderedSet<TwoDLocation> candidates = (MutableOrderedSet<TwoDLocation>) new SimpleOrderedSet();
        for (TwoDLocation cand : model.world.getLocations(r.other)) {
            for (TwoDLocation n : model.space.getNeighbors(cand)) {
                if (model.world.getElement(n).equals(this))
                    candidates.add(cand);
            }
        }
        r.target = candidates.get(model.getRandom());
    }

    public String toString() {
        return "State with capital at " + model.capitals.getLocation(this);
    }

    /**
     * Hash is the id, so actors with equal ids fall into the same bucket.
     */
    public int hashCode() {
        return id;
    }

}
