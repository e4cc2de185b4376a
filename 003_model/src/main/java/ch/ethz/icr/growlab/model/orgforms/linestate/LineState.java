/*
 * Measures how a line of actors does under two ways of organizing it: a flat form, where every
 * actor reports to the centre actor, and a hierarchical form, where reports chain outward from the
 * centre. For each line length from 1 to 24, the constructor builds a fresh world, applies the
 * flat form, then the hierarchical form, and prints the centre actor's resources after each. The
 * world and hierarchy fields hold the current world, so buildWorld must run before either
 * arrangement. A Swing frame then gets a checkbox and a tax-rate spinner whose listeners rebuild
 * the arrangement or repaint.
 */
package ch.ethz.icr.growlab.model.orgforms.linestate;

import cern.jet.random.Uniform;
import cern.jet.random.engine.MersenneTwister;
import cern.jet.random.engine.RandomEngine;

import ch.ethz.icr.growlab.model.orgforms.actor.Actor;
import ch.ethz.icr.growlab.model.orgforms.actor.DoubleBufferedActor;
import ch.ethz.icr.growlab.model.orgforms.function.FunctionModel;
import ch.ethz.icr.growlab.model.orgforms.function.StepFunctionModel;
import ch.ethz.icr.growlab.model.orgforms.hierarchy.RationalChoiceSpatialHierarchy;
import ch.ethz.icr.growlab.model.orgforms.hierarchy.SimpleSpatialHierarchies;
import ch.ethz.icr.growlab.model.orgforms.hierarchy.SpatialHierarchies;
import ch.ethz.icr.growlab.model.orgforms.hierarchy.SpatialHierarchy;
import ch.ethz.icr.growlab.model.orgforms.hierarchy.SpatialNode;
import ch.ethz.icr.growlab.model.orgforms.resources.SimpleSpatialyDiscountedResourcesModel;
import ch.ethz.icr.growlab.model.orgforms.resources.SpatialyDiscountedResourcesModel;
import ch.ethz.icr.growlab.model.orgforms.space.EuclideanSpaceModel;
import ch.ethz.icr.growlab.model.orgforms.space.SpaceModel;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public final class LineState {
	
	/* Number of hierarchical layers */
	final int levels = 3;
	/* Span of control */
	final int delegation = 2;
	
	int worldXSize;

	/* Tax rate and resources threshold, scaling factors tax charge functions */
	final double taxRate = 0.5;
	final double taxThreshold = 3;
	final double taxSlope = 20;
	final double taxMin = 0;
	final double taxMax = 1;
	
	private SpatialHierarchies world = null;
	private SpatialHierarchy hierarchy = null;
		
	public LineState() {
		
		// The seed is fixed at 0, so the random stream handed to the hierarchy is the same on
		// every run.
		RandomEngine generator = new MersenneTwister(0);
		Uniform random = new Uniform(generator);		
		
		worldXSize = 0;
		for (int n = 0;n< levels;n++) {
			worldXSize += Math.pow(delegation, n);
		}

		int worldYSize = 1;
		
		// Each length gets its own world from buildWorld, so moves made for one length do not
		// carry into the next.
		for (worldXSize = 1;worldXSize<25;worldXSize++) {
							
			SpaceModel topologicalSpaceModel = new EuclideanSpaceModel();
			/* The "resource utility space" is kept separate from the actual space */
			SpaceModel resourceExtractionSpaceModel = new EuclideanSpaceModel();
			// Through getDiscounted, the tax a node pays to a non-root parent is scaled by this
			// function's value at their distance.
			FunctionModel functionModel = new StepFunctionModel(taxThreshold);			
			SpatialyDiscountedResourcesModel resourcesModel = new SimpleSpatialyDiscountedResourcesModel(
					resourceExtractionSpaceModel, functionModel, taxRate);
	
			buildWorld(worldXSize, topologicalSpaceModel, resourcesModel, random);
					
			buildFlat();
			
			// The centre is at worldXSize/2; for length 5 that is x=2, and for length 1 it is x=0.
			double p1 = resourcesModel.getResources(hierarchy.getSpatialNode(worldXSize/2, 0));
	
			// This works on the same hierarchy that buildFlat just arranged; no new buildWorld
			// runs in between.
			buildHierarchical();
	
			double p2 = resourcesModel.getResources(hierarchy.getSpatialNode(worldXSize/2, 0));
					
			// Each output line holds the length, the flat result and the hierarchical result,
			// separated by tabs.
			System.out.println(worldXSize + "\t" + p1 + "\t" + p2);
			
		}
		
		JFrame frame = new JFrame("OrgForms Line State View");
		frame.getContentPane().setLayout(new GridLayout(2, 1));
		JPanel container = new JPanel();
		
		final JCheckBox hierarchical = new JCheckBox("Hierarchical");
	    container.add(hierarchical);

	    // This local shadows the field, so this.taxRate supplies the initial value 0.5; the
	    // allowed range is 0 to 100 in steps of 1.
	    SpinnerNumberModel taxRate = new SpinnerNumberModel(this.taxRate, 0.0, 100.0, 1.0);
	    container.add(new JSpinner(taxRate));
	    
	    // Ticking the box rebuilds the chained form, unticking it rebuilds the flat form, and
	    // either way the frame is repainted.
	    hierarchical.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				if (hierarchical.isSelected()) {
					buildHierarchical();
				}
				else {
					buildFlat();
				}
				frame.repaint();
			}
	      });		

	    // A spinner change only triggers a repaint.
	    taxRate.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent e) {
				frame.repaint();
			}
	      });		
		
	}
    
    /**
     * Replaces both fields with a fresh one-row hierarchy of width worldXSize and puts one actor
     * at each x on row 0, each starting with 1 unit of resources.
     */
    private void buildWorld(int worldXSize, SpaceModel topologicalSpaceModel, final SpatialyDiscountedResourcesModel resourcesModel, final Uniform random) {    	
    	world = new SimpleSpatialHierarchies();
		hierarchy = new RationalChoiceSpatialHierarchy(worldXSize, 1, topologicalSpaceModel, resourcesModel, random);
		world.addSpatialHierarchy(hierarchy);

		for (int x = 0;x<worldXSize;x++) {	
			Actor actor = new DoubleBufferedActor(hierarchy, x, 0);
			actor.setResources(1);
			world.addSpatialObject(actor);
		}
	}


	/**
	 * The constructor does all the work.
	 */
	public static void main(String[] args) {
    	@SuppressWarnings("unused")
		LineState state = new LineState();
	}
	
	private void build(SpatialNode parent, int left, int right, int level) {		
		for (int d = 0;d<delegation;d++) {			
			int pos = (right-left)/(delegation+1)*d;
			SpatialNode node = hierarchy.getSpatialNode(0, 0);
			if (level<levels) {
				build(null, 0, d, level+1);
			}
		}
	}

	private void buildSynthetic() {
		int centerX = worldXSize/2;
		Actor source = (Actor)hierarchy.getSpatialNode(centerX, 0).getSpatialObject();
		for (int x = 0;x<worldXSize;x++) {
			if (centerX == x) continue;
			hierarchy.move(hierarchy.getSpatialNode(x, 0).getSpatialObject(), source);	
		}
		world.step();
	}
	
	/**
	 * Moves every actor except the centre one under the centre actor, then steps the world once;
	 * for length 5, actors 0, 1, 3 and 4 end up under actor 2.
	 */
	private void buildFlat() {
		int centerX = worldXSize/2;		
		Actor source = (Actor)hierarchy.getSpatialNode(centerX, 0).getSpatialObject();
		for (int x = 0;x<worldXSize;x++) {
			if (centerX == x) continue;
			hierarchy.move(hierarchy.getSpatialNode(x, 0).getSpatialObject(), source);	
		}
		world.step();				
	}
	
	/**
	 * Chains the line outward from the centre, with each actor moved under its neighbour one place
	 * nearer the centre; for length 5, 1 goes under 2 and 0 under 1, then 3 under 2 and 4 under 3.
	 */
	private void buildHierarchical() {
		int centerX = worldXSize/2;		
		Actor source = (Actor)hierarchy.getSpatialNode(centerX, 0).getSpatialObject();
		// The left pass stops at x=1 so that x-1 stays at 0 or above; for length 1 both loops are
		// skipped.
		for (int x = centerX;x>0;x--) {
			source = (Actor)hierarchy.getSpatialNode(x, 0).getSpatialObject();
			hierarchy.move(hierarchy.getSpatialNode(x-1, 0).getSpatialObject(), source);	
		}
		// The bound worldXSize-1 keeps x+1 inside the line.
		for (int x = centerX;x<worldXSize-1;x++) {
			source = (Actor)hierarchy.getSpatialNode(x, 0).getSpatialObject();
			hierarchy.move(hierarchy.getSpatialNode(x+1, 0).getSpatialObject(), source);	
		}
		world.step();
	}


}
