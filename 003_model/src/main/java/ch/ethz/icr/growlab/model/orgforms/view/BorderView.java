/*
 * Draws cluster borders over the world grid. For each cell it looks up the actor at that location,
 * its spatial node and its pixel box, and then visits each neighbor that the mapping reports. If
 * the hierarchy says the two actors' top-level parents are adjacent, a thick black line goes on
 * the shared edge. Otherwise, if the actor's parent is a molecule and the two actors have
 * different founders, a thin light-gray line marks the edge. The edge's orientation and position
 * come from comparing the two cell centers.
 */
package ch.ethz.icr.growlab.model.orgforms.view;

import ch.ethz.icr.growlab.mapping.OneToOneMapping;
import ch.ethz.icr.growlab.model.orgforms.actor.Actor;
import ch.ethz.icr.growlab.model.orgforms.hierarchy.SpatialHierarchy;
import ch.ethz.icr.growlab.model.orgforms.hierarchy.SpatialNode;
import ch.ethz.icr.growlab.space.twod.SimpleTwoDSpace;
import ch.ethz.icr.growlab.space.twod.TwoDLocation;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.util.Iterator;

public final class BorderView extends AbstractView {


    /**
     * The grid maps cell coordinates to locations, the mapping turns locations into actors and
     * neighbors, and the hierarchy gives each actor's node.
     */
    private final SimpleTwoDSpace space;
    private final OneToOneMapping<Actor, TwoDLocation> mapping;
    private final SpatialHierarchy hierarchy;


    public BorderView(SimpleTwoDSpace space, OneToOneMapping<Actor, TwoDLocation> mapping, SpatialHierarchy hierarchy, int worldXSize, int worldYSize) {
        super(worldXSize, worldYSize);
        this.space = space;
        this.mapping = mapping;
        this.hierarchy = hierarchy;
    }


    @Override
    protected final void paintComponent(Graphics g) {
        super.paintComponent(g);
        Graphics2D g2 = (Graphics2D) g;

        Dimension d = getSize();

        // Created once per paint and reused for every molecule edge.
        Stroke moleculeStroke = new BasicStroke(0.5f);

        for (int x = 0; x < worldXSize; x++) {
            for (int y = 0; y < worldYSize; y++) {

                // Every cell is expected to hold an actor, since its coordinates are read right
                // below.
                Actor actor = mapping.getElement(space.getElementAt(x, y));

                SpatialNode actorNode = hierarchy.getSpatialNode(actor);

                // drawing adjacency borders

                int startX = getStartX(d, actor.getX());
                // These boxes use the actor's own coordinates, not the loop's x and y.
                int startY = getStartY(d, actor.getY());
                int endX = getEndX(d, actor.getX());
                int endY = getEndY(d, actor.getY());

                int screenX = getX(endX, startX);
                int screenY = getY(endY, startY);

                // Neighbors come from the mapping for the same actor found above.
                Iterable<Actor> neighbors = mapping.getNeighbors(mapping.getElement(space.getElementAt(x, y)));
                Iterator<Actor> iterator = neighbors.iterator();
                while (iterator.hasNext()) {
                    Actor neighbor = iterator.next();
                    SpatialNode neighborNode = hierarchy.getSpatialNode(neighbor);

                    // Only checked when assertions are enabled; a null node would otherwise fail
                    // on the getTopParent calls.
                    assert actorNode != null : actorNode;
                    assert neighborNode != null : neighborNode;

                    // drawing boundaries between adjacent cluster structures

                    if (hierarchy.isAdjacent(actorNode.getTopParent(), neighborNode.getTopParent())) {

                        // The stroke width is a tenth of the cell's pixel width, using integer
                        // division. A 40 px cell gives 4, and cells narrower than 10 px give 0,
                        // which BasicStroke draws as the thinnest line.
                        g2.setColor(Color.black);
                        Stroke borderStroke = new BasicStroke((endX - startX) / 10);
                        g2.setStroke(borderStroke);

                        // drawBorder uses the color and stroke set just above.
                        drawBorder(d, neighbor, screenX, g2, startX, screenY, endX, startY, endY);

                    } else {

                        // Only actors whose parent is a molecule get the inner gray lines, and
                        // only toward neighbors with another founder.
                        if (actorNode.getParent().isMolecule() && !actorNode.getFounder().equals(neighborNode.getFounder())) {

                            int neighborStartX = getStartX(d, neighbor.getX());
                            int neighborStartY = getStartY(d, neighbor.getY());
                            int neighborEndX = getEndX(d, neighbor.getX());
                            int neighborEndY = getEndY(d, neighbor.getY());

                            int neighborScreenX = getX(neighborEndX, neighborStartX);
                            int neighborScreenY = getY(neighborEndY, neighborStartY);

                            // drawing borders between subordinates in molecule structure

                            g2.setColor(Color.lightGray);
                            g2.setStroke(moleculeStroke);

                            // if they're vertical neighbors
                            if (screenX == neighborScreenX) {

                                // Equal center columns mean the neighbor is above or below, so a
                                // horizontal line spans the cell at the midpoint of the two
                                // centers. Centers at y 50 and 70 give a line at y 60. Ending at
                                // endX - 1 keeps the line inside the cell.
                                g2.drawLine(startX, (screenY + neighborScreenY) / 2, endX - 1, (screenY + neighborScreenY) / 2);
                            }
                            // if they're horizontal neighbors
                            else {
                                // Otherwise the neighbor is left or right, and a vertical line is
                                // drawn at the midpoint of the two center columns.
                                g2.drawLine((screenX + neighborScreenX) / 2, startY, (screenX + neighborScreenX) / 2, endY - 1);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Same edge geometry as the molecule branch, computed from the neighbor's own pixel box; color
     * and stroke come from the caller.
     */
    private void drawBorder(Dimension d, Actor neighbor, int screenX, Graphics2D g2, int startX, int screenY, int endX, int startY, int endY) {
        int neighborStartX = getStartX(d, neighbor.getX());
        int neighborStartY = getStartY(d, neighbor.getY());
        int neighborEndX = getEndX(d, neighbor.getX());
        int neighborEndY = getEndY(d, neighbor.getY());

        int neighborScreenX = getX(neighborEndX, neighborStartX);
        int neighborScreenY = getY(neighborEndY, neighborStartY);

        // if they're vertical neighbors
        if (screenX == neighborScreenX) {
            g2.drawLine(startX, (screenY + neighborScreenY) / 2, endX - 1, (screenY + neighborScreenY) / 2);
        }
        // if they're horizontal neighbors
        else {
            g2.drawLine((screenX + neighborScreenX) / 2, startY, (screenX + neighborScreenX) / 2, endY - 1);
        }
    }
}
