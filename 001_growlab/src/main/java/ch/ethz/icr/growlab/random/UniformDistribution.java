/*
 * Wraps a Colt Uniform generator as a Distribution and adds coin flips and draws within
 * caller-given bounds, all taken from the supplied RandomEngine.
 */
package ch.ethz.icr.growlab.random;

import cern.jet.random.Uniform;
import cern.jet.random.engine.RandomEngine;

public final class UniformDistribution implements Distribution {
    private final Uniform uniform;

    public UniformDistribution(RandomEngine generator) {
        uniform = new Uniform(generator);
    }

    @Override
    public final Integer nextInteger() {
        // The lower bound of 0 keeps the result non-negative across the whole int range.
        return uniform.nextIntFromTo(0, Integer.MAX_VALUE);
    }

    @Override
    public final Double nextDouble() {
        return uniform.nextDouble();
    }

    public final Boolean nextBoolean() {
        return uniform.nextBoolean();
    }

    public final Integer getNextInt(int from, int to) {
        return uniform.nextIntFromTo(from, to);
    }

    public final Double getNextDouble(double from, double to) {
        return uniform.nextDoubleFromTo(from, to);
    }
}
