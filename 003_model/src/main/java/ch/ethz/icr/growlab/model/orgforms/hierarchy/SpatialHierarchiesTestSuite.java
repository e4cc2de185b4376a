/*
 * Groups the hierarchy tests into one JUnit suite that main runs with the text runner.
 */
package ch.ethz.icr.growlab.model.orgforms.hierarchy;

import junit.framework.Test;
import junit.framework.TestSuite;
import junit.textui.TestRunner;

public final class SpatialHierarchiesTestSuite extends TestSuite {

	public SpatialHierarchiesTestSuite() {
		super("Spatial Hierarchies Tests");

		addTest(new SpatialHierarchyTest());
	}

	public static Test suite() {
		return new SpatialHierarchiesTestSuite();
	}

	public static void main(final String[] argv) {
		new TestRunner().doRun(new SpatialHierarchiesTestSuite());
	}
}
