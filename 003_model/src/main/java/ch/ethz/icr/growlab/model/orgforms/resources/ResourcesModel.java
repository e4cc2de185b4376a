/*
 * Resource queries on hierarchy nodes: a node's total and what its subtree passes upward.
 */
package ch.ethz.icr.growlab.model.orgforms.resources;

import ch.ethz.icr.growlab.model.orgforms.hierarchy.SpatialNode;

public interface ResourcesModel {

	double getResources(SpatialNode node);

	public double getContribution(final SpatialNode node);
	
}
