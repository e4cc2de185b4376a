package ch.ethz.icr.growlab.model.geocontest;

/**
 * 
 * An interface for global systems parameters
 * accessed by strategies
 * 
 *
 */
public interface ModelAccessor {
	
	public int numStrategies();
	
	public int numActors(int strategyType);
	
	public int worldXSize();
	
	public int worldYSize();
	
	/**
	 * Own resources come first, the opponent's second.
	 */
	public double winProb(double ownResources, double otherResources);
	
}
