/*
 * Checks the default war cost, war win, space loss and space distribution functions of the
 * Machiavelli model against fixed numbers. Each test builds a small one-row model through model(),
 * hands it to one default function, and calls that function directly with strengths and empty
 * lists instead of running the simulation. The win test is statistical and compares frequencies
 * over 4000 draws; the others compare exact values or unit counts.
 */
package ch.ethz.icr.growlab.model.machiavelli.helper.algorithms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import ch.ethz.icr.growlab.model.machiavelli.MachiavelliLab;
import ch.ethz.icr.growlab.model.machiavelli.MachiavelliModel;
import ch.ethz.icr.growlab.model.machiavelli.State;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

/**
 * The war cost, war outcome, space loss and space distribution rules of the Machiavelli model.
 */
public class AlgorithmsTest {

    /**
     * Shared empty list passed for every List<State> argument of the functions under test.
     */
    private static final List<State> NONE = Collections.emptyList();

    /** A model built on a one-row world of the given width, split among the given states. */
    private static MachiavelliModel model(int width, int states) {
        // The instance initialiser sets the defaults before createModel is called, so the model is
        // built on a width x 1 world with the given number of states.
        MachiavelliLab lab = new MachiavelliLab() {
            {
                worldSizeX.setDefaultValue(width);
                worldSizeY.setDefaultValue(1);
                numStates.setDefaultValue(states);
            }
        };
        MachiavelliModel model = lab.createModel();
        // buildModel is called with null, and the tests below rely on the states it builds, for
        // example the single state that owns all 10 units in the space loss test.
        model.buildModel(null);
        return model;
    }

    @Test
    public void warCostIsFullAtEqualStrengthAndFallsToZeroForAnOverwhelmingSide() {
        WarCostFunction cost = new DefaultWarCostFunction(model(2, 2));
        // The states are null here, so only the strengths vary: 20 against 20 gives 10, 30 against
        // 10 gives 5, and 10 against 0 gives 0.
        assertEquals(10.0, cost.getWarCost(null, 20, NONE, null, 20, NONE), 1e-9);
        assertEquals(5.0, cost.getWarCost(null, 30, NONE, null, 10, NONE), 1e-9);
        assertEquals(0.0, cost.getWarCost(null, 10, NONE, null, 0, NONE), 1e-9);
    }

    @Test
    public void warIsWonWithTheOddsOfTheFourthPowerOfTheStrengths() {
        WarWinFunction win = new DefaultWarWinFunction(model(2, 2));
        int even = 0;
        int twoToOne = 0;
        // With 4000 draws the standard error of a frequency is about 0.0079 at p = 0.5 and about
        // 0.0037 at p = 16/17, so the tolerances of 0.03 and 0.02 are roughly 3.8 and 5.4 standard
        // errors.
        for (int i = 0; i < 4000; i++) {
            even += win.attackSuccessful(null, 50, NONE, null, 50, NONE) ? 1 : 0;
            twoToOne += win.attackSuccessful(null, 100, NONE, null, 50, NONE) ? 1 : 0;
        }
        assertEquals(0.5, even / 4000.0, 0.03);
        // Twice the strength gives odds of 2^4 = 16 to 1, so the expected win frequency is 16 /
        // 17, about 0.941.
        assertEquals(16.0 / 17.0, twoToOne / 4000.0, 0.02);
    }

    @Test
    public void spaceLossGrowsWithTheStrengthRatioAndIsCappedByTheLoserSpace() {
        MachiavelliModel model = model(10, 1);
        // The one state of a 10 x 1 world owns all 10 units and is passed as both winner and
        // loser.
        State state = model.getStates().orderedIterator().iterator().next();
        assertEquals(10, state.getNumSpaceUnits());
        SpaceLossFunction loss = new DefaultSpaceLossFunction(model);
        // 200 against 100 takes 5 of the 10 units, 100000 against 1 is held to the loser's 10, and
        // 1 against 100 takes none.
        assertEquals(5, loss.getLoserSpaceLoss(state, 200, NONE, state, 100, NONE, true));
        assertEquals(10, loss.getLoserSpaceLoss(state, 100000, NONE, state, 1, NONE, true));
        assertEquals(0, loss.getLoserSpaceLoss(state, 1, NONE, state, 100, NONE, true));
    }

    @Test
    public void spaceDistributionHandsBorderUnitsToTheWinnerAndKeepsTheLoserWhole() {
        MachiavelliModel model = model(8, 2);
        List<State> states = new ArrayList<State>();
        for (State state : model.getStates().orderedIterator()) {
            states.add(state);
        }
        // Sorting ascending by unit count picks the smaller of the two states as winner and the
        // larger as loser.
        states.sort((a, b) -> a.getNumSpaceUnits() - b.getNumSpaceUnits());
        State winner = states.get(0);
        State loser = states.get(1);
        int winnerUnits = winner.getNumSpaceUnits();
        int loserUnits = loser.getNumSpaceUnits();
        List<State> winners = new ArrayList<State>(Collections.singletonList(winner));
        // The first argument, 2, is the number of units moved; the winner is passed both as the
        // acting state and as the only member of the winners list.
        new DefaultSpaceDistributionAlgorithm(model).distributeSpace(2, winner, winner.getStrength(),
                winner.getOwnStrength(), winners, loser, loser.getStrength(), NONE, true);
        assertEquals(winnerUnits + 2, winner.getNumSpaceUnits());
        assertEquals(loserUnits - 2, loser.getNumSpaceUnits());
        // After giving up 2 units the loser's remaining units must still form one piece.
        assertTrue(loser.isSpaceContinuous());
    }
}
