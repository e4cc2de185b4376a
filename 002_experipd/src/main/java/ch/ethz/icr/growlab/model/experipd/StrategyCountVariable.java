/*
 * Observable counting the players whose current strategy is the given shared Strategy instance. It
 * takes its name from that strategy's toString, such as "TFT".
 */
package ch.ethz.icr.growlab.model.experipd;

import ch.ethz.icr.growlab.variable.AbstractVariable;

/**
 * Strategy count
 *
 * @see Strategy
 */
final class StrategyCountVariable extends AbstractVariable<Integer, IPDModel> {

    final Strategy strategyType;

    public StrategyCountVariable(Strategy strategyType) {
        super(Integer.class, strategyType.toString());
        this.strategyType = strategyType;
    }

    public Integer getValue(IPDModel model) {
        int count = 0;
        for (Player aPlayer : model.agents.orderedIterator()) {
            // Identity comparison, which matches because players only ever hold the shared
            // Strategy constants.
            if (aPlayer.getStrategy() == strategyType) {
                count++;
            }
        }
        return count;
    }

}
