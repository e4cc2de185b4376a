/*
 * Models one agent of a Schelling segregation model, holding its colour type and an intolerance
 * threshold. Its position and neighbours are not stored here: they are looked up in the shared
 * agent-to-location mapping on every call. So the coordinates, the neighbour counts and the
 * happiness result all follow the agent's current placement.
 */
package ch.ethz.icr.growlab.model.segregation;

import ch.ethz.icr.growlab.mapping.OneToOneMapping;
import ch.ethz.icr.growlab.space.twod.TwoDLocation;
import ch.ethz.icr.growlab.swing.DisplayName;

/**
 * 
 * An agent in the Schelling model
 * 
 */
public final class Agent {

	public enum Type {
		RED, BLUE
	};

	private final OneToOneMapping<Agent, TwoDLocation> mapping;
	private Type type;
	private double intolerance;

	public Agent(final OneToOneMapping<Agent, TwoDLocation> mapping,
			final Type type, final double intolerance) {
		this.mapping = mapping;
		this.type = type;
		this.intolerance = intolerance;
	}

	@DisplayName("X")
	public final Integer getX() {
		return mapping.getLocation(this).getX();
	}

	@DisplayName("Y")
	public final Integer getY() {
		return mapping.getLocation(this).getY();
	}

	@DisplayName("is Happy")
	public final Boolean isHappy() {
		final int alike = getNumAlike();
		final int notalike = getNumNotAlike();
		final int numNeighbors = alike + notalike;
		if (numNeighbors > 0) {
			// Happy only when the alike share strictly exceeds intolerance: 1 alike of 3 with 0.33
			// gives 0.333, so happy; 1 of 2 with 0.5 gives 0.5, so unhappy.
			return ((double) alike / (double) numNeighbors) > intolerance;
		}
		// An agent with no occupied neighbour cells counts as happy.
		return true;
	}

	@DisplayName("number alike")
	public final Integer getNumAlike() {
		int alike = 0;
		for (final Agent n : mapping.getNeighbors(this)) {
			// Null neighbour entries are skipped, so they count as neither alike nor not alike.
			if (n != null) {
				if (n.getType().equals(this.type)) {
					alike++;
				}
			}
		}
		return alike;
	}

	@DisplayName("number not alike")
	public final Integer getNumNotAlike() {
		int notAlike = 0;
		for (final Agent n : mapping.getNeighbors(this)) {
			if (n != null) {
				if (!n.getType().equals(this.type)) {
					notAlike++;
				}
			}
		}
		return notAlike;
	}

	@DisplayName("intolerance")
	public Double getIntolerance() {
		return intolerance;
	}

	@DisplayName("type")
	public Type getType() {
		return type;
	}

	@Override
	public String toString() {
		return this.getClass().getSimpleName();
	}

}
