package ch.ethz.icr.growlab.view;

import ch.ethz.icr.growlab.space.twod.TwoDLocation;
import ch.ethz.icr.growlab.space.twod.TwoDSpace;

import java.awt.Graphics2D;
import java.awt.Shape;
import java.util.ArrayList;
import java.util.List;

/**
 * Renders the locations of a space themselves: every renderer draws every location into its
 * shape, given in view coordinates.
 *
 * @param <E> The type of location.
 */
public class ElementViewRenderer<E extends TwoDLocation> extends AbstractViewRenderer {
    private final TwoDSpace<E> space;
    private final TwoDSpaceView view;
    private final List<ElementRenderer<E>> renderers = new ArrayList<ElementRenderer<E>>();

    public ElementViewRenderer(TwoDSpace<E> space, TwoDSpaceView view) {
        this.space = space;
        this.view = view;
    }

    @Override
    public String getName() {
        return "Locations";
    }

    public void addRenderer(ElementRenderer<E> renderer) {
        renderers.add(renderer);
    }

    @Override
    public void draw(Graphics2D g2, Shape shape) {
        // Renderers paint in insertion order, so a later renderer paints over an earlier one.
        for (ElementRenderer<E> renderer : renderers) {
            for (E location : space.orderedIterator()) {
                renderer.draw(location, g2, view.getShape(location));
            }
        }
    }
}
