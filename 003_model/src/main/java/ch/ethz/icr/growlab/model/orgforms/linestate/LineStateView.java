/*
 * Draws the resources of each actor in row 0 as text in a Swing panel. A node's horizontal
 * position comes from its x coordinate scaled to the panel width. Its vertical band comes from its
 * level scaled by the deepest level found among the row's nodes. Painting reads the hierarchy and
 * resources model live, so each repaint shows their current state.
 */
package ch.ethz.icr.growlab.model.orgforms.linestate;

import ch.ethz.icr.growlab.model.orgforms.hierarchy.SpatialHierarchy;
import ch.ethz.icr.growlab.model.orgforms.hierarchy.SpatialNode;
import ch.ethz.icr.growlab.model.orgforms.resources.ResourcesModel;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.text.NumberFormat;

import javax.swing.JPanel;

public class LineStateView extends JPanel {

	private final SpatialHierarchy hierarchy;
	private final ResourcesModel resourcesModel;
	private final int worldXSize;

	public LineStateView(SpatialHierarchy hierarchy, ResourcesModel resourcesModel, int worldXSize) {
		this.hierarchy = hierarchy;
		this.resourcesModel = resourcesModel;
		this.worldXSize = worldXSize;
	}
	
    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        Dimension d = getSize();

		g.setColor(Color.black);

        NumberFormat nf = NumberFormat.getInstance();
        nf.setMaximumFractionDigits(2);
        
        // The first pass finds the deepest level in the row, which then serves as the divisor when
        // mapping levels onto the panel height.
        int depth = 0;
        for(int x = 0;x<worldXSize;x++) {
			SpatialNode node = hierarchy.getSpatialNode(x, 0);
			if(node.getLevel()>depth) {
				depth = node.getLevel();
			}
		}

        for(int x = 0;x<worldXSize;x++) {
			SpatialNode node = hierarchy.getSpatialNode(x, 0);
			double r = resourcesModel.getResources(node);
			// The text starts 20 pixels below the top of the node's level band.
			g.drawString(nf.format(r), getStartX(d, node), getStartY(d, node, depth)+20);
		}

    }
    
    /**
     * Combines the four edge methods into the node's cell rectangle.
     */
    final Rectangle getRectangle(Dimension d, SpatialNode node, int depth) {
    	int x1 = getStartX(d, node);
    	int x2 = getEndX(d, node);
    	int y1 = getStartY(d, node, depth);
    	int y2 = getEndY(d, node, depth);
    	return new Rectangle(x1, y1, x2 - x1, y2 - y1);
    }

	/**
	 * Example: with width 500 and 5 positions, x=2 starts at 200 and, through getEndX, ends at
	 * 300.
	 */
	final int getStartX(Dimension d, SpatialNode spatialNode) {
		return (int)((double)(d.width*spatialNode.getSpatialObject().getX())/(double)(worldXSize));
	}

	final int getEndX(Dimension d, SpatialNode spatialNode) {
		return (int)(d.width*(spatialNode.getSpatialObject().getX()+1.0)/worldXSize);
	}

	/**
	 * Level 1 starts at the top. With depth 3 and height 300, level 2 spans pixels 100 to 200.
	 */
	final int getStartY(Dimension d, SpatialNode spatialNode, int depth) {
		return (int)((double)(d.height*(spatialNode.getLevel()-1))/(double)depth);
	}
	
	final int getEndY(Dimension d, SpatialNode spatialNode, int depth) {
		return (int)((double)(d.height*spatialNode.getLevel())/(double)depth);
	}
}
