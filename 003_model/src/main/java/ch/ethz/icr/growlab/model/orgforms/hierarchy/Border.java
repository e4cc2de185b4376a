/*
 * Holds a pair of spatial nodes fixed at construction, read back through one getter for each.
 */
package ch.ethz.icr.growlab.model.orgforms.hierarchy;

public class Border {

	private final SpatialNode	node;

	private final SpatialNode	otherNode;

	public Border(SpatialNode node, SpatialNode otherNode) {
		this.node = node;
		this.otherNode = otherNode;
	}

	public SpatialNode getNode() {
		return node;
	}

	public SpatialNode getOtherNode() {
		return otherNode;
	}
}
