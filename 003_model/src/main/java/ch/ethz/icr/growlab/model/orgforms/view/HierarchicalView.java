/*
 * Draws the spatial hierarchy as a tree over the world map, with resource labels. Each paint takes
 * the hierarchy's current snapshot and makes two passes over the root's non-atomic children. The
 * first pass, drawChildren, recursively draws links from each node's center to its children's
 * centers and then a marker at the node, with link strokes thinning on each level down. The second
 * pass, drawResources, recursively writes each node's resources and, below the top level, its
 * contribution in red or green. Running the link pass first keeps all text on top of the lines.
 */
package ch.ethz.icr.growlab.model.orgforms.view;

import ch.ethz.icr.growlab.model.orgforms.hierarchy.SpatialHierarchy;
import ch.ethz.icr.growlab.model.orgforms.hierarchy.SpatialNode;
import ch.ethz.icr.growlab.model.orgforms.resources.ResourcesModel;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.awt.geom.Line2D;
import java.text.DecimalFormat;
import java.util.Iterator;

public final class HierarchicalView extends AbstractView {


    private final SpatialHierarchy hierarchy;
    private final ResourcesModel resourcesModel;

    /**
     * The negative color is for contributions below zero and the positive color for zero or above.
     * The link color is always replaced by the level shade in drawChildren.
     */
    private final Color negative = new Color(230, 20, 20);
    private final Color positive = new Color(20, 230, 20);
    private final Color link = new Color(20, 20, 230);

    public HierarchicalView(SpatialHierarchy hierarchy, ResourcesModel resourcesModel, int worldXSize, int worldYSize) {
        super(worldXSize, worldYSize);
        this.hierarchy = hierarchy;
        this.resourcesModel = resourcesModel;
    }


    @Override
    protected final void paintComponent(Graphics g) {
        super.paintComponent(g);
        // The local variable shadows the field, so both passes read one snapshot.
        SpatialHierarchy hierarchy = this.hierarchy.getCurrentSpatialHierarchy();

        Graphics2D g2 = (Graphics2D) g;
        Dimension d = getSize();

        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

        // thick stroke
        Stroke lineStroke = new BasicStroke(2.0f);
        g2.setStroke(lineStroke);


        // Links from top-level nodes start at 6 px, and each level down subtracts 1.5 with a floor
        // of 1: 6, 4.5, 3, 1.5, 1.
        float thickness = 6.0f;

        // draw children for all 'big' features
        Iterator<SpatialNode> iterator = hierarchy.getRootSpatialNode().getChildren();
        while (iterator.hasNext()) {
            SpatialNode spatialNode = iterator.next();
            if (!spatialNode.isAtomic()) {
                drawChildren(d, spatialNode, g2, thickness);
            }
        }

        // draw actual resources
        iterator = hierarchy.getRootSpatialNode().getChildren();
        while (iterator.hasNext()) {
            SpatialNode spatialNode = iterator.next();
            if (!spatialNode.isAtomic()) {
                drawResources(d, spatialNode, g2);
            }
        }
    }


    /**
     * Writes labels centered on the node's box, then recurses into non-atomic children; atomic
     * children and their subtrees get no labels. Directly ruled leaves return before any drawing.
     */
    private void drawResources(Dimension d, SpatialNode spatialNode, Graphics2D g2) {
        // do not show labels for direct rules
        if (spatialNode.isDirectRuled() && spatialNode.isLeaf())
            return;

        int startX = getStartX(d, spatialNode);
        int startY = getStartY(d, spatialNode);
        int endX = getEndX(d, spatialNode);
        int endY = getEndY(d, spatialNode);

        int x = getX(endX, startX);
        int y = getY(endY, startY);

        g2.setFont(new Font("SansSerif", Font.PLAIN, 9));
        g2.setColor(Color.black);


        // labels
        double r = resourcesModel.getResources(spatialNode);
        double c = resourcesModel.getContribution(spatialNode);

        // The pattern gives two decimals and no leading integer zero: 0.5 becomes ".50", 3 becomes
        // "3.00" and -0.25 becomes "-.25".
        DecimalFormat format = new DecimalFormat("#.00");
        String rString = format.format(r);
        String cString = format.format(c);

        // resources
        int rWidth = g2.getFontMetrics().stringWidth(rString);

        // Nodes directly under the root show only resources, 3 px above the box's bottom edge, and
        // only when the box is taller than 11 px.
        if (spatialNode.getParent().isRoot()) {
            if (endY - startY > 11) { // minimal height to print

                // global nucleus
                g2.drawString(rString,
                        x - rWidth / 2,
                        endY - 3);
            }
        } else {
            // organization

            if (endY - startY > 11) { // minimal height to print
                // local symbol
                g2.drawString(rString,
                        x - rWidth / 2,
                        y + 11);
            }

            // Lower-level nodes show resources just below the center and, when the box is taller
            // than 12 px, the contribution just above it.
            int cWidth = g2.getFontMetrics().stringWidth(cString);

            if (c < 0)
                g2.setColor(negative);
            else
                g2.setColor(positive);

            if (endY - startY > 12) { // minimal height to print
                // contributions
                g2.drawString(cString,
                        x - cWidth / 2,
                        y - 3);
            }

        }


        // Recursion stops at atomic children.
        Iterator<SpatialNode> it = spatialNode.getChildren();

        while (it.hasNext()) {
            SpatialNode child = it.next();

            if (!child.isAtomic()) {
                drawResources(d, child, g2);
            }
        }
    }

    /**
     * Draws links from this node's center to each non-atomic child's center and then recurses into
     * that child before moving to the next. Once all links are drawn it puts a level-dependent
     * marker at the node, so the marker lies above its own links. Directly ruled leaf children get
     * neither a link nor a recursive visit.
     */
    private void drawChildren(Dimension d, SpatialNode spatialNode, Graphics2D g2, float thickness) {
        int startX = getStartX(d, spatialNode);
        int startY = getStartY(d, spatialNode);
        int endX = getEndX(d, spatialNode);
        int endY = getEndY(d, spatialNode);

        int x = getX(endX, startX);
        int y = getY(endY, startY);

        Iterator<SpatialNode> it = spatialNode.getChildren();
        while (it.hasNext()) {
            SpatialNode child = it.next();

            if (!child.isAtomic()) {
                // do not show for direct rules
                if (child.isDirectRuled() && child.isLeaf()) {
                    continue;
                }

                int childStartX = getStartX(d, child);
                int childStartY = getStartY(d, child);
                int childEndX = getEndX(d, child);
                int childEndY = getEndY(d, child);

                int childX = getX(childEndX, childStartX);
                int childY = getY(childEndY, childStartY);

                g2.setColor(link);

                // The shade depends on the parent's level: light blue at level 1, darker further
                // down, and near-black from level 7.
                switch (spatialNode.getLevel()) {
                    case 1:
                        g2.setColor(new Color(180, 180, 220));
                        break;
                    case 2:
                        g2.setColor(new Color(130, 130, 190));
                        break;
                    case 3:
                        g2.setColor(new Color(80, 80, 160));
                        break;
                    case 4:
                        g2.setColor(new Color(30, 30, 130));
                        break;
                    case 5:
                        g2.setColor(new Color(30, 30, 100));
                        break;
                    case 6:
                        g2.setColor(new Color(30, 30, 70));
                        break;
                    default:
                        g2.setColor(new Color(10, 10, 40));
                        break;
                }

                // The previous stroke is restored after the link, so the thickness does not leak
                // into the marker drawing.
                Stroke oldStroke = g2.getStroke();

                // thick stroke
                Stroke lineStroke = new BasicStroke(thickness);
                g2.setStroke(lineStroke);

                g2.draw(new Line2D.Float(x, y, childX, childY));

                // back to default stroke
                g2.setStroke(oldStroke);

                // Children get a thinner stroke, floored at 1 px.
                drawChildren(d, child, g2, Math.max(thickness - 1.5f, 1));
            }
        }

        // The marker size comes from the box height (end minus start in y).
        int width = endY - startY;
        int level = spatialNode.getLevel();

        Color color = Color.black;
        g2.setStroke(new BasicStroke(1f));
        // Level 1 nodes get a circle a third of the box height, filled red and outlined black,
        // with a 1.5 px outline when the diameter exceeds 6. A 60 px box gives diameter 20
        // centered on the node.
        if (level == 1) {

            g2.setColor(capitalBorder);

            int w = width / 3;
            int hw = w / 2;
            g2.fillOval(x - hw, y - hw, w, w);
            g2.setColor(color);

            if (w > 6)
                g2.setStroke(new BasicStroke(1.5f));
            g2.drawOval(x - hw, y - hw, w, w);
            g2.setStroke(new BasicStroke(1f));
        } else if (level == 2) {
            // Level 2 gets a 6 px dot, level 3 a 4 px dot, and any deeper level a 2 px dot.
            g2.setColor(color);
            g2.fillOval(x - 3, y - 3, 6, 6);
        } else if (level == 3) {
            g2.setColor(color);
            g2.fillOval(x - 2, y - 2, 4, 4);
        } else if (level == 4) {
            g2.setColor(color);
            g2.fillOval(x - 1, y - 1, 2, 2);
        } else if (level == 5) {
            g2.setColor(color);
            g2.fillOval(x - 1, y - 1, 2, 2);
        } else {
            g2.setColor(color);
            g2.fillOval(x - 1, y - 1, 2, 2);
        }
    }

    /**
     * Fill color for the level 1 markers.
     */
    private final Color capitalBorder = Color.red;


    private static final Color[] colormap = new Color[]{Color.black, Color.black,
            new Color(30, 30, 30),
            new Color(60, 60, 60),
            new Color(90, 90, 90),
            new Color(120, 120, 120)};

}
