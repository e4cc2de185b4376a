package ch.ethz.icr.growlab.model.orgforms.resources;

import ch.ethz.icr.growlab.model.orgforms.actor.Actor;
import ch.ethz.icr.growlab.model.orgforms.function.FunctionModel;
import ch.ethz.icr.growlab.model.orgforms.hierarchy.SpatialNode;
import ch.ethz.icr.growlab.model.orgforms.space.SpaceModel;

import java.util.Iterator;

/**
 * Taxes a node's whole subtree total, scaled by functionModel at the distance to the parent.
 */
public final class SimpleSpatialyDiscountedResourcesModel extends SpatialyDiscountedResourcesModel {
	
	private FunctionModel functionModel;
	
	public SimpleSpatialyDiscountedResourcesModel(SpaceModel spaceModel, 
			FunctionModel functionModel, double taxRate) {

		/*
		 * Note that:
		 * getResources = getOwnResources + getContribution (for children) - getOwnTax(But not taxes of children!)
		 */
		
		super(spaceModel, taxRate);
		this.functionModel = functionModel;
	}

	/**
	 * Untaxed here, since getResources takes the tax once from the total.
	 */
	final double getOwnResources(final SpatialNode node) {
        Actor actor = (Actor)node.getSpatialObject();
        return actor.getResources();         
	}

	
    /* Total resources of node: Own resources + contribution of children - Own taxes */
	public final double getResources(final SpatialNode node) {
        double r = getOwnResources(node);
        Iterator<?> iterator = node.getChildren();
        while(iterator.hasNext()) {
        	SpatialNode child = (SpatialNode) iterator.next();
        	r+=getContribution(child);
        }
        // Own 1 plus two contributions of 0.5 gives r = 2; the tax is then 2 × rate × the
        // functionModel value at the parent distance, or own 1 × rate under the root.
        return r-getTax(r, node);
	}
	
	/* Hypothetical resources a node would have if newNode were inserted under insertionPoint.
	 * To speed up -we do not check if the new insertionPoint is truly a child of oldParent.*/
	public final double getWhatIfResources(final SpatialNode node, final SpatialNode insertionPoint, SpatialNode newNode) {
        double r = getOwnResources(node);
        Iterator<?> iterator = node.getChildren();
        while(iterator.hasNext()) {
        	SpatialNode child = (SpatialNode) iterator.next();
        	r+=getWhatIfContribution(child, insertionPoint, newNode);
        }
        // newNode counts at insertionPoint as if already its child, taxed by the distance to
        // insertionPoint.
        if(node.equals(insertionPoint)) {
        	r+=getContribution(newNode, insertionPoint);
        }
        return r - getTax(r,node);
	}

	/* What would my resources be if child, who is moved under grandfather, did not have an intermediator?*/
	public final double getWhatIfBypass(final SpatialNode parent, final SpatialNode target) {
        // Target keeps its atomic children; its other children are counted as if directly under
        // parent.
        double r = getOwnResources(parent);
        /* Contributions from the other children of parent */
        Iterator<?> iterator = parent.getChildren();
        while(iterator.hasNext()) {
        	SpatialNode child = (SpatialNode) iterator.next();
        	if(!child.equals(target)) {
        		r+=getContribution(child);
        	}
        }

        Iterator<?> iterator2 = target.getChildren();
        while(iterator2.hasNext()) {
        	SpatialNode child = (SpatialNode) iterator2.next();
        	if(!child.isAtomic()) {
        		r+=getContribution(child, parent);
        	}
        }

        /* Tax on target's own resources and contributions of its atomic children */
        double t = getOwnResources(target);
        Iterator<?> iterator3 = target.getChildren();
        while(iterator3.hasNext()) {
        	SpatialNode child = (SpatialNode) iterator3.next();
        	if(child.isAtomic()) {
        		t+=getContribution(child, target);
        	}
        }
        r+=getTax(t, target);
		return r - getTax(r, parent);		
	}
	
	/* Contribution by any child/subordinate (not trimmed for self-taxation) */
	public final double getContribution(SpatialNode node) {
        double r = getOwnResources(node);
        Iterator<?> iterator = node.getChildren();
        while(iterator.hasNext()) {
        	SpatialNode child = (SpatialNode) iterator.next();
        	r+=getContribution(child);
        }
        // Only the tax is returned: the share passed to the node's actual parent.
        return getTax(r, node);
	}

	double getContribution(SpatialNode node, final SpatialNode parent) {		
        double r = getOwnResources(node);
        Iterator<?> iterator = node.getChildren();
        while(iterator.hasNext()) {
        	SpatialNode child = (SpatialNode) iterator.next();
        	r+=getContribution(child, node);
        }
        return getTax(r, node, parent);
	}

	
	/* Contribution to any parent (not trimmed for self-taxation) resulting from hierarchical variations at a node */
	public final double getWhatIfContribution(SpatialNode node, final SpatialNode insertionPoint, SpatialNode newNode) {
        double r = getOwnResources(node);
        Iterator<?> iterator = node.getChildren();
        while(iterator.hasNext()) {
        	SpatialNode child = (SpatialNode) iterator.next();
        	r+=getWhatIfContribution(child, insertionPoint, newNode);
        }
        if(node.equals(insertionPoint)) {
        	r+=getContribution(newNode, insertionPoint);
        }
        return getTax(r, node);
	}

    private double getTax(double r, SpatialNode node) {
		// Node must have a non-null parent.
		return getTax(r,node,node.getParent());
    }
    
    /**
     * Under the root the tax ignores r and distance: only own resources times the rate.
     */
    private double getTax(double r, SpatialNode node, SpatialNode parent) {
		if(parent.isRoot()) {		
        	return getOwnResources(node)*getTaxRate(node);
		}
        double distance = spaceModel.getDistance(node, parent);
        return getDiscounted(distance, r*getTaxRate(node));
    }
	
	public final double getDiscounted(double distance, double r) {
		return r*functionModel.getValue(distance);
	}

}
