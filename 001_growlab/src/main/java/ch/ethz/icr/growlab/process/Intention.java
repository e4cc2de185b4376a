package ch.ethz.icr.growlab.process;

/**
 * An action prepared from the current state and carried out later by a processor.
 */
public interface Intention {

	/**
	 *Performs the action described by the instance
	 */
	public void doit();
	
	/**
	 * Allows intentions to be checked for mutual compatibility.
	 * 
	 * @param intention
	 * 		The intention to check against this one.
	 * @return
	 * 		true if both intentions cannot be carried out together
	 */
	public boolean isConflictualWith(Intention intention);
	
}
