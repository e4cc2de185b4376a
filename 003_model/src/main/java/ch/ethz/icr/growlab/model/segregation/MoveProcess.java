/*
 * Decides each step whether an agent moves: happy agents get no intention, while unhappy ones get
 * an intention to link to a vacant location. The target is picked by the lab's current move
 * strategy. It reads the model's shared mapping and random distribution.
 */
package ch.ethz.icr.growlab.model.segregation;

import ch.ethz.icr.growlab.process.Intention;
import ch.ethz.icr.growlab.process.Process;
import ch.ethz.icr.growlab.simulator.Simulator;
import ch.ethz.icr.growlab.space.twod.TwoDLocation;

/**
 * A process that allows agents to move if they are not happy.
 * 
 */
public class MoveProcess implements Process<Agent> {

	private final SegregationModel model;

	public MoveProcess(final SegregationModel model) {
		super();
		this.model = model;
	}

	@Override
	public Intention getIntention(final Simulator simulator, final Agent agent) {

		if (!agent.isHappy()) {
			switch (model.lab.strategy.getValue(model)) {

				case Random:
					// The vacant target is drawn with the model's seeded random distribution.
					return model.mapping.getLinkIntention(agent, model.mapping
							.getVacantLocation(model.random));

				// Better and Best currently behave like Closest
				case Better:
				case Best:
				case Closest:

					// Move to the closest location possible
					TwoDLocation closest = null;
					// If there are no vacant locations, closest stays null.
					double closestD = Double.MAX_VALUE;
					for (final TwoDLocation location : model.mapping
							.getVacantLocations()) {
						final double d = model.mapping.getSpace().getDistance(
								location, model.mapping.getLocation(agent));
						// Strict comparison keeps the first of equally distant locations, so ties
						// follow the iteration order of getVacantLocations.
						if (d < closestD) {
							closestD = d;
							closest = location;
						}
					}
					return model.mapping.getLinkIntention(agent, closest);
			}
		}
		return null;
	}

}
