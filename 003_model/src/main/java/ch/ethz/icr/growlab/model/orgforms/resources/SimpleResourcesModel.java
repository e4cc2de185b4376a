/*
 * Applies one fixed tax rate, given at construction, to every node regardless of its position.
 */
package ch.ethz.icr.growlab.model.orgforms.resources;

import ch.ethz.icr.growlab.model.orgforms.hierarchy.SpatialNode;

public final class SimpleResourcesModel extends AbstractResourcesModel {
	
	public SimpleResourcesModel(double taxRate) {
		super(taxRate);
	}
	
	@Override	
	public final double getTaxRate(SpatialNode node) {
		return taxRate;
	}	

}
