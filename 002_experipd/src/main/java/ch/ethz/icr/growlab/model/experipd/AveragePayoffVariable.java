/*
 * Observable giving the mean of all players' average payoffs, with each player counted once
 * whatever its number of plays.
 */
package ch.ethz.icr.growlab.model.experipd;

import ch.ethz.icr.growlab.variable.AbstractVariable;

/**
 * Average payoff variable
 */
final class AveragePayoffVariable extends AbstractVariable<Double, IPDModel> {

    public AveragePayoffVariable() {
        super(Double.class, "AveragePayoff", "Average Payoff");
    }

    public Double getValue(IPDModel model) {
        double sum = 0;
        int count = 0;
        for (Player aPlayer : model.agents.orderedIterator()) {
            sum += aPlayer.getAveragePayoff();
            count++;
        }
        // With no players this divides 0.0 by 0 and yields NaN.
        return sum / count;
    }

}
