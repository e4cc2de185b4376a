package ch.ethz.icr.growlab.model.geosim0;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;

/**
 * This class defines the actors in the simulation.
 *
 */
final class Actor {

    /** resource unit of each actor */
    private final double resUnit = 10; // gu (set at 10)

    /** sovereignty layer */
    Actor capital;

    /** neighbors layer */
    final LinkedList<Relation> neighs;

    /** used to track the initial name of the actor */
    final int id;

    /** x coordinate in the grid */
    final int x;

    /** y coordinate in the grid */
    final int y;

    /** amount of resources actor has */
    double res;

    /** keeps track of number of political neighbors */
    int numPolNeighs;

    /** keeps track of number of provinces */
    int numProvinces;

    /** used to make sure each actor's neighbors are explored only once in propagation process */
    boolean reached;

    /** stores the biggest threat to this actor */
    public Actor mainThreat;

    /** simulation model */
    private final Geosim0Model model;

    /** used to track first actors */
    boolean founder;

    /**
     * Creates a new actor.
     */
    public Actor(int id,int x, int y, Geosim0Model model) {
        this.model = model;
        this.id = id;
        this.x = x;
        this.y = y;

        // Every actor starts with one resource unit (10), so all actors begin equal.
        this.res = resUnit;     // constant initial resources
        this.numProvinces = 0;
        this.numPolNeighs = 0;
        this.capital = null;
        this.neighs = new LinkedList<Relation>();
        this.mainThreat = null;
        this.founder = false;

    }

    // -----------------------------------------------------
    // * structural interface
    // -----------------------------------------------------

    /**
     * Returns this node neighbors.
     *
     * @return the nodes to which this node has a link
     */
    final Iterable<Actor> getNeighbors() {
        return model.mapping.getNeighbors(this);
    }

    /**
     * Denotes if this agent is a sovereign.
     *
     * @return true if this agent does not have a capital
     */
    final boolean isSovereign() {
        return capital == null;
    }

    /**
     * Denotes if this agent is a simple atom, neither a province nor a sovereign.
     *
     * @return true if this agent is a simple atom
     */
    final boolean isAtom() {
        return capital == null && numProvinces == 0;
    }

    /**
     * Denotes if the given agent is a province of the same capital as this one.
     *
     * @param other The tested agent
     * @return true if both agents are provinces of the same capital
     */
    private boolean isCompatriotProvince(Actor other) {
        // The null check keeps two sovereigns, whose capitals are both null, from counting as
        // provinces of the same state.
        return capital != null && capital == other.capital;
    }

    /**
     * Denotes if the given agent is a compatriot of this one.
     *
     * @param other The tested agent
     * @return true if the given agent is a compatriot of this one
     */
    final boolean isCompatriot(Actor other) {
        // Compatriots are self, provinces sharing a capital, or a capital and its province in
        // either direction; anything else is a foreigner.
        return this == other || isCompatriotProvince(other)
                || capital == other || other.capital == this;
    }

    /**
     * Denotes if the given agent is a foreigner of this one.
     *
     * @param other The tested agent
     * @return false if the given agent is a compatriot of this one
     */
    final boolean isForeigner(Actor other) {
        return !isCompatriot(other);
    }

    /**
     * Returns the amount of political neighbors.
     *
     * @return the amount of political neighbors
     */
    public final int getNumPoliticalNeighbors() {
        return numPolNeighs;
    }

    /**
     * Determines if this unit is adjacent to any of the territories of the given agent's state.
     *
     * @param other The tested agent
     * @return true if any neighbor of this unit is a compatriot of the given agent
     */
    private boolean isUnitAdjacentTo(Actor other) {
        for (Actor neighbor : getNeighbors()) {
            if (neighbor.isCompatriot(other)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Determines if this agent or any of its provinces is adjacent to the given agent's state.
     *
     * @param other The tested agent
     * @return true if any of my territories is adjacent to the given agent's state
     */
    final boolean isStateAdjacentTo(Actor other) {
        // Checks this unit first, then each province relation, and stops at the first adjacent
        // one.
        boolean adjacent = isUnitAdjacentTo(other);
        if (!adjacent) {
            ListIterator<Relation> lit = neighs.listIterator();
            while (lit.hasNext() && !adjacent) {
                Relation r = lit.next();
                if (r.prov) {
                    adjacent = r.other.isUnitAdjacentTo(other);
                }
            }
        }
        return adjacent;
    }

    /**
     * Returns the agent who will decide what to do for this agent.
     *
     * @return itself if sovereign or atom (capital==null), its capital if province
     */
    final Actor getGovt() {
        if (isSovereign()) {
            return this;
        }
        return capital;
    }

    /**
     * Matches by identity on the other actor and returns the first match, or null if there is
     * none.
     */
    final static Relation getRelationWith(Actor other, List<Relation> list) {
        ListIterator<Relation> lit = list.listIterator();
        while (lit.hasNext()) {
            Relation r = lit.next();
            if (r.other == other)
                return r;
        }
        return null;
    }

    // ************** perception and competition ********************

    /**
     * Collects resources.
     * Each consensual province adds one resource unit.
     */
    final void updateResources() {
        // Replaces res rather than adding to it: 10 for this unit plus 10 per province, so 3
        // provinces give 40.
        double harvest = resUnit; // res defaults to unit 10 resources
        for (Relation r : neighs) {
            if (r.prov) { // gather resources from consensual provinces
                harvest += resUnit;
            } else {
                if (r.pol) {    // keep first element for provinces to use
                    // mark the original resource level for this round
                    r.oldRes = r.res;
                }
            }
        }
        res = harvest;
    }

    /**
     * Collects resources cumulatively, taxing provinces and adding the war damage.
     */
    final void updateCumulativeResources() {
        // The actor's own harvest is taxed too. With the lab defaults (taxRate 1.0, mHarvest 1.0,
        // sHarvest 0) each unit yields exactly 1, and a province keeps nothing.
        double harvest = model.lab.taxRate * normal(model.lab.mHarvest, model.lab.sHarvest);
        double tax = model.lab.taxRate;
        double damage = 0;
        double provHarvest = 0;

        for (Relation r : neighs) {
            if (r.prov) { // gather tax from provinces
                tax = model.lab.taxRate;
                provHarvest = normal(model.lab.mHarvest, model.lab.sHarvest);
                r.other.res += (1 - tax) * provHarvest;
                harvest += tax * provHarvest;
            } else {
                if (r.pol) {    // keep first element for provinces to use
                    // mark the original resource level for this round
                    r.oldRes = r.res;
                    // War damage from every political front is summed and added, and the total is
                    // then clamped so res never goes below 0.
                    damage += r.dres;
                }
            }
        }
        res += harvest + damage;
        if (res < 0) {
            res = 0;
        }
    }

    /**
     * Normal distribution for resource generation. Uses instance of Normal (distribution).
     *
     * @param mean         The mean
     * @param stdDeviation The standard deviation
     * @return a single random value that follows a Normal/Gaussian distribution
     */
    private double normal(double mean, double stdDeviation) {
        Double rng = model.normal.nextDouble();
        // Scales a standard normal draw; with stdDeviation 0 this always returns mean.
        return stdDeviation * rng + mean;
    }

    /**
     * Assesses the trustability with the neighbors, and selects the least trustable one as main threat.
     */
    public final void perceive() {
        Actor threat = null;
        double trust;
        // Starting at 0 means only a negative trust can select a threat, so threat stays null when
        // no twin has resources.
        double minTrust = 0;
        ListIterator<Relation> lit = neighs.listIterator();
        // Relies on the first numPolNeighs entries of neighs being the political relations;
        // allocateResources and decide rely on the same order.
        for (int i = 0; i < numPolNeighs; i++) {
            Relation r = lit.next();
            if (r.pol) { // trustability is not assessed for unconsensual neighbors
                if (res <= 0) { // if I have no resources
                    trust = -r.twin.res;
                } else {
                    // Trust is the negated ratio of the twin's front to this front; a twin at 30
                    // against 10 gives -3.
                    trust = -r.twin.res / r.res;
                }
                if (trust < minTrust) {
                    threat = r.other;
                    minTrust = trust;
                }
            }
        }
        // With the default threshold 3, minThreat is -3, so a front three times stronger is a
        // threat. A secure actor counts itself and all its provinces toward numSecureActors.
        if (minTrust <= model.lab.minThreat) { // set threat as main threat if not trustable
            this.mainThreat = threat;
        } else {                                // if all neighbors trustable
            mainThreat = null;
            model.numSecureActors += 1 + numProvinces;
        }
    }

    // -----------------------------------------------------
    // * action
    // -----------------------------------------------------

    /**
     * Sets the resources of each political relation: a fixed share per front plus a share of the
     * mobile resources, weighted by the opponents' resources in active wars.
     */
    final void allocateResources() {
        double counterRes = 0;
        // Example: res 100 with share 0.4 gives mobile 40, and the remaining 60 over 3 fronts
        // gives fixed 20 each.
        double mobilRes = (Double)model.lab.propMobileResources.getValue(model) * res;
        double fixedRes = 0;
        int numFronts = 0;
        ListIterator<Relation> lit = neighs.listIterator();
        for (int i = 0; i < getNumPoliticalNeighbors(); i++) {
            Relation r = lit.next();
            numFronts++;
            // A 1 in either history slot marks the front as an active war.
            if (r.history[Relation.SELF] == Relation.D || r.history[Relation.OTHER] == Relation.D) {
                // the other side's previous resources weight the allocation of mobile resources
                counterRes += r.twin.oldRes;
            }
        }
        if (numFronts != 0) {
            fixedRes = (res - mobilRes) / numFronts;
        }
        lit = neighs.listIterator();
        for (int i = 0; i < getNumPoliticalNeighbors(); i++) {
            Relation r = lit.next();
            if (counterRes == 0) { // also avoids division by zero

                // With no war on any front, each front gets its fixed share plus the whole mobile
                // amount.
                r.res = fixedRes + mobilRes; // all mobile resources

            } else if (r.history[Relation.SELF] == Relation.D || r.history[Relation.OTHER] == Relation.D) {
                // these are the relations with active wars
                r.res = fixedRes + r.twin.oldRes / counterRes * mobilRes;

            } else {
                // these are the relations without active wars
                r.res = fixedRes + r.twin.oldRes / (counterRes + r.twin.oldRes) * mobilRes;

            }
        }
    }

    /**
     * Selects the target for the given relation: the other actor itself if it has no provinces,
     * otherwise a random unit of the other state that is adjacent to this actor.
     *
     * @param r Relation to decide the target for
     */
    private void selectTarget(Relation r) {

        // A target without provinces is chosen deterministically.
        if (r.other.numProvinces == 0) { // simple atom (deterministic)
            r.target = r.other;
        } else {    // multi-unit polity

            // Candidates are the other capital and its provinces that border this unit; the list
            // must not be empty, or get throws.
            ArrayList<Actor> candidates = new ArrayList<Actor>();

            if (r.other.isUnitAdjacentTo(this)) {
                candidates.add(r.other);
            }

            ListIterator<Relation> lit = r.other.neighs.listIterator();

            // Scans all relations of the other, not just political ones, because provinces are
            // marked by prov.
            for (int i = 0; i < r.other.neighs.size(); i++) {
                Relation neigh = lit.next();
                if (neigh.prov // potential province of the other
                        && neigh.other.isUnitAdjacentTo(this)) {
                    candidates.add(neigh.other);
                }
            }

            // random target
            r.target = candidates.get(model.random.getNextInt(0, candidates.size() - 1));
        }
    }

    /**
     * Searches for other agent that is adjacent to the target agent.
     *
     * @param r Relation with the target actor
     */
    private void selectAgent(Relation r) {

        // An atom always acts for itself; otherwise the agent is a compatriot unit bordering the
        // target.
        if (isAtom()) {
            r.agent = this;
        } else {    // sovereigns and provinces
            ArrayList<Actor> candidates = new ArrayList<Actor>();

            for (Actor neighbor : r.target.getNeighbors()) {
                if (neighbor != null && neighbor.isCompatriot(this)) {
                    candidates.add(neighbor);
                }
            }
            r.agent = candidates.get(model.random.getNextInt(0, candidates.size() - 1));
        }

    }

    /**
     * Selects the target and the attacking agent of the given relation.
     *
     * @param r Relation to select the path for
     */
    final void selectPath(Relation r) {
        // The target must be set first, since the agent is picked among the target's neighbors.
        selectTarget(r);
        selectAgent(r);
    }

    /**
     * Decides the action on each front; if there is no ongoing attack, it may try an unprovoked
     * attack on a random non-province neighbor that is weaker.
     */
    final void decide() {
        int attacks = 0;
        // One draw per actor per step decides whether an unprovoked attack is considered at all.
        boolean tryAttack = Utility.bern(model.random, (Double)model.lab.probAttack.getValue(model));
        ArrayList<Relation> victims = null;

        if (tryAttack) {
            victims = new ArrayList<Relation>();
        }

        ListIterator<Relation> lit = neighs.listIterator();
        for (int i = 0; i < getNumPoliticalNeighbors(); i++) {

            Relation r = lit.next();

            // set default action
            r.act = r.history[Relation.OTHER];       // by default, next step reflects last step

            if (r.history[Relation.SELF] == Relation.D) {
                // forced attack
                r.act = Relation.D;
            }

            if (r.act == Relation.D) {
                attacks++;    // mark to not make victim decision (one attack per state only)
            }

            // Only non-province fronts seen before any attack become victims.
            if (tryAttack && !r.prov
                    && attacks == 0
                ) {
                victims.add(r);
            }

        }

        // At most one unprovoked attack, and only when no front is already attacking.
        if (tryAttack && attacks == 0) {

            Relation r = null;
            if (victims.size() > 0) {
            	r = victims.get(model.random.getNextInt(0, victims.size() - 1));
                selectPath(r);
            }

            // decide whether strong enough
            if (r != null && strongerThan(r)) {
                // attack it as it is weaker
                r.act = Relation.D;
                attacks++;
            }
        }
    }

    /**
     * Calculates the ratio of the resources possessed by this agent and the one given.
     *
     * @param rel the other relation
     * @return the ratio between this agent and the given one resources (my resources / their resources)
     */
    private static double powerRatio(Relation rel) {
        double ownRes = rel.res;
        double otherRes = rel.twin.res;
        // A front with no enemy resources beats any threshold.
        if (otherRes <= 0) {
            return Double.MAX_VALUE;
        }
        return ownRes / otherRes;
    }

    /**
     * Evaluates if this agent can choose aggression against given agent
     *
     * @param rel the other relation
     * @return does this agent has more resources than the other one by the "superiority threshold" factor
     */
    private boolean strongerThan(Relation rel) {
        // strategic distinction: deterministic/probabilistic
        if (((Double)model.lab.superioritySlope.getValue(model)).equals(0.0)) { // deterministic
            // Slope 0 means a strict ratio test, so 40 against 10 gives 4 > 3. Any other slope
            // draws a Bernoulli trial with logistic probability.
            return powerRatio(rel) > (Double)model.lab.superiorityThreshold.getValue(model); // auto-boxed!
        } else {        // probabilistic
            return Utility.bern(model.random, Utility.logistic(powerRatio(rel), (Double)model.lab.superiorityThreshold.getValue(model), (Double)model.lab.superioritySlope.getValue(model)));
        }
    }

    /**
     * Returns the X position of this actor.
     *
     * @return the X position of this actor
     */
    public final int getX() {
        return x;
    }

    /**
     * Returns the Y position of this actor.
     *
     * @return the Y position of this actor
     */
    public final int getY() {
        return y;
    }

    /**
     * Returns the a simple textual representation of this actor.
     *
     * @return the a simple textual representation of this actor
     */
    @Override
    public String toString() {
        return "Actor{" +
                "id=" + id +
                ", x=" + x +
                ", y=" + y +
                '}';
    }
}
