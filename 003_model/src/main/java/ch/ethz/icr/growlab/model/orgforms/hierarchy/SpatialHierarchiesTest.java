/*
 * Builds a 2 by 2 world of four actors through the hierarchies container, adding the first actor
 * twice. The test then checks child counts after promoting one actor and after collapsing it.
 */
package ch.ethz.icr.growlab.model.orgforms.hierarchy;

import cern.jet.random.Uniform;

import ch.ethz.icr.growlab.model.orgforms.actor.SimpleActor;
import ch.ethz.icr.growlab.model.orgforms.space.EuclideanSpaceModel;
import ch.ethz.icr.growlab.model.orgforms.space.SpaceModel;

import junit.framework.AssertionFailedError;
import junit.framework.Test;
import junit.framework.TestResult;

final class SpatialHierarchiesTest implements Test {

	/** {@inheritDoc} */
	public final int countTestCases() {
		return 1;
	}

	/** {@inheritDoc} */
	public final void run(final TestResult testResult) {
		final Uniform random = new Uniform(0.0, 1.0, 0);
		final SpatialHierarchies spatialHierarchies = new SimpleSpatialHierarchies();
		final SpaceModel spaceModel = new EuclideanSpaceModel();
		final SpatialHierarchy spatialHierarchy = new SimpleSpatialHierarchy(2,
				2, spaceModel, random);
		spatialHierarchies.addSpatialHierarchy(spatialHierarchy);

		final SimpleActor one = new SimpleActor(0, 0);
		final SimpleActor two = new SimpleActor(1, 0);
		final SimpleActor three = new SimpleActor(0, 1);
		final SimpleActor four = new SimpleActor(1, 1);

		spatialHierarchies.addSpatialObject(one);
		spatialHierarchies.addSpatialObject(one);
		spatialHierarchies.addSpatialObject(two);
		spatialHierarchies.addSpatialObject(three);
		spatialHierarchies.addSpatialObject(four);

		// Expects exactly four root children, so the repeated add of the same actor must not
		// create a fifth node.
		if (spatialHierarchy.getRootSpatialNode().getChildrenCount() != 4) {
			testResult.addFailure(this, new AssertionFailedError(
					"Invalid number of children"));
		}

		// The actor at (1,0) has the other three within radius 2.0 (distances 1, 1 and about
		// 1.41), so the test expects all three moved under it.
		spatialHierarchy.promote(two, 2.0);

		if (spatialHierarchy.getSpatialNode(two).getChildrenCount() != 3) {
			testResult.addFailure(this, new AssertionFailedError(
					"Invalid number of children"));
		}

		if (spatialHierarchy.getRootSpatialNode().getChildrenCount() != 1) {
			testResult.addFailure(this, new AssertionFailedError(
					"Invalid number of children"));
		}

		spatialHierarchy.collapse(two);

		if (spatialHierarchy.getRootSpatialNode().getChildrenCount() != 4) {
			testResult.addFailure(this, new AssertionFailedError(
					"Invalid number of children"));
		}
	}
}
