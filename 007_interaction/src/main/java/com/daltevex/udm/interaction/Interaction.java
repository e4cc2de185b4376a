package com.daltevex.udm.interaction;

import com.daltevex.udm.coloring.Coloring;
import com.daltevex.udm.filter.Filter;
import com.daltevex.udm.selection.Selection;
import com.daltevex.udm.selection.SingleSelection;

public interface Interaction<E> {
    /**
     * Declaration order fixes ordinal() and compareTo, so reordering these constants changes any
     * code that compares states.
     */
    enum State {
        Filtered,
        Normal,
        Colored,
        Selected,
        Probed,
    }

     /**
      * Holds every State constant, plus combined constants for an element that is probed while
      * also colored or selected.
      */
     enum ExtendedState {
        Filtered,
        Normal,
        Colored,
        ColoredProbed,
        Selected,
        SelectedProbed,
        Probed,
    }

    Selection<E> getSelection();

    SingleSelection<E> getProbing();

    Filter<E> getFilter();

    Coloring<E> getColoring();

    /**
     * Returns the state of an element.
     */
    State getState(E element);

    /**
     * Returns the extended state of an element. Compared to getState, determines whether an
     * element has multiple states, e.g. both probing and coloring.
     */
    ExtendedState getExtendedState(E element);

    void addInteractionListener(InteractionListener<E> listener);

    void removeInteractionListener(InteractionListener<E> listener);
}
