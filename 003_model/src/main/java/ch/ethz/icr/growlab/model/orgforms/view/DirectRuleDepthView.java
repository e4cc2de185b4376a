/*
 * Paints the grid's background shading. Each cell is filled with a near-white tone when its
 * actor's spatial node is directly ruled and a slightly darker gray otherwise. The cell's pixel
 * box comes from AbstractView's scaling. Every cell is filled on each paint, so the whole panel is
 * covered as long as each location maps to an actor.
 */
package ch.ethz.icr.growlab.model.orgforms.view;

import ch.ethz.icr.growlab.mapping.OneToOneMapping;
import ch.ethz.icr.growlab.model.orgforms.actor.Actor;
import ch.ethz.icr.growlab.model.orgforms.hierarchy.SpatialHierarchy;
import ch.ethz.icr.growlab.model.orgforms.hierarchy.SpatialNode;
import ch.ethz.icr.growlab.space.twod.SimpleTwoDSpace;
import ch.ethz.icr.growlab.space.twod.TwoDLocation;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;

public final class DirectRuleDepthView extends AbstractView {

    private final SimpleTwoDSpace space;
    private final OneToOneMapping<Actor, TwoDLocation> mapping;
    private final SpatialHierarchy hierarchy;


    public DirectRuleDepthView(SimpleTwoDSpace space, OneToOneMapping<Actor, TwoDLocation> mapping, SpatialHierarchy hierarchy,
                        int worldXSize, int worldYSize) {
        super(worldXSize, worldYSize);
        this.space = space;
        this.mapping = mapping;
        this.hierarchy = hierarchy;
    }

    /**
     * Both tones are light, so lines drawn by other views stay visible on top.
     */
    private final Color directRule = new Color(250, 250, 250);
    private final Color indirectRule = new Color(230, 230, 230);


    @Override
    protected final void paintComponent(Graphics g) {
        super.paintComponent(g);
        Graphics2D g2 = (Graphics2D) g;

        Dimension d = getSize();

        for (int x = 0; x < worldXSize; x++) {
            for (int y = 0; y < worldYSize; y++) {
                // Each cell must resolve to an actor, since its coordinates are read next.
                Actor actor = mapping.getElement(space.getElementAt(x, y));

                int startX = getStartX(d, actor.getX());
                int startY = getStartY(d, actor.getY());
                int endX = getEndX(d, actor.getX());
                int endY = getEndY(d, actor.getY());

                // Width and height are end minus start, and each end edge equals the next cell's
                // start edge, so neighboring rectangles meet without gaps or overlap.
                int width = getWidth(endX, startX);
                int height = getHeight(endY, startY);

                // The node is used without a null check, so every actor needs a node in the
                // hierarchy.
                SpatialNode node = hierarchy.getSpatialNode(actor);

                // direct rule background
                Color color;
                if (node.isDirectRuled())
                    color = directRule;
                else
                    color = indirectRule;

                g2.setColor(color);
                g2.fillRect(startX, startY, width, height);
            }
        }
    }
}
