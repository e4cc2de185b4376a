/*
 * Wraps a Colt Binomial generator as a Distribution: each draw is a success count among n trials
 * of probability p, taken from the supplied RandomEngine.
 */
package ch.ethz.icr.growlab.random;

import cern.jet.random.Binomial;
import cern.jet.random.engine.RandomEngine;

public final class BinomialDistribution implements Distribution {
    private final Binomial binomial;

    public BinomialDistribution(int n, double p, RandomEngine generator) {
        binomial = new Binomial(n, p, generator);
    }

    @Override
    public final Integer nextInteger() {
        return binomial.nextInt();
    }

    @Override
    public final Double nextDouble() {
        return binomial.nextDouble();
    }
}
