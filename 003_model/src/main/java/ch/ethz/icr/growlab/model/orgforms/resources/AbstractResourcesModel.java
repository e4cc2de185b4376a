/*
 * Computes resources over a node tree. A node's total is its actor's resources minus its own tax,
 * plus the contribution of each child subtree. A contribution is the subtree root's tax plus its
 * descendants' contributions, summed recursively, so only taxes flow upward. Tax is the actor's
 * resources times getTaxRate, which subclasses supply.
 */
package ch.ethz.icr.growlab.model.orgforms.resources;

import ch.ethz.icr.growlab.model.orgforms.actor.Actor;
import ch.ethz.icr.growlab.model.orgforms.hierarchy.SpatialNode;

import java.util.Iterator;

public abstract class AbstractResourcesModel implements ResourcesModel {

	double taxRate;
	
	public void setGradient(final double gradient) {
	}
	
	public AbstractResourcesModel(final double taxRate) {
		this.taxRate = taxRate;
	}
	
	/**
	 * Example: with rate 0.5, a node under root with two leaf children of 1 each totals 1 + 0.5 +
	 * 0.5 = 2.
	 */
	@Override
	public double getResources(final SpatialNode node) {
        double r = getOwnResources(node);
        Iterator<?> iterator = node.getChildren();
        while(iterator.hasNext()) {
        	SpatialNode child = (SpatialNode) iterator.next();
        	r+=getContribution(child);
        }
        return r;
	}
	
	double getOwnResources(SpatialNode node) {
        Actor actor = (Actor)node.getSpatialObject();
        return actor.getResources()-getTax(node);
	}

	final double getTax(SpatialNode node) {
		return getTax(node, node.getParent());
	}
	
	/**
	 * Taking the parent as a parameter lets callers price a node under a parent other than its
	 * actual one.
	 */
	double getTax(SpatialNode node, SpatialNode parent) { 
        Actor actor = (Actor)node.getSpatialObject();
        // Nodes directly under the root pay no tax.
        if(!parent.isRoot()) {
	        return actor.getResources()*getTaxRate(node);
        }
        return 0.0;
	}
	
	protected abstract double getTaxRate(final SpatialNode node);

	public double getContribution(final SpatialNode node) {		
		double t = getTax(node);
		Iterator<?> iterator = node.getChildren();
        while(iterator.hasNext()) {
        	SpatialNode child = (SpatialNode) iterator.next();
        	t+=getContribution(child);
        }
		return t;    
	}

	/**
	 * The explicit parent is passed down so that each level is taxed against the node above it in
	 * this walk, not against its stored parent.
	 */
	double getContribution(final SpatialNode node, final SpatialNode parent) {		
		double t = getTax(node, parent);
		Iterator<?> iterator = node.getChildren();
        while(iterator.hasNext()) {
        	SpatialNode child = (SpatialNode) iterator.next();
        	t+=getContribution(child, node);
        }
		return t;    
	}

}
