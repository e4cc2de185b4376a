package ch.ethz.icr.growlab.model.ipd;

/**
 * Agent contract: reset clears state, and the other three methods each perform one change.
 */
public interface IpdAgent {

  /** Resets the state of the agent. */
  public abstract void reset();

  /** Perform the agent-based change. */
  public abstract void interact();

  /** Perform the agent-based change. */
  public abstract void play();

  /** Perform the agent-based change. */
  public abstract void adapt();

}
