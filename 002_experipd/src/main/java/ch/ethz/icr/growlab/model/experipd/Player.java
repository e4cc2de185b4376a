/*
 * Holds one agent's strategy together with the state of its current game and of the games since
 * the last reset. IPDModel.game sets the opponent with addOther, then calls play, remember and
 * addPayoff each round. adapt chooses a strategy to copy from the opponents met, updateType
 * applies it, and reset clears the tallies.
 */
package ch.ethz.icr.growlab.model.experipd;

import ch.ethz.icr.growlab.swing.DisplayName;

import java.awt.Paint;
import java.util.ArrayList;
import java.util.List;

public class Player {

    private final IPDModel model;

    // State variables

    Player other;
    private Strategy strategy;
    /**
     * Strategy chosen by adapt; it takes effect only when updateType is called.
     */
    private Strategy newType;
    private Strategy.Action action;
    /**
     * The current opponent's action from the previous round, read by play from round 2 on.
     */
    private Strategy.Action memory;
    private int cumulPayoff;
    private int numPlays;
    /**
     * Every opponent met since the last reset, one entry per game, so a neighbor can appear more
     * than once.
     */
    private final List<Player> otherList;

    // Constructor

    public Player(Strategy strategy, IPDModel model) {
        this.strategy = strategy;
        this.model = model;
        this.otherList = new ArrayList<Player>();
    }

    // Methods

    public final void reset() {
        numPlays = 0;
        cumulPayoff = 0;
        otherList.clear();
    }

    public final void addOther(Player player) {
        other = player;
        otherList.add(other);
    }

    public final void remember() {
        memory = other.action;
    }

    public final void play(int time) {
        numPlays++;
        if (time == 1) {
            action = strategy.getFirstAction();
        }
        else {
            action = strategy.getAction(memory);
        }
    }

    public final void addPayoff() {
        cumulPayoff += model.getPayoff(action, other.action);
    }

    public final void adapt() {
        newType = strategy;
        // With probability 0.2 the player copies the strategy of the opponent with the highest
        // average payoff, and only if that average is strictly above its own; on ties the earlier
        // opponent wins. For example, with its own average at 2.0 and opponents at 2.5 and 3.0, it
        // takes the second opponent's strategy.
        if (model.random.getNextDouble(0.0, 1.0) < 0.2) {
            double bestPayoff = getAveragePayoff();
            for (Player aPlayer : otherList) {
                double payoff = aPlayer.getAveragePayoff();
                if (payoff > bestPayoff) {
                    bestPayoff = payoff;
                    newType = aPlayer.strategy;
                }
            }
        }
    }

    public final void updateType() {
        strategy = newType;
    }

    // Observables

    @DisplayName("Strategy")
    public Strategy getStrategy() {
        return strategy;
    }

    @DisplayName("AveragePayoff")
    public Double getAveragePayoff() {
        // A player with no plays since the last reset reports 0.0 instead of dividing by zero.
        if (numPlays == 0) {
            return 0.0;
        }
        return (double) cumulPayoff / numPlays;
    }

    @DisplayName("Action")
    public Strategy.Action getAction() {
        return action;
    }

    @DisplayName("Memory")
    public Strategy.Action getMemory() {
        return memory;
    }

    @DisplayName("NumPlays")
    public Integer getNumPlays() {
        return numPlays;
    }

    /**
     * Strategy color (used by the renderer)
     */
    @DisplayName("Color")
    public Paint getColor() {
        return strategy.getColor();
    }

}
