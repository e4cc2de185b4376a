/*
 * Keeps membership in the hash set and order in the list, and every change checks the set first.
 * iterator() marks the list as shared, and the next change goes through modifiable(), which copies
 * the list. An open iterator therefore keeps walking the old list while the set moves on to the
 * copy.
 */
package ch.ethz.icr.growlab.util;

import ch.ethz.icr.growlab.random.Distribution;
import ch.ethz.icr.growlab.random.UniformDistribution;

import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Ordered set backed by a list for the order and a hash set for membership. A duplicate add is
 * ignored. An iterator walks the elements as they were when it was created, so the set may be
 * changed while it is iterated.
 */
public class SimpleOrderedSet<E> extends AbstractCollection<E> implements MutableOrderedSet<E> {

    /**
     * Not final, because modifiable() and clear() replace it while iterators keep the old list.
     */
    private List<E> list = new ArrayList<E>();
    private final Set<E> set = new HashSet<E>();
    /**
     * True while an iterator may still walk the current list; the next change then copies it.
     */
    private boolean shared = false;

    public SimpleOrderedSet() {
    }

    public SimpleOrderedSet(Iterable<? extends E> elements) {
        addAll(elements);
    }

    /**
     * Copy-on-write: only the first change after iterator() copies the list, which costs one pass
     * over it; later changes reuse the copy until another iterator is made.
     */
    private List<E> modifiable() {
        if (shared) {
            list = new ArrayList<E>(list);
            shared = false;
        }
        return list;
    }

    @Override
    public boolean add(E element) {
        // A duplicate returns false without touching the list, so the list never holds an element
        // twice.
        if (!set.add(element)) {
            return false;
        }
        // Because a change only ever copies the list, an iterator made earlier never sees this
        // add.
        modifiable().add(element);
        return true;
    }

    @Override
    public boolean remove(Object element) {
        if (!set.remove(element)) {
            return false;
        }
        modifiable().remove(element);
        return true;
    }

    @Override
    public boolean removeAll(Collection<?> elements) {
        boolean changed = false;
        // It removes through remove one element at a time, so the copy and the list stay
        // consistent.
        for (Object e : elements) {
            changed |= remove(e);
        }
        return changed;
    }

    @Override
    public void clear() {
        set.clear();
        // A fresh list leaves any open iterator's list untouched, and no iterator shares it yet.
        list = new ArrayList<E>();
        shared = false;
    }

    @Override
    public boolean addAll(Iterable<? extends E> elements) {
        boolean changed = false;
        for (E e : elements) {
            changed |= add(e);
        }
        return changed;
    }

    @Override
    public boolean addAll(E[] elements) {
        return addAll((Iterable<E>) Arrays.asList(elements));
    }

    @Override
    public boolean contains(Object element) {
        return set.contains(element);
    }

    @Override
    public int size() {
        return list.size();
    }

    @Override
    public Iterator<E> iterator() {
        // This is set even if the iterator is never used, which costs one extra copy at the next
        // change.
        shared = true;
        final Iterator<E> snapshot = Collections.unmodifiableList(list).iterator();
        return new Iterator<E>() {
            private E last;
            private boolean canRemove = false;

            @Override
            public boolean hasNext() {
                return snapshot.hasNext();
            }

            @Override
            public E next() {
                last = snapshot.next();
                canRemove = true;
                return last;
            }

            @Override
            public void remove() {
                // It allows one remove per next. The element is taken out of the set itself, while
                // the iteration goes on over the old elements.
                if (!canRemove) {
                    throw new IllegalStateException();
                }
                canRemove = false;
                SimpleOrderedSet.this.remove(last);
            }
        };
    }

    @Override
    public E get(int index) {
        return list.get(index);
    }

    @Override
    public E get(Distribution distribution) {
        if (list.isEmpty()) {
            return null;
        }
        // floorMod keeps negative draws in range: -7 over 5 elements gives index 3.
        return list.get(Math.floorMod(distribution.nextInteger(), list.size()));
    }

    @Override
    public int indexOf(Object element) {
        // Checking the set first spares a linear search for an absent element.
        return set.contains(element) ? list.indexOf(element) : -1;
    }

    @Override
    public OrderedSet<E> getSubset(int size, Distribution distribution) {
        // A partial shuffle on a copy, so the set's own order stays unchanged.
        List<E> copy = new ArrayList<E>(list);
        SimpleOrderedSet<E> result = new SimpleOrderedSet<E>();
        // Draws without replacement: each pick takes a random element of the part not yet taken.
        for (int i = 0; i < size && i < copy.size(); i++) {
            // It picks from positions i to the end; with 4 elements and i = 1, r is 1, 2 or 3.
            int r = i + Math.floorMod(distribution.nextInteger(), copy.size() - i);
            Collections.swap(copy, i, r);
            result.add(copy.get(i));
        }
        return result;
    }

    @Override
    public void shuffle(UniformDistribution distribution) {
        // It goes through modifiable so that shuffling never reorders a list an iterator is
        // walking.
        List<E> l = modifiable();
        // Going backwards, position i swaps with the index drawn by getNextInt(0, i).
        for (int i = l.size() - 1; i > 0; i--) {
            Collections.swap(l, i, distribution.getNextInt(0, i));
        }
    }

    /**
     * The type of OrderedSet.EMPTY: an empty set that refuses every change.
     */
    static class Unmodifiable<E> extends SimpleOrderedSet<E> {

        @Override
        public boolean add(E element) {
            // addAll and removeAll go through add and remove, so they also throw once they are
            // given any element.
            throw new UnsupportedOperationException();
        }

        @Override
        public boolean remove(Object element) {
            throw new UnsupportedOperationException();
        }

        @Override
        public void clear() {
            throw new UnsupportedOperationException();
        }

        @Override
        public void shuffle(UniformDistribution distribution) {
            throw new UnsupportedOperationException();
        }
    }
}
