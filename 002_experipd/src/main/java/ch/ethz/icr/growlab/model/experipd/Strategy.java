/*
 * Defines four fixed strategies, each giving its first action, its reply to the opponent's
 * remembered action and a display color. Players only hold the shared constants declared at the
 * end, either assigned at creation or copied from another player. Count variables compare
 * strategies by identity against these constants.
 */
package ch.ethz.icr.growlab.model.experipd;

import java.awt.Color;

public interface Strategy {

    public static enum Action {
        C, // Cooperate
        D // Defect
    }

    public Action getFirstAction();

    /**
     * The argument is the opponent's action from the previous round, as stored in Player.memory.
     */
    public Action getAction(Action action);

    public Color getColor();

    /**
     * Always defect
     */
    public static class ALLD implements Strategy {

        public Action getFirstAction() {
            return Action.D;
        }

        public Action getAction(Action action) {
            return Action.D;
        }

        public Color getColor() {
            return Color.yellow;
        }

        @Override
        public String toString() {
            return "ALLD";
        }

    }

    /**
     * Always cooperate
     */
    static class ALLC implements Strategy {

        public Action getFirstAction() {
            return Action.C;
        }

        public Action getAction(Action action) {
            return Action.C;
        }

        public Color getColor() {
            return Color.red;
        }

        @Override
        public String toString() {
            return "ALLC";
        }

    }

    /**
     * Tit for Tat
     */
    static class TFT implements Strategy {

        public Action getFirstAction() {
            return Action.C;
        }

        public Action getAction(Action action) {
            // Repeats whatever the opponent did in the previous round.
            return action;
        }

        public Color getColor() {
            return Color.blue;
        }

        @Override
        public String toString() {
            return "TFT";
        }

    }

    /**
     * Anti Tit for Tat: plays the opposite of the remembered action
     */
    static class ATFT implements Strategy {

        /**
         * Defects first, then plays the reverse of the opponent's last move. Against ALLC it plays
         * D,D,D,D, and against ALLD it plays D,C,C,C.
         */
        public Action getFirstAction() {
            return Action.D;
        }

        public Action getAction(Action action) {
            switch (action) {
            case C:
                return Action.D;
            default:
                return Action.C;
            }
        }

        public Color getColor() {
            return Color.green;
        }

        @Override
        public String toString() {
            return "ATFT";
        }

    }

    /**
     * Single shared instances; because players receive only these objects, the identity comparison
     * in StrategyCountVariable finds them.
     */
    public static final Strategy ALLD = new ALLD();

    public static final Strategy ALLC = new ALLC();

    public static final Strategy TFT = new TFT();

    public static final Strategy ATFT = new ATFT();

}
