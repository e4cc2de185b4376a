/*
 * Holds the simulation state: a random source, a 2D grid space and a one-to-one mapping between an
 * actor layer and grid cells. buildModel must run before step: it seeds a Mersenne Twister from
 * the seed parameter, creates one Actor per cell, links each actor to its neighbors, and wraps a
 * single assimilation process in a processor. Each step hands the whole actor layer to that
 * processor.
 */
package ch.ethz.icr.growlab.model.culture;

import cern.jet.random.engine.MersenneTwister;
import cern.jet.random.engine.RandomEngine;

import ch.ethz.icr.growlab.layer.MutableLayer;
import ch.ethz.icr.growlab.layer.SimpleLayer;
import ch.ethz.icr.growlab.mapping.MutableOneToOneMapping;
import ch.ethz.icr.growlab.mapping.SimpleOneToOneMapping;
import ch.ethz.icr.growlab.model.AbstractModel;
import ch.ethz.icr.growlab.process.AbstractIntention;
import ch.ethz.icr.growlab.process.Intention;
import ch.ethz.icr.growlab.process.Processor;
import ch.ethz.icr.growlab.process.ProcessorFactory;
import ch.ethz.icr.growlab.random.UniformDistribution;
import ch.ethz.icr.growlab.simulator.Simulator;
import ch.ethz.icr.growlab.space.twod.SimpleTwoDSpace;
import ch.ethz.icr.growlab.space.twod.TwoDLocation;

public class CultureModel extends AbstractModel {
	final CultureLab lab;
	UniformDistribution random;
	SimpleTwoDSpace space;
	MutableOneToOneMapping<Actor, TwoDLocation> mapping;
	private Processor<Actor> processor;

	CultureModel(final CultureLab lab) {
		this.lab = lab;
	}

	public void buildModel(final Simulator simulator) {
		// random source seeded from the lab parameter
		final RandomEngine generator = new MersenneTwister(
				this.lab.seed.getValue(this));
		// Must exist before any actor is created, because the Actor constructor draws its initial
		// traits from it; with creation in fixed x-then-y order, the starting grid then depends
		// only on the parameters.
		this.random = new UniformDistribution(generator);

		this.space = new SimpleTwoDSpace(this.lab.worldSizeX.getValue(this),
				this.lab.worldSizeY.getValue(this), false, false, false);

		// create agents
		final SimpleLayer layer = new SimpleLayer(Actor.class);
		this.mapping = (MutableOneToOneMapping<Actor, TwoDLocation>) new SimpleOneToOneMapping(
				layer, this.space);
		for (int x = 0; x < this.lab.worldSizeX.getValue(this); x++) {
			for (int y = 0; y < this.lab.worldSizeY.getValue(this); y++) {
				final Actor anActor = new Actor(this);
				final TwoDLocation location = this.space.getElementAt(x, y);
				((MutableLayer) layer).add(anActor);
				this.mapping.link(anActor, location);
				// Stores the coordinates that Actor.getNeighbor offsets from.
				anActor.placeTo(x, y);
			}
		}
		// link actors to neighbors
		for (int x = 0; x < this.lab.worldSizeX.getValue(this); x++) {
			for (int y = 0; y < this.lab.worldSizeY.getValue(this); y++) {
				final TwoDLocation location = this.space.getElementAt(x, y);
				final Actor anActor = this.mapping.getElement(location);
				for (final Actor neighbor : this.mapping.getNeighbors(anActor)) {
					anActor.neighbors.add(neighbor);
				}
			}
		}
		// construct processor with actor processes
		this.processor = ProcessorFactory.createProcessor(
				this.lab.processorParameters,
				this,
				this.random,
				new ch.ethz.icr.growlab.process.Process[] { new AsimilateProcess() }
		);
	}

	public void step(final Simulator simulator) {
		this.processor.process(simulator, this.mapping.getLayer());
	}

	private class AsimilateProcess implements ch.ethz.icr.growlab.process.Process<Actor> {
		@Override
		public Intention getIntention(final Simulator simulator,
				final Actor actor) {
			return new AbstractIntention() {
				public void doit() {
					// Picks one neighbor uniformly; the upper bound is inclusive, as with the
					// trait draws, and the list must not be empty.
					final Actor partner = actor.neighbors.get(random.getNextInt(
							0, actor.neighbors.size() - 1));
					// Interacts with probability equal to similarity: 3 of 5 shared features gives
					// 0.6, while with nothing shared the test never passes.
					if (random.getNextDouble(0.0, 1.0) < actor
							.similarTo(partner)) {
						// The partner is the one changed: one of its differing features is
						// overwritten with this actor's trait.
						actor.assimilate(partner);
					}
				}
			};
		}
	}
}
