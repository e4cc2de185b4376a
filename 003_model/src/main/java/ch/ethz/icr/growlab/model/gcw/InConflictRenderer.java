/*
 * Paints a map shape by the conflict state of the groups on it. A single group in conflict gives
 * solid red, a pair with either group in conflict gives a red and white checker, and any other
 * count gives solid red when at least one group is in conflict. Nothing is painted when no group
 * is in conflict or when the set is null.
 */
package ch.ethz.icr.growlab.model.gcw;

import ch.ethz.icr.growlab.util.OrderedSet;
import ch.ethz.icr.growlab.view.ElementsRenderer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.TexturePaint;
import java.awt.image.BufferedImage;
import java.util.Iterator;

public class InConflictRenderer implements ElementsRenderer<SimpleGCWGroup> {
    public String getName() {
        return "In Conflict";
    }

    public void draw(OrderedSet<SimpleGCWGroup> elements, Graphics2D g2, Shape shape) {
        if (elements != null) {
            Paint paint = null;
            if (elements.size() == 1) {
                SimpleGCWGroup actor = (SimpleGCWGroup) elements.get(0);
                if (actor != null && actor.isInConflict()) {
                    paint = Color.red;
                }
            } else if (elements.size() != 2) {
                for (Iterator<SimpleGCWGroup> iterator = elements.iterator(); iterator.hasNext();) {
                    SimpleGCWGroup group = iterator.next();
                    if (group.isInConflict()) {
                        paint = Color.red;
                        break;
                    }
                }
            } else { // 2
                SimpleGCWGroup actor1 = (SimpleGCWGroup) elements.get(0);
                SimpleGCWGroup actor2 = (SimpleGCWGroup) elements.get(1);
                if (actor1.isInConflict() || actor2.isInConflict()) {
                    paint = createPaint(g2, Color.red, Color.white);
                }
            }

            if (paint != null) {
                g2.setPaint(paint);
                g2.fill(shape);
            }
        }
    }

    private Paint createPaint(Graphics2D g, Color color1, Color color2) {
        // Red fills the 4×4 tile and white covers its top-right and bottom-left 2×2 squares, so
        // TexturePaint tiles it as a checkerboard of 2-pixel squares.
        BufferedImage image = g.getDeviceConfiguration().createCompatibleImage(4, 4);
        Graphics2D ig = (Graphics2D) image.getGraphics();
        ig.setColor(color1);
        ig.fillRect(0, 0, 4, 4);
        ig.setColor(color2);
        ig.fillRect(2, 0, 2, 2);
        ig.fillRect(0, 2, 2, 2);
        ig.dispose();

        Paint color = new TexturePaint(image, new Rectangle(4, 4));
        return color;
    }
}
