/*
 * Read-only mapping from elements of type E to colors: it can be iterated, queried for each
 * element, and observed through coloring listeners that are added or removed.
 */
package com.daltevex.udm.coloring;

import java.awt.Color;

/**
 * Elements that may have their own colors.
 */

public interface Coloring<E> extends Iterable<E> {

    boolean isColored(E element);

    Color getColor(E element);

    void addColoringListener(ColoringListener<E> coloringListener);

    void addWeakColoringListener(ColoringListener<E> coloringListener);

    void removeColoringListener(ColoringListener<E> coloringListener);

    void removeColoringListeners();
}
