package ch.ethz.icr.growlab.model.machiavelli;

import ch.ethz.icr.growlab.util.OrderedSet;

import java.awt.Color;
import java.util.List;

import org.jfree.data.xy.XYSeries;

/**
 * This interface describes the methods required to turn an agent or object into
 * a state following Machiavelli's theory of the "State".<br>
 * <br>
 * In essence, machiavellian states follow two rules:<br>
 * 1) Aim for power (which is both stability and empire at the same time) to
 *    secure at least survival. (Phases: war, reconstruction -> find metric for
 *    both: strength; power as strength - anticipated resistance)<br>
 * 2) Aim to maintain power by waging war whenever above the power level needed
 *    to wage a war safely, i.e. only if the state is stronger than the coalition
 *    it's waging war against. (Phases: war selection, ally search ->
 *    judgement)<br>
 */
public interface State {
	
	/**
	 * @return The unique id of the state.
	 */
	public int getID();
	
	/**
	 * Set the initial strength as the sum of all space units
	 */
	public void setInitialStrength();
	
	/**
	 * @return the estimated strength of the disposable own military
	 */
	public int getOwnStrength();
	
	/**
	 * @return the real strength
	 */
	public int getStrength();

	/**
	 * Estimates and returns the relative strength of the disposable military of
	 * some other (enemy) state.
	 * 
	 * @param other the enemy state
	 * @return the estimated strength of the other state
	 */
	public int getOtherStrength(State other);
	
	/**
	 * @return the color for visualization purposes
	 */
	public Color getColor();
	
	/**
	 * Update the strength of this state using the gained strength in this step.
	 * 
	 * @param time the current time for the graph visualization
	 */
	public void updateStrength(double time);
	
	/**
	 * resets all relative estimations in this state
	 */
	public void resetEstimates();
	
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
	public State selectTarget();
	
	/**
	 * Returns the list of allies the state recruits for the war against a certain
	 * enemy coalition.
	 * 
	 * @param enemy the enemy you want to fight (the same method is used for defense,
	 *              just with a set of enemies having selected this as their target)
	 * @param enemyCoalition list of allies of the enemy
	 * @param ownCoalition list of allies of this state
	 * @return the coalition that was joined
	 */
	public List<State> getCoalition(State enemy, List<State> enemyCoalition, List<State> ownCoalition);

	/**
	 * @return the number of bids send during the last call to getCoalition
	 */
	public int getLastNumBidsSend();
	
	/**
	 * @return the number of positive answers to bids send during the last call to getCoalition
	 */
	public int getLastNumBidsAccepted();
	
	/**
	 * Checks whether this state is "willing" to attack on the side of the bidder
	 * if the enemy state / allies will defend themselves.
	 * 
	 * @param enemy the enemy to attack
	 * @param enemyCoalition the coalition of the enemy
	 * @param coalition list of allies of the bidder
	 * @return true if the state agrees to the coalition, false otherwise
	 */
	public boolean acceptCoalition(State enemy, List<State> enemyCoalition, State bidder, List<State> coalition);
	
	/**
	 * Checks whether this state is "willing" to attack / defend.
	 * 
	 * @param enemy the enemy to attack / for defense the attacker
	 * @param enemyCoalition the coalition of the enemy
	 * @param ownCoalition list of allies of this state
	 * @return true if the state is "willing", false otherwise
	 */
	public boolean wouldAttack(State enemy, List<State> enemyCoalition, List<State> ownCoalition);
	
	/**
	 * Reduce the strength by a certain percentage.
	 * 
	 * @param percent the percentage of the strength that is lost
	 * @return the amount of the loss
	 */
	public int reduceStrength(double percent);
	
	/**
	 * Add strength. 
	 * 
	 * @param add the amount of strength to add
	 */
	public void addStrength(int add);
	
	/**
	 * @return the number of owned space units in this state
	 */
	public int getNumSpaceUnits();
	
	/**
	 * @return true if the space of this state is contiguous, otherwise false
	 */
	public boolean isSpaceContinuous();
	
	/**
	 * @return set of space units that are neighbors to the territory of the other
	 */
	public OrderedSet<SpaceUnit> getNeighborSpaces(State other);
	
	/**
	 * @param series the series for visualization
	 */
	public void setSeries(XYSeries series);
	
}
