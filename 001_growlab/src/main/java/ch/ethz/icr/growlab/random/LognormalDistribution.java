/*
 * Produces lognormal values by exponentiating draws from an internal standard normal generator
 * built on the supplied engine; integer draws are refused.
 */
package ch.ethz.icr.growlab.random;

import cern.jet.random.engine.RandomEngine;

/**
 * Lognormal distribution.
 */
public class LognormalDistribution implements Distribution {
    private final NormalDistribution normal;
    private final double mean;
    private final double stddev;

    public LognormalDistribution(double mean, double stddev, RandomEngine generator) {
        this.mean = mean;
        this.stddev = stddev;
        this.normal = new NormalDistribution(0, 1, generator);
    }

    @Override
    public Integer nextInteger() {
        // Always throws, so callers needing whole-number draws must use a discrete distribution.
        throw new RuntimeException("Cannot draw integer from a lognormal distribution");
    }

    @Override
    public Double nextDouble() {
        // mean and stddev act on the log scale: with mean 0, stddev 1 and a normal draw of 1, the
        // result is e, about 2.718.
        return Math.exp(mean + stddev * normal.nextDouble());
    }
}
