/*
 * Checks the ordered set: insertion order with index lookup, refusal of duplicates, and null as an
 * element. It also checks iteration that tolerates removal, addition and shuffling, the immutable
 * EMPTY set, and random draws of single elements and subsets that leave the set as it was.
 */
package ch.ethz.icr.growlab.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import ch.ethz.icr.growlab.random.UniformDistribution;

import cern.jet.random.engine.MersenneTwister;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;

public class SimpleOrderedSetTest {

    /**
     * A fixed seed so that the random draws and shuffles repeat from run to run.
     */
    private final UniformDistribution random = new UniformDistribution(new MersenneTwister(42));

    private static <E> List<E> list(Iterable<E> set) {
        List<E> result = new ArrayList<E>();
        for (E e : set) {
            result.add(e);
        }
        return result;
    }

    @Test
    public void keepsInsertionOrderAndIndicesWithoutDuplicates() {
        MutableOrderedSet<String> set = new SimpleOrderedSet<String>(Arrays.asList("c", "a", "b"));
        // Adding an element that is already present returns false and does not move it.
        assertFalse(set.add("a"));
        // Null is accepted as an element and is appended at the end.
        set.add(null);
        assertEquals(Arrays.asList("c", "a", "b", null), list(set));
        assertEquals("a", set.get(1));
        assertEquals(2, set.indexOf("b"));
        assertEquals(-1, set.indexOf("x"));

        set.remove("a");
        // Removing an element shifts the later indices down, so b moves from 2 to 1.
        assertEquals(1, set.indexOf("b"));
        assertEquals("b", set.get(1));
        assertFalse(set.contains("a"));
    }

    @Test
    public void canBeChangedWhileIterated() {
        MutableOrderedSet<Integer> set = new SimpleOrderedSet<Integer>(Arrays.asList(1, 2, 3, 4));
        List<Integer> seen = new ArrayList<Integer>();
        // as SimpleLayer.clear does: every element is visited once and removed
        for (Integer i : set) {
            seen.add(i);
            set.remove(i);
            set.add(i + 10);
        }
        // The loop sees only the original four elements and not the added 11 to 14, so iteration
        // runs over the contents as they were when it began.
        assertEquals(Arrays.asList(1, 2, 3, 4), seen);
        assertEquals(Arrays.asList(11, 12, 13, 14), list(set));

        // a shuffle does not disturb an iteration that has begun either
        seen.clear();
        for (Integer i : set) {
            set.shuffle(random);
            seen.add(i);
        }
        // The iteration order stays as it began, even though the set is shuffled four times during
        // the loop.
        assertEquals(Arrays.asList(11, 12, 13, 14), seen);
        assertEquals(new HashSet<Integer>(seen), new HashSet<Integer>(list(set)));
        // After the shuffles, indexOf still agrees with get for every position.
        for (int i = 0; i < set.size(); i++) {
            assertEquals(i, set.indexOf(set.get(i)));
        }
    }

    @Test
    public void emptyRefusesChanges() {
        @SuppressWarnings("unchecked")
        OrderedSet<String> empty = OrderedSet.EMPTY;
        try {
            empty.add("x");
            fail();
        } catch (UnsupportedOperationException expected) {
        }
        assertTrue(empty.isEmpty());
        // Drawing from an empty set returns null instead of throwing, and a subset of 3 drawn from
        // it is empty.
        assertNull(empty.get(random));
        assertTrue(empty.getSubset(3, random).isEmpty());
    }

    @Test
    public void drawsRandomElementsAndSubsets() {
        MutableOrderedSet<Integer> set = new SimpleOrderedSet<Integer>(Arrays.asList(1, 2, 3, 4, 5));
        for (int i = 0; i < 20; i++) {
            assertTrue(set.contains(set.get(random)));
        }

        OrderedSet<Integer> subset = set.getSubset(3, random);
        assertEquals(3, subset.size());
        assertTrue(set.containsAll(subset));
        // Asking for more elements than the set holds gives all 5. A size of zero or below gives
        // an empty subset.
        assertEquals(set.size(), set.getSubset(10, random).size());
        assertTrue(set.getSubset(0, random).isEmpty());
        assertTrue(set.getSubset(-1, random).isEmpty());
        // drawing leaves the set as it was
        assertEquals(Arrays.asList(1, 2, 3, 4, 5), list(set));
    }
}
