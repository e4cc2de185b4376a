/*
 * Wraps a Colt Poisson generator with a fixed mean as a Distribution; integer draws are event
 * counts, and double draws come from the same generator.
 */
package ch.ethz.icr.growlab.random;

import cern.jet.random.Poisson;
import cern.jet.random.engine.RandomEngine;

public final class PoissonDistribution implements Distribution {
    private final Poisson poisson;

    public PoissonDistribution(double mean, RandomEngine generator) {
        poisson = new Poisson(mean, generator);
    }

    @Override
    public final Integer nextInteger() {
        return poisson.nextInt();
    }

    @Override
    public final Double nextDouble() {
        return poisson.nextDouble();
    }
}
