/*
 * Builds a seeded population with one collector at each location of a 2D space and advances it one
 * round per step. Each round runs in order: unfinished collectors buy a pack, then trade doubles
 * with neighbors, then, if stopTwentyMissing is set, complete albums with 20 or fewer missing, and
 * finally are checked for completion at the current time. The lab supplies parameters and the
 * finished and collector counts. Once all collectors are finished, the next step stops the
 * simulator.
 */
package ch.ethz.icr.growlab.model.panini;

import cern.jet.random.engine.MersenneTwister;

import ch.ethz.icr.growlab.layer.MutableLayer;
import ch.ethz.icr.growlab.layer.SimpleLayer;
import ch.ethz.icr.growlab.mapping.MutableOneToOneMapping;
import ch.ethz.icr.growlab.mapping.SimpleOneToOneMapping;
import ch.ethz.icr.growlab.model.AbstractModel;
import ch.ethz.icr.growlab.random.UniformDistribution;
import ch.ethz.icr.growlab.simulator.Simulator;
import ch.ethz.icr.growlab.space.twod.TwoDLocation;
import ch.ethz.icr.growlab.space.twod.TwoDSpace;
import ch.ethz.icr.growlab.space.twod.TwoDSpaceFactory;
import ch.ethz.icr.growlab.topology.Topology;

import java.util.ArrayList;
import java.util.List;

/**
 * Panini sticker simulation model
 *
 */
public class PaniniModel extends AbstractModel {

	PaniniLab lab;
	MutableLayer<Agent> agents;
	MutableOneToOneMapping<Agent,TwoDLocation> mapping;
	TwoDSpace<TwoDLocation> space;
	UniformDistribution uniform;
	double totalCost;

	public PaniniModel(PaniniLab lab) {
		super();
		this.lab=lab;
	}

	// build the Panini sticker model
	public void buildModel(Simulator simulator) {
		// One generator seeded from the lab drives placement, pack contents, trade picks and
		// iteration order, so the seed fixes all these random choices.
		uniform=new UniformDistribution(new MersenneTwister(lab.seed.getValue(this)));

		this.agents=new SimpleLayer<Agent>(Agent.class);

		// create the space
		this.space=TwoDSpaceFactory.createSpace(lab.spaceParameters,this);
		
		this.mapping=new SimpleOneToOneMapping<Agent,TwoDLocation>(agents,space);

		//push agents randomly into the field
		createCollectors(mapping, agents, space.getNumElements());
		for (Agent element:agents.orderedIterator()) {
			TwoDLocation l;
			// Draws locations until an unlinked one turns up. There are as many agents as
			// locations, so the last agent keeps drawing until it hits the single free one.
			do {
				l=space.getElement(uniform);
			} while (mapping.getElement(l)!=null);
			mapping.link(element, l);
		}

		totalCost=0;
	}

	private void createCollectors(Topology<Agent> spatial, MutableLayer<Agent> agentList, int worldSize) {
		for (int i=0;i<worldSize;i++) {
			Agent agent=new Agent(this,spatial,lab.numStickers.getValue(this));
			agentList.add(agent);
		}
	}

	public void step(Simulator simulator) {
		if (lab.numFinished.getValue(this)<lab.numCollectors.getValue(this)) {
			// buying packs
			for (Agent agent:agents.randomIterator(uniform)) {
				if (!agent.isFinished()) {
					List<Integer> pack=createPack();
					agent.purchase(pack);
				}
			}

			// exchange
			for (Agent agent:agents.randomIterator(uniform)) {
				if (!agent.isFinished()) {
					agent.exchange();
				}
			}

			// order the missing stickers from Panini
			if (lab.stopTwentyMissing.getValue(this)) {
				for (Agent agent:agents.randomIterator(uniform)) {
					if (!agent.isFinished()) {
						agent.orderFromPanini();

					}
				}	
			}

			// update
			for (Agent agent:agents.orderedIterator()) {
				if (!agent.isFinished()) {
					agent.update(lab.currentTime.getValue(this));
				}
			}
		}
		else {
			simulator.stop();
		}
	}

	/*
	 * UTILITIES
	 */

	private List<Integer> createPack() {
		List<Integer> pack=new ArrayList<Integer>(lab.numInPack.getValue(this));
		for (int i=0;i<lab.numInPack.getValue(this);i++) {
			// Each sticker is drawn on its own, so a pack may repeat an index; for pack [4,4] with
			// sticker 4 missing, purchase fills slot 4 and counts the second copy as a double.
			pack.add(uniform.nextInteger()%lab.numStickers.getValue(this));
		}
		totalCost+=lab.costPerPack.getValue(this);
		return pack;
	}
}
