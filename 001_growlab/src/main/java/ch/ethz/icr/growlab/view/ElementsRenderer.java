package ch.ethz.icr.growlab.view;

import ch.ethz.icr.growlab.util.OrderedSet;

import java.awt.Graphics2D;
import java.awt.Shape;

/**
 * Draws all the elements that share one cell into that cell's shape.
 */
public interface ElementsRenderer<E> {

    String getName();

    void draw(OrderedSet<E> elements, Graphics2D g2, Shape shape);
}
