/*
 * Base for intentions that never conflict with any other intention.
 */
package ch.ethz.icr.growlab.process;

public abstract class AbstractIntention implements Intention {

	@Override
	public boolean isConflictualWith(Intention intention) {
		return false;
	}

}
