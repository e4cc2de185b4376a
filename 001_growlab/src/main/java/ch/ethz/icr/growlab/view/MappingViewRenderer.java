/*
 * Draws a named layer in which each enabled ElementsRenderer is called once per location of the
 * mapping's space, with the elements the mapping puts there. Renderers are kept in a list, which
 * fixes the drawing order, and in an enabled set, which allows toggling. Adding a renderer enables
 * it, and each toggle repaints the view.
 */
package ch.ethz.icr.growlab.view;

import ch.ethz.icr.growlab.mapping.Mapping;
import ch.ethz.icr.growlab.space.twod.TwoDLocation;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Renders, in each cell of the space, all the elements that a mapping puts there together.
 *
 * @param <E> The type of element.
 */
public class MappingViewRenderer<E> extends AbstractViewRenderer {
    private final String name;
    private final Mapping<E, TwoDLocation> mapping;
    private final TwoDSpaceView view;
    private final List<ElementsRenderer<E>> renderers = new ArrayList<ElementsRenderer<E>>();
    /**
     * Raw type so that setEnabled can take any renderer. Membership in this set, not the list
     * order, decides whether a renderer draws.
     */
    private final Set<ElementsRenderer> enabledRenderers = new HashSet<ElementsRenderer>();

    public MappingViewRenderer(String name, Mapping<E, TwoDLocation> mapping, TwoDSpaceView view) {
        this.name = name;
        this.mapping = mapping;
        this.view = view;
    }

    @Override
    public String getName() {
        return name;
    }

    public void addRenderer(ElementsRenderer<E> renderer) {
        renderers.add(renderer);
        setEnabled(renderer, true);
    }

    public Iterable<ElementsRenderer<E>> getRenderers() {
        return renderers;
    }

    @Override
    public void draw(Graphics2D g2, Shape shape) {
        for (ElementsRenderer<E> renderer : renderers) {
            if (enabledRenderers.contains(renderer)) {
                for (TwoDLocation location : mapping.getSpace().orderedIterator()) {
                    // As in OneToOneMappingViewRenderer, the renderer draws relative to the
                    // cell's corner, clipped to the cell.
                    Shape s = view.getShape(location);
                    Rectangle bounds = s.getBounds();
                    // Example: with bounds at (40, 20) and size 10 by 10, the renderer's point (0,
                    // 0) lands on view point (40, 20), and anything past (10, 10) is cut off.
                    Graphics2D g3 = (Graphics2D) g2.create(bounds.x, bounds.y, bounds.width, bounds.height);
                    // The shape is shifted by the same offset so that it matches g3's origin, and
                    // the corner of its bounding box becomes (0, 0), also for a hexagon.
                    Shape ts = AffineTransform.getTranslateInstance(-bounds.x, -bounds.y).createTransformedShape(s);
                    renderer.draw(mapping.getElements(location), g3, ts);
                    // Each per-cell copy is disposed as soon as its renderer returns, so one copy
                    // is not left open for every cell.
                    g3.dispose();
                }
            }
        }
    }

    public boolean isEnabled(ElementsRenderer<E> renderer) {
        return enabledRenderers.contains(renderer);
    }

    /**
     * Any change repaints the whole view.
     */
    public void setEnabled(ElementsRenderer renderer, boolean enabled) {
        if (enabled) {
            enabledRenderers.add(renderer);
        } else {
            enabledRenderers.remove(renderer);
        }
        view.repaint();
    }
}
