package ch.ethz.icr.growlab.util.repast;

import cern.jet.random.Uniform;

import java.util.Collections;
import java.util.List;

/**
 * Helpers that give the same random sequences as the Repast toolkit, so that models ported from
 * it can replay their runs.
 */
public final class RepastCompatibility {

    private RepastCompatibility() {
    }

    /**
     * Shuffles the list in place: from the last position down to the second, each element is
     * swapped with one drawn from the positions up to and including its own.
     */
    public static void shuffle(List<?> list, Uniform rng) {
        for (int i = list.size(); i > 1; i--) {
            Collections.swap(list, i - 1, rng.nextIntFromTo(0, i - 1));
        }
    }
}
