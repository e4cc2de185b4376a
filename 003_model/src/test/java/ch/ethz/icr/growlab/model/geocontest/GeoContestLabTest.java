/*
 * Tests the geo contest lab: the strategy tournament with an edited MyStrategy script, the
 * logistic win probability, how an actor splits its resources over contested fronts, and whether
 * conquests keep states connected and relations paired. Each test gets a fresh lab and model from
 * createLab. MyStrategy.groovy is deleted before and after each test, so a file left by an earlier
 * run cannot change the next lab's script.
 */
package ch.ethz.icr.growlab.model.geocontest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import ch.ethz.icr.growlab.model.geocontest.Relation.Action;
import ch.ethz.icr.growlab.simulator.SimpleSimulator;
import ch.ethz.icr.growlab.space.twod.TwoDLocation;

import java.awt.Color;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class GeoContestLabTest {

    /** Written by every buildModel, and read by the next lab when present. */
    private final File myStrategyFile = new File("MyStrategy.groovy");

    private GeoContestLab lab;
    private GeoContestModel model;

    @Before
    public void createLab() {
        // Deleted before the lab is created, because a lab reads this file when it is present.
        myStrategyFile.delete();
        lab = new GeoContestLab();
        model = lab.createModel();
    }

    @After
    public void removeMyStrategyFile() {
        myStrategyFile.delete();
    }

    @Test
    public void tournamentPlaysTheScriptsAndTheEditedMyStrategy() throws Exception {
        // Changes only the colour in the default script, so the test can see that the edited text
        // reached the strategy factory.
        String edited = lab.myStragegy.getValue(model).replace("Color.magenta", "Color.orange");
        lab.myStragegy.setValue(model, edited);
        new SimpleSimulator(model, 5.0).setup();

        List<String> names = new ArrayList<String>();
        for (StrategyFactory factory : model.getStrategyFactories()) {
            names.add(factory.getName());
        }
        // The six built-in scripts come in a fixed order with MyStrategy last, so index 6 is the
        // edited one.
        assertEquals(Arrays.asList("AllCStrategy", "AllDStrategy", "TFTStrategy", "ATFTStrategy", "CautiousStrategy", "KantianStrategy", "MyStrategy"), names);
        assertEquals(Color.orange, model.getStrategyFactories()[6].getColor());
        assertEquals(edited, new String(Files.readAllBytes(myStrategyFile.toPath())));
        // Each actor's strategy type is an index into the factory array, and the strategy's name
        // must match that factory.
        for (Actor actor : model.actors.orderedIterator()) {
            assertEquals(model.getStrategyFactories()[actor.getStrategy().getType()].getName(), actor.getStrategy().getName());
        }
    }

    @Test
    public void winProbabilityIsLogisticInTheResourceGap() {
        lab.slope.setValue(model, 10.0);
        lab.spaceParameters.worldSizeX.setValue(model, 20);
        lab.spaceParameters.worldSizeY.setValue(model, 20);

        // Equal resources give a gap of zero and so exactly one half.
        assertEquals(0.5, model.computeWinProbability(7, 7), 1e-12);
        // slope 10 times a gap of 40 over 400 cells
        assertEquals(1 / (1 + Math.exp(-1)), model.computeWinProbability(50, 10), 1e-12);
        // Swapping the two sides flips the sign of the gap, so the two probabilities sum to one.
        assertEquals(1.0, model.computeWinProbability(50, 10) + model.computeWinProbability(10, 50), 1e-12);
    }

    @Test
    public void resourcesGoToContestedFrontsInProportionToTheOpponents() {
        lab.experiment.setValue(model, GeoContestLab.Experiment.Exp1);
        model.buildModel(new SimpleSimulator(model));
        Actor actor = null;
        // Keeps the last actor, in iteration order, that has at least three relations.
        for (Actor a : model.actors.orderedIterator()) {
            if (a.getRelations().size() >= 3) {
                actor = a;
            }
        }
        Relation attacked = actor.getRelations().get(0);
        Relation attacking = actor.getRelations().get(1);
        Relation peaceful = actor.getRelations().get(2);

        // With only the first relation set to defect, the whole of the actor's resources lands on
        // it and the third relation gets none.
        attacked.action = Action.DEFECT;
        actor.allocateResources();
        assertEquals(actor.resources(), attacked.res, 1e-12);
        assertEquals(0, peaceful.res, 1e-12);

        // Defection on the twin of the second relation makes that front contested too. Resources
        // then split in proportion to each opponent's resources: with opponents of 30 and 10 and 8
        // to spend, the fronts get 6 and 2.
        attacking.twin.action = Action.DEFECT;
        actor.allocateResources();
        double opponents = attacked.other.resources() + attacking.other.resources();
        assertEquals(actor.resources() * attacked.other.resources() / opponents, attacked.res, 1e-12);
        assertEquals(actor.resources() * attacking.other.resources() / opponents, attacking.res, 1e-12);
        assertEquals(0, peaceful.res, 1e-12);
    }

    @Test
    public void conquestsKeepEveryStateWholeAndItsRelationsToItsNeighbors() {
        lab.experiment.setValue(model, GeoContestLab.Experiment.Exp1);
        // Runs the first experiment to time 40 before checking the map.
        new SimpleSimulator(model, 40.0).setup();

        int provinces = 0;
        for (Actor actor : model.actors.orderedIterator()) {
            provinces += actor.numProvinces();
            TwoDLocation capital = model.capitals.getLocation(actor);
            // The capital cell must still belong to its own actor.
            assertSame(actor, model.world.getElement(capital));
            // every province is reached from the capital through the state's own provinces
            Set<TwoDLocation> reached = new HashSet<TwoDLocation>(Arrays.asList(capital));
            // A breadth-first search from the capital that only steps onto cells held by the same
            // actor.
            Deque<TwoDLocation> front = new ArrayDeque<TwoDLocation>(reached);
            while (!front.isEmpty()) {
                for (TwoDLocation n : model.space.getNeighbors(front.poll())) {
                    if (actor == model.world.getElement(n) && reached.add(n)) {
                        front.add(n);
                    }
                }
            }
            // If a conquest had split a state, some province would be unreachable and the count
            // would fall short.
            assertEquals(actor.numProvinces(), reached.size());

            Set<Actor> neighbors = new HashSet<Actor>();
            for (Actor n : model.world.getNeighbors(actor)) {
                neighbors.add(n);
            }
            Set<Actor> partners = new HashSet<Actor>();
            for (Relation r : actor.getRelations()) {
                partners.add(r.other);
                // A relation and its twin must point at each other, and the twin must lead back to
                // this actor.
                assertSame(r, r.twin.twin);
                assertSame(actor, r.twin.other);
            }
            // Relations exist for exactly the actors that border this one, no more and no fewer.
            assertEquals(neighbors, partners);
        }
        // All 900 cells of a 30 by 30 world must still be held by some state.
        assertEquals(30 * 30, provinces);
        assertTrue(model.actors.getNumElements() > 0);
    }
}
