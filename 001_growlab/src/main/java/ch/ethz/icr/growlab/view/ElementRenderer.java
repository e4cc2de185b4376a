package ch.ethz.icr.growlab.view;

import java.awt.Graphics2D;
import java.awt.Shape;

/**
 * Draws one element into the shape of the cell it occupies.
 */
public interface ElementRenderer<E> {

    String getName();

    void draw(E element, Graphics2D g2, Shape shape);
}
