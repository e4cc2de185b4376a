package ch.ethz.icr.growlab.model.segregation;

import cern.jet.random.engine.MersenneTwister;
import cern.jet.random.engine.RandomEngine;

import ch.ethz.icr.growlab.layer.SimpleLayer;
import ch.ethz.icr.growlab.mapping.MutableOneToOneMapping;
import ch.ethz.icr.growlab.mapping.SimpleOneToOneMapping;
import ch.ethz.icr.growlab.model.AbstractModel;
import ch.ethz.icr.growlab.model.Model;
import ch.ethz.icr.growlab.process.Process;
import ch.ethz.icr.growlab.process.Processor;
import ch.ethz.icr.growlab.process.ProcessorFactory;
import ch.ethz.icr.growlab.random.UniformDistribution;
import ch.ethz.icr.growlab.simulator.Simulator;
import ch.ethz.icr.growlab.space.twod.TwoDLocation;
import ch.ethz.icr.growlab.space.twod.TwoDSpace;
import ch.ethz.icr.growlab.space.twod.TwoDSpaceFactory;

/**
 * The segregation model
 * 
 */
public class SegregationModel extends AbstractModel {

	/**
	 * The strategy agents use to move
	 * 
	 */
	enum MoveStrategy {
		Random, Better, Best, Closest
	};

	final SegregationLab lab;

	TwoDSpace<TwoDLocation> space;
	MutableOneToOneMapping<Agent, TwoDLocation> mapping;
	UniformDistribution random;
	Processor<Agent> processor;

	public SegregationModel(final SegregationLab lab) {
		this.lab = lab;
	}

	public final void buildModel(final Simulator simulator) {

		//
		// Build the random generator
		//
		final RandomEngine generator = new MersenneTwister(lab.seed
				.getValue(this));
		// One generator seeded from the seed parameter drives agent types, placement and the
		// processor. The same seed therefore reproduces a run.
		random = new UniformDistribution(generator);

		// Build the space
		space = TwoDSpaceFactory.createSpace(lab.spaceParameters, this);

		// Build the layer
		final SimpleLayer layer = new SimpleLayer(Agent.class);

		// Build the mapping
		mapping = new SimpleOneToOneMapping<Agent, TwoDLocation>(layer, space);

		// Insert agents, leaving the requested proportion of locations empty
		final int numAgents = (int) ((double) space.getNumElements() * (1.0 - lab.emptiness
				.getValue(this)));

		for (Integer i = 0; i < numAgents; i++) {
			// Create an agent
			final Agent agent = new Agent(mapping,
					random.nextBoolean() ? Agent.Type.BLUE : Agent.Type.RED,
					lab.intolerance.getValue(this));
			// The agent joins the layer before it is linked to a randomly chosen vacant location.
			layer.add(agent);
			// Link the agent to a location
			mapping.link(agent, mapping.getVacantLocation(random));
		}

		//
		// Create the processor
		//
		processor = ProcessorFactory.createProcessor(lab.processorParameters,
				this, random, new Process[] { new MoveProcess(this) });
	}

	public final void step(final Simulator simulator) {

		// Process all the agents
		processor.process(simulator, mapping.getLayer());

		// Stop once every agent is happy
		if (lab.happiness.getValue(this) >= 1.0) {
			// An empty layer reports happiness 0.0, so a model without agents never stops here and
			// runs until the stopping time.
			simulator.stop();
		}
	}

	private Model getSelf() {
		return this;
	}
}
