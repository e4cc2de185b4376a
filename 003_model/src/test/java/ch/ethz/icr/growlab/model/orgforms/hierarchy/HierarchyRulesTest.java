/*
 * Exercises promote, collapse and secession on a spatial hierarchy of four actors placed at the
 * corners of a 2 x 2 grid, measured with Euclidean distance. The promote test works on plain
 * hierarchies and reads the result at once. The collapse and secession tests use a double-buffered
 * hierarchy inside a SimpleSpatialHierarchies world, where moves and action models are checked
 * only after world.step(), so each of those tests alternates a change with a step.
 */
package ch.ethz.icr.growlab.model.orgforms.hierarchy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import cern.jet.random.Uniform;

import ch.ethz.icr.growlab.model.orgforms.action.CollapseActionModel;
import ch.ethz.icr.growlab.model.orgforms.action.SecessionActionModel;
import ch.ethz.icr.growlab.model.orgforms.actor.SimpleActor;
import ch.ethz.icr.growlab.model.orgforms.space.EuclideanSpaceModel;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

/**
 * Promote, collapse and secession on a 2 x 2 world: one (0,0), two (1,0), three (0,1), four (1,1).
 */
public class HierarchyRulesTest {

    /**
     * JUnit creates a new instance for each test method, so every test gets fresh actors.
     */
    private final SimpleActor one = new SimpleActor(0, 0);
    private final SimpleActor two = new SimpleActor(1, 0);
    private final SimpleActor three = new SimpleActor(0, 1);
    private final SimpleActor four = new SimpleActor(1, 1);

    @Test
    public void promoteTakesTheAdjacentSiblingsWithinTheRadius() {
        // The two hierarchies hold the same actors and differ only in the radius later given to
        // promote.
        SpatialHierarchy wide = new SimpleSpatialHierarchy(2, 2, new EuclideanSpaceModel(), new Uniform(0.0, 1.0, 0));
        SpatialHierarchy narrow = new SimpleSpatialHierarchy(2, 2, new EuclideanSpaceModel(), new Uniform(0.0, 1.0, 0));
        for (SimpleActor actor : new SimpleActor[] {one, two, three, four}) {
            wide.addSpatialObject(actor);
            narrow.addSpatialObject(actor);
        }
        // three is diagonal to two, about 1.41 away, so it is not adjacent and stays.
        wide.promote(two, 2.0);
        // One and four are 1.0 from two, within 2.0, so two gets 2 children and the root is left
        // with two and three.
        assertEquals(2, wide.getSpatialNode(two).getChildrenCount());
        assertSame(wide.getSpatialNode(two), wide.getSpatialNode(four).getParent());
        assertEquals(2, wide.getRootSpatialNode().getChildrenCount());
        // At radius 0.5 no actor is near enough, the nearest being 1.0 away, so two stays
        // childless.
        narrow.promote(two, 0.5);
        assertEquals(0, narrow.getSpatialNode(two).getChildrenCount());
    }

    @Test
    public void collapseNamesTheChildrenAndItsActionMovesThemUpAfterTheStep() {
        SpatialHierarchies world = new SimpleSpatialHierarchies();
        SpatialHierarchy political = addPolitical(world);
        political.move(one, two);
        political.move(four, two);
        // After a step every actor is a clone: the nodes are found by the actors' coordinates.
        world.step();
        // After the two moves and the step the root holds only two and three.
        assertEquals(2, political.getRootSpatialNode().getChildrenCount());

        // collapse returns the children to move, here one and four, and does not change the tree;
        // the move is made by CollapseActionModel and shows only after the next step.
        Set toMoveUp = political.collapse(two);
        assertEquals(new HashSet<SimpleActor>(Arrays.asList(one, four)), toMoveUp);
        assertEquals(2, political.getRootSpatialNode().getChildrenCount());
        new CollapseActionModel(political, political.getSpatialNode(two), toMoveUp).doit();
        world.step();
        // All four actors now sit directly under the root.
        assertEquals(4, political.getRootSpatialNode().getChildrenCount());
        assertEquals(0, political.getSpatialNode(two).getChildrenCount());
    }

    @Test
    public void secessionActionMovesTheProvinceUnderTheRootAfterTheStep() {
        SpatialHierarchies world = new SimpleSpatialHierarchies();
        SpatialHierarchy political = addPolitical(world);
        political.move(one, two);
        world.step();
        // The root holds two, three and four, with one under two.
        assertEquals(3, political.getRootSpatialNode().getChildrenCount());

        // The secession of one shows only after the following step.
        new SecessionActionModel(political, one).doit();
        world.step();
        assertEquals(4, political.getRootSpatialNode().getChildrenCount());
        assertEquals(0, political.getSpatialNode(two).getChildrenCount());
    }

    /** Adds a double-buffered political hierarchy of the four actors to the world, and steps once. */
    private SpatialHierarchy addPolitical(SpatialHierarchies world) {
        // The hierarchy is added to the world before the actors, and the actors go to the world
        // rather than to the hierarchy.
        SpatialHierarchy political = new DoubleBufferedSpatialHierarchy(2, 2, new EuclideanSpaceModel(), false, null,
                new Uniform(0.0, 1.0, 0));
        world.addSpatialHierarchy(political);
        for (SimpleActor actor : new SimpleActor[] {one, two, three, four}) {
            world.addSpatialObject(actor);
        }
        // After this step the tests find all four actors under the root, as the counts of 3 after
        // moving one and 2 after moving two bear out.
        world.step();
        return political;
    }
}
