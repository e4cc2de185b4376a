/*
 * Abstract state in the overconfidence model, holding an id, an age, a private resource stock and
 * the relations it owns, while model.world maps its provinces and model.capitals its capital.
 * Resources grow per owned province through extractInitResources or extractResources, and
 * allocateResources then splits the stock over relations in which either side defects. Subclasses
 * supply decide, which sets relation actions. Equality and hashing rest on class and id alone.
 */
package ch.ethz.icr.growlab.model.overconfidence;

import ch.ethz.icr.growlab.space.Location;
import ch.ethz.icr.growlab.space.twod.TwoDLocation;
import ch.ethz.icr.growlab.util.MutableOrderedSet;
import ch.ethz.icr.growlab.util.SimpleOrderedSet;

import java.util.ArrayList;
import java.util.List;

public abstract class Actor {

	public final int id;
	public int age;
	private double res;
	/**
	 * Relations owned by this actor; addRelation keeps each owner equal to this actor and allows
	 * at most one relation per partner.
	 */
	protected ArrayList<Relation> relations = new ArrayList<Relation>();
	/**
	 * Confidence multiplier used by masqueradedResources; subclasses set it in their constructors.
	 */
	public double factor;
	protected final OverconfidenceModel model;

	public Actor(int id, OverconfidenceModel model) {
		this.id = id;
		this.model = model;
		age = 0;
	}

	/**
	 * Throws a RuntimeException if the relation points back at this actor, is owned by another
	 * actor, or repeats an existing partner.
	 */
	public void addRelation(Relation r) {

		if (r.other.equals(this) || r.other == null
				|| !r.owner.equals(this))
			throw new RuntimeException("Relation owner or other not set correctly");

		if (hasRelationTo(r.other))
			throw new RuntimeException(
					"Actor already has a relation to the specified partner");

		relations.add(r);

	}

	public void removeRelationWith(Actor other) {

		Relation r = getRelationWith(other);

		if (r != null)
			relations.remove(r);
		else
			throw new RuntimeException(
					"Actor has no relation to the specified partner");

	}

	/**
	 * Returns the live list, so changes made by callers alter this actor's relations.
	 */
	public List<Relation> getRelations() {
		return relations;
	}

	/**
	 * Linear scan matching partners by equals, that is by id; returns null when none matches.
	 */
	public Relation getRelationWith(Actor other) {

		for (Relation r : relations)
			if (r.other.equals(other))
				return r;

		return null;

	}

	public boolean hasRelationTo(Actor other) {

		for (Relation r : relations)
			if (r.other.equals(other))
				return true;

		return false;
	}

	/**
	 * Returns the number of provinces in state.
	 *
	 * @return number of provinces
	 */
	public int numProvinces() {
		return model.world.getLocations(this).size();
	}

	public double trueResources() {
		return res;
	}

	public double masqueradedResources() {
		return factor * res;
	}

	/**
	 * Clamps at zero: a stock of 5 reduced by 8 becomes 0, not -3.
	 */
	public void decreaseResourcesBy(double res) {
		this.res = Math.max(this.res - res, 0);
	}

	public boolean isAtom() {
		return numProvinces() == 1;
	}

	public abstract void decide();

	public void extractResources() {
		TwoDLocation capital = model.capitals.getLocation(this);
		// Adds one resPerProvince value per owned province, reading the parameter each time; four
		// provinces at 1.0 add 4.0.
		for (TwoDLocation l : model.world.getLocations(this)) {
			res += model.lab.resPerProvince.getValue(model);
		}
	}

	public void extractInitResources() {
		TwoDLocation capital = model.capitals.getLocation(this);
		for (TwoDLocation l : model.world.getLocations(this)) {
			res += model.lab.initResPerProvince.getValue(model);
		}
	}

	/**
	 * Allocate resources from the total state to each relationship in which
	 * either side defects, in proportion to the opponents' resources.
	 */
	public void allocateResources() {

		// Both passes use the same defection test, so the shares split the stock by partner size:
		// with 30 own resources and partners holding 10 and 20, the relations get 10 and 20.
		// Relations without defection keep their earlier res.
		double totOppResources = 0;
		for (Relation rel : relations) {
			if (rel.isDefective() || rel.twin.isDefective())
				totOppResources += rel.other.trueResources();
		}

		for (Relation rel : relations) {
			if (rel.isDefective() || rel.twin.isDefective())
				rel.res = this.trueResources()
						* (rel.other.trueResources() / totOppResources);
		}

	}

	public void selectPath(Relation r) {

		MutableOrderedSet<TwoDLocation> candidates = new SimpleOrderedSet<TwoDLocation>();

		// candidate targets are the other state's provinces bordering this state
		for (TwoDLocation cand : model.world.getLocations(r.other)) {
			// A partner province becomes a candidate when any grid neighbour belongs to this
			// actor; one candidate is then picked at random as the relation's target.
			for (TwoDLocation n : model.grid.getNeighbors(cand)) {
				if (model.world.getElement(n).equals(this)) {
					candidates.add(cand);
				}
			}
		}

		r.target = candidates.get(model.getRandom());

	}

	/**
	 * Returns a printable description of the state.
	 */
	public String toString() {
		return "State with capital at " + model.capitals.getLocation(this);
	}

	public double getFactor() {
		return factor;
	}

	/**
	 * Returns the capital location of the state.
	 *
	 * @return capital location
	 */
	public Location getCapital() {
		return model.capitals.getLocation(this);
	}

	/**
	 * Compares class and id only, in line with hashCode, which returns the id.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (o == null || getClass() != o.getClass())
			return false;

		Actor actor = (Actor) o;

		if (id != actor.id)
			return false;

		return true;
	}

	@Override
	public int hashCode() {
		return id;
	}

}
