package ch.ethz.icr.growlab.random;

/**
 * Represents a random distribution.
 */
public interface Distribution
{
    /**
     * Returns a random integer from this distribution.
     */
    public Integer nextInteger();

    /**
     * Returns a random double from this distribution.
     */
    public Double nextDouble();
}
