/*
 * Adds distance discounting to the base tax. Tax owed to a non-root parent is the base tax scaled
 * by getDiscounted at the space model's distance between the two nodes. Subclasses define the
 * discount and the what-if queries that price hypothetical moves. The rate is shared by all nodes
 * and can be changed at runtime.
 */
package ch.ethz.icr.growlab.model.orgforms.resources;

import ch.ethz.icr.growlab.model.orgforms.hierarchy.SpatialNode;
import ch.ethz.icr.growlab.model.orgforms.space.SpaceModel;

public abstract class SpatialyDiscountedResourcesModel extends AbstractResourcesModel {
	
	protected final SpaceModel spaceModel;
	
	public SpatialyDiscountedResourcesModel(SpaceModel spaceModel, double taxRate) {
		super(taxRate);		
		this.spaceModel = spaceModel;
	}

	protected final double getTax(final SpatialNode node, final SpatialNode parent) {
        /* Exceptionally has no tax! */
		if(parent.isRoot()) {
			// The base method returns 0 here, so the discount is never applied to a root parent.
			return super.getTax(node, parent);
		}
        double distance = spaceModel.getDistance(node, parent);
        return getDiscounted(distance, super.getTax(node, parent));
	}
	
	public final double getTaxRate(final SpatialNode node) {
        return taxRate;	
	}
	
	/**
	 * Because getTaxRate ignores its node, a new rate applies to every node at once.
	 */
	public final void setTaxRate(double rate) {
        this.taxRate = rate;	
	}

	public abstract double getDiscounted(final double distance, final double r);

	/* Resources of initiator, discounted by its distance to target */
	public double getProjectedResources(final SpatialNode initiator, final SpatialNode target) {
		// Example: resources 4 at a distance where the discount factor is 0.5 project to 2.
		return getDiscounted(spaceModel.getDistance(initiator, target), getResources(initiator));
	}

	public abstract double getWhatIfResources(final SpatialNode node, final SpatialNode insertionPoint, SpatialNode newNode);

	public abstract double getWhatIfContribution(SpatialNode node, final SpatialNode insertionPoint, SpatialNode newNode);

	public abstract double getWhatIfBypass(final SpatialNode parent, final SpatialNode target); 

}
