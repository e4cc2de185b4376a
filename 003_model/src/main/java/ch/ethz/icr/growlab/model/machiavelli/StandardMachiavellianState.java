package ch.ethz.icr.growlab.model.machiavelli;

import cern.jet.random.engine.RandomEngine;

import ch.ethz.icr.growlab.configuration.OneToManyConfiguration;
import ch.ethz.icr.growlab.random.NormalDistribution;
import ch.ethz.icr.growlab.space.twod.TwoDSpace;
import ch.ethz.icr.growlab.topology.OneToManySpatialTopology;
import ch.ethz.icr.growlab.util.MutableOrderedSet;
import ch.ethz.icr.growlab.util.OrderedSet;
import ch.ethz.icr.growlab.util.SimpleOrderedSet;

import java.awt.Color;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.Set;

import org.jfree.data.xy.XYSeries;

public class StandardMachiavellianState implements State {
		
	protected final int id;
	protected XYSeries series = null;
	
	protected OneToManyConfiguration<State, SpaceUnit> configuration;
	protected OneToManySpatialTopology<State, SpaceUnit> topology;
	protected TwoDSpace<SpaceUnit> space;
	protected Color color;
	
	protected RandomEngine rng;
	
	protected int strength;
	protected double selfStrengthError;
	protected double otherStrengthError;
	// -1 means not yet estimated
	protected int estimatedOwnStrength;
	protected HashMap<State, Integer> estimatedOtherStrengths;
	
	// Stats
	protected int numBidsSend = 0;
	protected int numBidsAccepted = 0;
	
	public StandardMachiavellianState(int id, OneToManyConfiguration<State, SpaceUnit> configuration, OneToManySpatialTopology<State, SpaceUnit> topology, TwoDSpace<SpaceUnit> space, Color col, RandomEngine rng, double selfStrengthError, double otherStrengthError) {
		this.id = id;
		this.configuration = configuration;
		this.topology = topology;
		this.space = space;
		this.color = col;
		
		this.rng = rng;
		
		this.selfStrengthError = selfStrengthError;
		this.otherStrengthError = otherStrengthError;
		resetEstimates();
	}
	
	public int getID() {
		return id;
	}
	
	/**
	 * Sampled once from a normal distribution with mean strength and SD strength *
	 * selfStrengthError, then cached until resetEstimates. Example: strength 1000, error 0.1 gives
	 * SD 100. Error 0 returns the real strength.
	 */
	public int getOwnStrength() {
		if (estimatedOwnStrength == -1) {
			if (selfStrengthError != 0) {
			    estimatedOwnStrength = new NormalDistribution((double)strength, (double)strength*selfStrengthError, rng).nextInteger();
			} else {
				estimatedOwnStrength = strength;
			}
		}
		return estimatedOwnStrength;
	}
	
	public int getStrength() {
		return strength;
	}
	
	/**
	 * Each other state's estimate is sampled once and cached until resetEstimates, independently
	 * of that state's own estimate.
	 */
	public int getOtherStrength(State other) {
		if (!estimatedOtherStrengths.containsKey(other)) {
			if (otherStrengthError != 0) {
				estimatedOtherStrengths.put(other, new NormalDistribution((double)other.getStrength(), (double)other.getStrength()*otherStrengthError, rng).nextInteger());
			} else {
				estimatedOtherStrengths.put(other, other.getStrength());
			}
		}
		return estimatedOtherStrengths.get(other);
	}
	
	public Color getColor() {
		return color;
	}
	
	public void setInitialStrength() {
		strength = 0;
		for (SpaceUnit unit : configuration.getChildren(this))
			strength += unit.getBaseStrength();
	}
	
	public void updateStrength(double time) {
		for (SpaceUnit unit : configuration.getChildren(this))
			strength += unit.getStepIncrease();
		// A point is recorded only after a series is attached, which happens in buildUI.
		if (series != null) series.add(time, strength);
	}
	
	/**
	 * Calculates the war target by selecting an adjacent state that is currently
	 * perceived as weaker than this state, preferring the weakest of all such
	 * states.<br>
	 * <br>
	 * The theory is: all those states are likely to join as allies, but since they
	 * are stronger they conduct the attack and relieve this state of much of the
	 * burden. The state left at the end then is either the strongest or has no
	 * neighboring state (in which case it can be regarded as an island and is not
	 * attacked).<br>
	 * <br>
	 * Things get complicated now, since the territory of the states is connected
	 * and the victim vanishes right at the end. This means that it is most likely
	 * also a neighbor of the strongest or another surviving state. Feeling almost
	 * dirty doing this, it attacks this third/fourth/... state. Sooner or later,
	 * there should be a war without a target and then, the strongest state should
	 * win.
	 * 
	 * @return the selected target or null if none exists
	 */
	public State selectTarget() {
		LinkedList<State> possibleTargets = new LinkedList<State>();
		for (State target : topology.getNeighbors(this)) {
			// Strictly greater: neighbours estimated as equally strong are not targets. Ties for
			// the weakest keep the first found. Returns null when no neighbour qualifies.
			if (getOwnStrength() > getOtherStrength(target)) {
				possibleTargets.add(target);
			}
		}
		
		State target = null;
		for (State cur : possibleTargets)
			if (target == null || getOtherStrength(cur) < getOtherStrength(target))
				target = cur;
		
		return target;
	}
	
	public List<State> getCoalition(State enemy, List<State> enemyCoalition, List<State> ownCoalition) {
		// See who can be bought. Only states neighboring the enemy are considered as allies.
		List<State> coalition = ownCoalition;
		
		// First check whether my army alone would be enough to win...
		int enemyStrength = getOtherStrength(enemy);
		for (State otherEnemy : enemyCoalition)
			enemyStrength += getOtherStrength(otherEnemy);
		int ownStrength = getOwnStrength();
		for (State other : ownCoalition)
			ownStrength += getOtherStrength(other);
		
		// If yes, just return the current coalition unchanged.
		if (ownStrength > enemyStrength)
			return coalition;
		else {
			// Find the optimal coalition, i.e. a coalition which has the lowest strength but is
			// still sufficiently strong to beat the enemy coalition.
		
			// Determine candidates: every neighbouring state that is not in a coalition
			List<State> candidates = new LinkedList<State>();
			// Only neighbours of the enemy other than this state and members of either coalition
			// are candidates.
			for (State candidate : topology.getNeighbors(enemy))
				if (candidate != this)
					candidates.add(candidate);
			candidates.removeAll(enemyCoalition);
			candidates.removeAll(ownCoalition);
			
			List<State> optimalCoalition = findOptimalCoalition(enemyStrength, ownStrength, candidates);
			
			// Set statistics
			numBidsSend = optimalCoalition.size();
			numBidsAccepted = 0;
			
			// Ask each chosen candidate whether it actually joins the coalition
			List<State> expectedCoalition = new LinkedList<State>(ownCoalition);
			expectedCoalition.addAll(optimalCoalition);
			for (State candidate : optimalCoalition)
				if (candidate.acceptCoalition(enemy, enemyCoalition, this, expectedCoalition)) {
					// Set statistics
					numBidsAccepted++;
					
					coalition.add(candidate);
				}
		}
		
		return coalition;
	}
	
	public int getLastNumBidsSend() {
		return numBidsSend;
	}
	
	public int getLastNumBidsAccepted() {
		return numBidsAccepted;
	}
	
	/**
	 * Tries ally counts from 1 upward and stops at the first count with any winning combination.
	 * Within that count it keeps the lowest total strictly above enemyStrength. Example: enemy
	 * 100, own 50, candidates 60, 20, 35. The single ally 60 gives 110 and is returned; the pair
	 * 20 + 35 = 105 is never tried. With no candidates the result is empty.
	 */
	protected List<State> findOptimalCoalition(int enemyStrength, int ownStrength, List<State> candidates) {
		// First, I need some array in which to set the different combinations while trying them.
		// A combination is done by setting the entries to true for the possible allies to include
		int[] strengths = new int[candidates.size()];
	    boolean[] chosen = new boolean[candidates.size()];
	    int i = 0;
	    for (State candidate : candidates) {
	    	strengths[i] = getOtherStrength(candidate);
	    	i++;
	    }
	    
	    // For each number of allies
	    int curMinStrength = Integer.MAX_VALUE;
	    boolean[] curChoice = null;
	    for (i = 1; i < chosen.length+1; i++) {
	    	// Reset candidates
	    	for (int j = 0; j < chosen.length; j++)
	    		chosen[j] = (j < i);
	    	
	    	boolean done = false;
	    	while (!done) {
	    		// Sum up the strength of the current combination
		    	int curStrength = ownStrength;
		    	for (int j = 0; j < chosen.length; j++)
		    		if (chosen[j])
		    			curStrength += strengths[j];
		    	if (curStrength > enemyStrength && curStrength < curMinStrength) {
		    		curMinStrength = curStrength;
		    		curChoice = new boolean[chosen.length];
		    		System.arraycopy(chosen, 0, curChoice, 0, chosen.length);
		    	}
		    	
		    	// Get next iteration and check if we're finished
		    	boolean begin = true;
		    	int numDone = 0;
		    	for (int j = chosen.length-1; j >= 0; j--) {
		    		if (begin && chosen[j]) {
		    			chosen[j] = false;
		    			numDone++;
		    		} else if (begin) {
		    			begin = false;
		    		} else {
		    			if (chosen[j] && numDone == 0) {
		    				chosen[j] = false;
		    				chosen[j+1] = true;
		    				break;
		    			} else if (chosen[j] && numDone > 0) {
		    				chosen[j] = false;
		    				chosen[j+1] = true;
		    				for (int k = 0; k < numDone; k++)
		    				    chosen[j+2+k] = true;
		    				break;
		    			}
		    		}
		    	}
		    	if (numDone == i)
		    		done = true;
	    	}
	    	
	    	if (curChoice != null)
	    		break;
	    }
	    
	    List<State> optimalCoalition = new LinkedList<State>();
	    if (curChoice != null) {
	    	i = 0;
	    	// The strengths array was filled from the same list, so index i here refers to the
	    	// same candidate.
	    	for (State candidate : candidates) {
	    		if (curChoice[i])
	    			optimalCoalition.add(candidate);
	    		i++;
	    	}
	    }
	    
	    return optimalCoalition;
	}
	
	public boolean acceptCoalition(State enemy, List<State> enemyCoalition, State bidder, List<State> coalition) {
		// Just accept the call if the coalition will be strong enough to beat the
		// potential target + optional enemy coalition
		
		int coalitionStrength = getOtherStrength(bidder) + getOwnStrength();
		for (State other : coalition)
			if (other != this)
				coalitionStrength += getOtherStrength(other);
		
		int enemyStrength = getOtherStrength(enemy);
		for (State otherEnemy : enemyCoalition)
			enemyStrength += getOtherStrength(otherEnemy);

		// Ties accept here, while wouldAttack needs a strictly stronger coalition.
		return enemyStrength <= coalitionStrength;
	}
	
	public boolean wouldAttack(State enemy, List<State> enemyCoalition, List<State> ownCoalition) {
		// The first step is to assemble an army which can be stronger than an optional coalition
		// of enemies.
		
		// Determine strength of current army
		int coalitionStrength = getOwnStrength();
		for (State other : ownCoalition)
			if (other != this)
				coalitionStrength += getOtherStrength(other);
		int enemyStrength = getOtherStrength(enemy);
		for (State otherEnemy : enemyCoalition)
			enemyStrength += getOtherStrength(otherEnemy);
		
		// If stronger, return true
		return enemyStrength < coalitionStrength;
	}

	public int reduceStrength(double percent) {
		// percent is on a 0-100 scale and applied to the real strength, rounded: 250 at 10.0 loses
		// 25.
		int loss = (int)Math.round(getStrength() * (percent / 100.d));
		strength -= loss;
		return loss;
	}
	
	public void addStrength(int add) {
		strength += add;
	}
	
	public void resetEstimates() {
		estimatedOwnStrength = -1;
		// A fresh map makes later calls sample new estimates. The constructor relies on this to
		// initialise the cache.
		estimatedOtherStrengths = new HashMap<State, Integer>();
	}
	
	public int getNumSpaceUnits() {
		return configuration.getChildCount(this);
	}
	
	public boolean isSpaceContinuous() {
		OrderedSet<SpaceUnit> spaces = configuration.getChildren(this);
		Queue<SpaceUnit> border = new LinkedList<SpaceUnit>();
		Set<SpaceUnit> reached = new HashSet<SpaceUnit>();
		// Breadth-first search from the first unit through neighbours owned by this state. No
		// units gives 0 reached, so it returns true when the child count is also 0.
		if (!spaces.isEmpty()) {
			border.add(spaces.get(0));
			reached.add(spaces.get(0));
		}
		while (!border.isEmpty()) {
			for (SpaceUnit unit : space.getNeighbors(border.poll())) {
				if (!reached.contains(unit) && configuration.getParent(unit) == this) {
					border.add(unit);
					reached.add(unit);
				}
			}
		}
		return (getNumSpaceUnits() == reached.size());
	}
	
	public OrderedSet<SpaceUnit> getNeighborSpaces(State other) {
		MutableOrderedSet<SpaceUnit> border = (MutableOrderedSet<SpaceUnit>) new SimpleOrderedSet<SpaceUnit>();
		// Collects this state's own units that touch the other state. The break adds each unit at
		// most once.
		for (SpaceUnit unit : configuration.getChildren(this)) {
			for (SpaceUnit candidate : space.getNeighbors(unit)) {
				if (configuration.getParent(candidate) == other) {
					border.add(unit);
					break;
				}
			}
		}
		return border;
	}
	
	public void setSeries(XYSeries series) {
		this.series = series;
	}
	
}
