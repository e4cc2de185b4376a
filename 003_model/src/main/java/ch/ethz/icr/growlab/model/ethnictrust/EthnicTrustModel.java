package ch.ethz.icr.growlab.model.ethnictrust;

import cern.jet.random.engine.MersenneTwister;

import ch.ethz.icr.growlab.configuration.SimpleOneToManyConfiguration;
import ch.ethz.icr.growlab.layer.MutableLayer;
import ch.ethz.icr.growlab.layer.SimpleLayer;
import ch.ethz.icr.growlab.model.AbstractModel;
import ch.ethz.icr.growlab.random.UniformDistribution;
import ch.ethz.icr.growlab.simulator.Simulator;
import ch.ethz.icr.growlab.simulator.VisualSimulator;
import ch.ethz.icr.growlab.space.twod.SimpleTwoDSpace;
import ch.ethz.icr.growlab.space.twod.TwoDGridSpace;
import ch.ethz.icr.growlab.space.twod.TwoDLocation;

/**
 * Builds a square grid of agents, each with an ethnicity from 1 to getEthnicities(), and
 * aggregates their trust and business outcomes. Index 0 of count and of the first trust dimension
 * stands for the whole population.
 */
public class EthnicTrustModel extends AbstractModel {

	/**
	 * Model setup
	 * @param lab is the parent lab
	 */
	public EthnicTrustModel(EthnicTrustLab lab) {
		this.lab = lab;
	}

	/**
	 * Build the (LCA-specific part of the) model
	 * @param simulator is the simulator
	 */
	@Override
	public void buildModel(Simulator simulator) {
		// Initialize model's random number source and other global variables
		uniform = new UniformDistribution(new MersenneTwister(getSeed()));
		agents = new SimpleLayer<Agent>(Agent.class);
		// Slot 0 holds the total agent count and slots 1..N hold the count per ethnicity, so the
		// array is one longer than the number of groups.
		count = new int[getEthnicities() + 1];
		avoided = 0.0;
		rejected = 0.0;
		cheated = 0.0;
		succeeded = 0.0;
		// Row 0 sums over all agents and rows 1..N over the agents of one ethnicity.
		trust = new double[getEthnicities() + 1][getEthnicities() + 1];
		// Initialize stats
		for (int i = 0; i < getEthnicities() + 1; i++) {
			for (int j = 0; j < getEthnicities() + 1; j++) {
				trust[i][j] = 0;
			}
		}
		for(int i = 0; i < getEthnicities() + 1; i++) {
			count[i] = 0;
		}
		// set up the space
		space = new SimpleTwoDSpace<TwoDLocation>(getWorldSize(), getWorldSize(), false, false, true);
		// set up the world
		world = new SimpleOneToManyConfiguration<TwoDLocation, Agent>(space, agents);
		// Set up the agents
		for (int x = 0; x < getWorldSize(); x++) {
			for (int y = 0; y < getWorldSize(); y++) {
				int group = determineEthnicity(x, y);
				// TODO: this should inform the space dynamically
				count[0]++;	
				count[group]++;
				// count[0] has already been incremented, so agents get numbers 1 to worldSize
				// squared in grid order.
				Agent newAgent = new Agent(x, y, count[0], group, this);
				// TODO: Set model parameters (e.g. opacity, init_perc, weariness)
				newAgent.setInitialTrust(uniform.getNextDouble(getMinValTrust(), getMaxValTrust()));
				newAgent.setWeariness(0.5);
				newAgent.setDeviousness(getUniformDist().getNextDouble(0.01, 0.1));  // TODO: parametize the range
				// TODO: add E / salience
				agents.add(newAgent);
				TwoDLocation location = space.getElementAt(x, y);
				world.link(location, newAgent);
			}
		}
		// Once all agents are defined, establish agents' memory
		for (Agent a : agents.orderedIterator()) {
			a.memorySetup();
			// Immediately update trust
			a.updateTrust(0, getShockSociety());
		}
	}

	/**
	 * Build the (LCA-specific part of the) UI
	 * @param simulator is the visual simulator
	 */
	public void buildUI(VisualSimulator simulator) {
		// TODO: UI
	}
	
	/**
	 * One time step of the process
	 * @param simulator is the simulator
	 */
	@Override
	public void step(Simulator simulator) {
		// Update each agent's trust 
		double shock = 0;
		// The shock applies only on steps strictly after getShockTime(); before that, trust is
		// updated with a shock of 0.
		if (((Double)lab.getCurrentTime().getValue(this)).intValue() > getShockTime()) {
			shock = getShockValue();
		}
		// All agents update their trust before any agent does business, so each step's business
		// sees this step's trust.
		for (Agent a : agents.orderedIterator()) {
			a.updateTrust(shock, getShockSociety());
		}
		// Stage 1: do business 
		for (Agent a : agents.orderedIterator()) {
			a.doBusiness(getTransactions());
		}
		calcStats(simulator);
	}
	
	/**
	 * Determines the ethnicity for a location based on distributional probabilities
	 * @param two-dimensional grid coordinates
	 * @return the categorical ethnicity
	 */
	public int determineEthnicity(int x, int y) {
		// This handles "realistic" distribution between ethnic groups (e.g. clustering)
		// probability holds the relative population share of each group
		double[] probability = new double[getEthnicities()];
		// With two groups, this writes 0 back to the lab parameter so the third share cannot
		// affect the shares below.
		if (getEthnicities() == 2) {
			setDyad3(0.0);
		}
		// Group 1 has weight 1 and the others have weights dyad2 and dyad3. For example, dyad2 = 1
		// and dyad3 = 2 give shares 0.25, 0.25 and 0.5.
		double populationMax = 1 + getDyad2() + getDyad3();
		for (int i = 0; i < getEthnicities(); i++) {
			switch(i){
			case 0:
				probability[i] = 1 / populationMax;
				break;
			case 1: 
				probability[i] = getDyad2() / populationMax;
				break;
			case 2:
				probability[i] = getDyad3() / populationMax;
				break;
			}
		}
		// Adjust probabilities by the distance from each group's home corner
		if (getSegregation()) {
			// Each group's home is a grid corner. Cells within homeZone Moore steps of a home get
			// a local weight that falls linearly from 1 at the corner to 0 at the edge. For
			// worldSize 50, homeZone is 20, and a cell 5 steps away weighs 0.75.
			int[][] homes = new int[getEthnicities()][2];
			// Declare segregation variables
			if (getEthnicities() == 2) {
				homes[0][0] = 0;
				homes[0][1] = 0;
				homes[1][0] = getWorldSize() - 1;
				homes[1][1] = getWorldSize() - 1;
			} else { if (getEthnicities() == 3) {
				homes[0][0] = 0;
				homes[0][1] = 0;
				homes[1][0] = 0;
				homes[1][1] = getWorldSize() - 1;
				homes[2][0] = getWorldSize() - 1;
				homes[2][1] = 0;
			} }
			// This handles regional/neighborhood ethnicity "spillover"
			int homeZone = (int) Math.round(getWorldSize() * 0.4);
			double[] locals = new double[getEthnicities()];
			double localRule = 0;
			for (int i = 0; i < getEthnicities(); i++) { 
				int distance = distance(x, y, homes[i][0], homes[i][1]);
				if (distance < homeZone) {
					locals[i] = (homeZone - distance) / (double) homeZone;
					localRule += locals[i];
				} else {
					locals[i] = 0;
				}
			}
			// If the local weights sum below 1, the base shares are scaled by the remainder and
			// each group's local weight is added. For example, locals 0.5 and 0 turn shares 0.5
			// and 0.5 into 0.75 and 0.25.
			if (localRule > 0) {
				for (int i = 0; i < getEthnicities(); i++) {
					if (localRule < 1) {
						probability[i] = (1 - localRule) * probability[i];
					} else {
						probability[i] = 0;
					}
					if (locals[i] > 0) {
						probability[i] +=  (localRule * (locals[i] / localRule));
					}
				}
			}
		}
		// This returns a 1-based group by cumulative share. With two groups, the remainder also
		// falls to group 2.
		double p = uniform.getNextDouble(0, 1);
		if (p < probability[0]) {
			return 1;
		} else { if (p >= probability[0] && p < (probability[0] + probability[1])) {
			return 2;
		} else { if (getEthnicities() == 3) {
			return 3;
		} else {
			return 2;
		}}}
	}
	
	/**
	 * Determines the distance from one agent to another
	 * Iterates using Moore Neighborhood
	 * @param two-dimensional grid coordinates
	 * @return the distance, irrespective of direction
	 */
	public int distance(int fromX, int fromY, int toX, int
			toY) {
		// Determines the distance from one agent to another
		// Iterates using Moore Neighborhood
		int distance = 0;
		// This walks one Moore step at a time, diagonally while both coordinates differ, so the
		// result equals max(|dx|, |dy|). For example, (0,0) to (3,1) gives 3.
		boolean arrived = false;
		do {
			int dir = direction(fromX, fromY, toX, toY);			
			if (dir == 5) {
				arrived = true;
			} else {
				int[] go = move(fromX, fromY, dir);
				fromX = go[0];
				fromY = go[1];
				distance++;
			}
		} while (arrived == false);
		return distance;
	}
	
	/**
	 * Determines the direction from one agent to another
	 * Iterates using Moore Neighborhood
	 * 1, 2, 3
	 * 4, 5, 6
	 * 7, 8, 9
	 * @param two-dimensional grid coordinates
	 * @return the directional relationship
	 */
	public int direction(int fromX, int fromY, int toX, int toY) {
		// TODO this code is sloppy.  Revise for accuracy
		int column = 2;
		int row = 1;
		// The result is keypad-style: columns 1 to 3 give the x direction, and rows 0 to 2 times 3
		// give the y direction. A value of 5 means both points are equal.
		if (fromX > toX) {
			column = 1;
		} else { if (fromX < toX) {
			column = 3;
		} }
		if (fromY > toY) {
			row = 0;
		} else { if (fromY < toY) {
			row = 2;
		} }
		return column + row * 3;
	}
	
	/**
	 * Determines a move within a directional relationship
	 * @param two-dimensional grid coordinates
	 * @return the destination coordinates
	 */
	public int[] move(int fromX, int fromY, int direction) {
		// This inverts direction(). For example, direction 9 becomes 8, which gives column 2 and
		// row 2, then offsets +1 and +1.
		direction--;
		int column = direction % 3;
		int row = direction / 3;
		int[] destination = new int[2];
		column--;
		row--;
		destination[0] = fromX + column;
		destination[1] = fromY + row;
		return destination;
	}
	
	/**
	 * Calculate ethnic group statistics
	 * @param simulator is the simulator
	 */
	public void calcStats(Simulator simulator) {
		// Initialize stats
		for (int i = 0; i < getEthnicities() + 1; i++) {
			for (int j = 0; j < getEthnicities() + 1; j++) {
				trust[i][j] = 0;
			}
		}
		avoided = 0.0;
		rejected = 0.0;
		cheated = 0.0;
		succeeded = 0.0;
		// Iterate over all agents
		for (Agent a : agents.orderedIterator()) {
			int agentEthnicity = a.getEthnicity();
			avoided += a.getAvoided();
			rejected += a.getRejected();
			cheated += a.getCheated();
			succeeded += a.getSucceeded();				
			double[] agentTrust = a.getTrustVector();
			for (int i = 0; i < getEthnicities() + 1; i++) {
				// Each agent adds to the all-agents row 0 and to its own ethnicity's row.
				trust[0][i] += agentTrust[i];
				trust[agentEthnicity][i] += agentTrust[i];
			}
		}
		// Convert totals into averages
		avoided /= (double)(getWorldSize() * getWorldSize() * getTransactions() * ((Double)lab.getCurrentTime().getValue(this)).longValue());
		rejected /= (double)(getWorldSize() * getWorldSize() * getTransactions() * ((Double)lab.getCurrentTime().getValue(this)).longValue());
		cheated /= (double)(getWorldSize() * getWorldSize() * getTransactions() * ((Double)lab.getCurrentTime().getValue(this)).longValue());
		succeeded /= (double)(getWorldSize() * getWorldSize() * getTransactions() * ((Double)lab.getCurrentTime().getValue(this)).longValue());
		// Row 0 is divided by the total count[0], and row g by that group's count.
		for (int i = 0; i < getEthnicities() + 1; i++) {
			for (int j = 0; j < getEthnicities() + 1; j++) {
				//TODO: Ethnic groups will trend closer to each other as group size declines (an artifact)
				trust[i][j] = trust[i][j] / (double)count[i];
			}
		}
	}
	
	// Variables for this model and UI
	EthnicTrustLab lab;
	MutableLayer<Agent> agents;
	SimpleOneToManyConfiguration<TwoDLocation, Agent> world;
	protected TwoDGridSpace<TwoDLocation> space;
	public int[] count;
	public double[][] trust;
	public double avoided;
	public double rejected;
	public double cheated;
	public double succeeded;
	private UniformDistribution uniform;
	
	// Accessor methods
	public int getSeed() {
		return (Integer)lab.seed.getValue(this);
	}
	public void setSeed(int seed) {
		lab.seed.setValue(this, seed);
	}
	public int getWorldSize() {
		return (Integer)lab.worldSize.getValue(this);
	}
	public void setWorldSize(int worldSize) {
		lab.worldSize.setValue(this, worldSize);
	}
	public double getStopTime() {
		return (Double)lab.stoppingTime.getValue(this);
	}
	public void setStopTime(double stopTime) {
		lab.stoppingTime.setValue(this, stopTime);
	}
	public UniformDistribution getUniformDist() {
		return uniform;
	}
	public int getTransactions() {
		return (Integer)lab.transactions.getValue(this);
	}
	public void setTransactions(int transactions) {
		lab.transactions.setValue(this, transactions);
	}
	public int getEthnicities() {
		return (Integer)lab.ethnicities.getValue(this);
	}
	public void setEthnicities(int ethnicities) {
		lab.ethnicities.setValue(this, ethnicities);
	}
	public boolean getSegregation() {
		return (Boolean)lab.segregation.getValue(this);
	}
	public void setSegregation(boolean segregation) {
		lab.segregation.setValue(this, segregation);
	}
	public double getDyad2() {
		return (Double)lab.dyad2.getValue(this);
	}
	public void setDyad2(double dyad2) {
		lab.dyad2.setValue(this, dyad2);
	}
	public double getDyad3() {
		return (Double)lab.dyad3.getValue(this);
	}
	public void setDyad3(double dyad3) {
		lab.dyad3.setValue(this, dyad3);
	}
	public boolean getIndividualTrust() {
		return (Boolean)lab.individualTrust.getValue(this);
	}
	public void setIndividualTrust(boolean individualTrust) {
		lab.individualTrust.setValue(this, individualTrust);
	}
	public double getMinValTrust() {
		return (Double)lab.minValTrust.getValue(this);
	}
	public void setMinValTrust(double minValTrust) {
		lab.minValTrust.setValue(this, minValTrust);
	}
	public double getMaxValTrust() {
		return (Double)lab.maxValTrust.getValue(this);
	}
	public void setMaxValTrust(double maxValTrust) {
		lab.maxValTrust.setValue(this, maxValTrust);
	}
	public boolean getShockSociety() {
		return (Boolean)lab.shockSociety.getValue(this);
	}
	public void setShockSociety(boolean shockSociety) {
		lab.shockSociety.setValue(this, shockSociety);
	}
	public int getShockTime() {
		return (Integer)lab.shockTime.getValue(this);
	}
	public void setShockTime(int shockTime) {
		lab.shockTime.setValue(this, shockTime);
	}
	public double getShockValue() {
		return (Double)lab.shockValue.getValue(this);
	}
	public void setShockValue(double shockValue) {
		lab.shockValue.setValue(this, shockValue);
	}
	public int getStatsTick() {
		return (Integer)lab.statsTick.getValue(this);
	}
	public void setStatsTick(int statsTick) {
		lab.statsTick.setValue(this, statsTick);
	}
	public double getGroupSize(int group){
		// This is the group's share of the whole population. Group 0 always gives 1.
		return (double)count[group] / (double)count[0];
	}
}
