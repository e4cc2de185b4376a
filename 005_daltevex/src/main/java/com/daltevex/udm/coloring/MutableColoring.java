/*
 * Adds writing to a coloring: setting an element's color and clearing the coloring.
 */
package com.daltevex.udm.coloring;

import java.awt.Color;

public interface MutableColoring<E> extends Coloring<E> {

    void setColor(E element, Color color);

    void clearColoring();

}
