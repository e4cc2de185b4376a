/*
 * Wraps a Colt Normal generator with fixed mean and standard deviation as a Distribution; integer
 * draws come from the library's own conversion of a continuous normal draw.
 */
package ch.ethz.icr.growlab.random;

import cern.jet.random.Normal;
import cern.jet.random.engine.RandomEngine;

public final class NormalDistribution implements Distribution {
    private final Normal normal;

    public NormalDistribution(double mean, double stddev, RandomEngine generator) {
        normal = new Normal(mean, stddev, generator);
    }

    @Override
    public final Integer nextInteger() {
        return normal.nextInt();
    }

    @Override
    public final Double nextDouble() {
        return normal.nextDouble();
    }
}
