/*
 * Loads strategies from Groovy and JavaScript sources through ScriptStrategyFactory and checks
 * their names, colours and decisions. One shared relation serves every strategy. The stub accessor
 * gives the actor one neighbour, one province and one unit of resources, and always hands back
 * that relation, so each decision shows up in relation.action. start creates a strategy and
 * initialises it with a seeded uniform source, and otherPlayed pushes a history entry pairing the
 * relation's current action with the other side's action.
 */
package ch.ethz.icr.growlab.model.geocontest;

import static org.junit.Assert.assertEquals;

import ch.ethz.icr.growlab.model.geocontest.Relation.Action;
import ch.ethz.icr.growlab.model.geocontest.Relation.BattleOutcome;
import ch.ethz.icr.growlab.random.UniformDistribution;
import ch.ethz.icr.growlab.util.MutableOrderedSet;
import ch.ethz.icr.growlab.util.OrderedSet;
import ch.ethz.icr.growlab.util.SimpleOrderedSet;

import cern.jet.random.engine.MersenneTwister;

import java.awt.Color;

import org.junit.Test;

/**
 * Strategies written as scripts, run through ScriptStrategyFactory as the model does.
 */
public class ScriptStrategyFactoryTest {

    /** The relation of an actor towards its single neighbour. */
    private final Relation relation = new Relation(new Actor(0, null), new Actor(1, null));

    /**
     * The neighbour's own stub has a null neighbour, and only actor is ever passed to strategies.
     */
    private final ActorAccessor neighbor = actorWith(null);

    /**
     * The actor handed to every strategy, whose single neighbour is the stub above.
     */
    private final ActorAccessor actor = actorWith(neighbor);

    /**
     * Every stub returns the same shared relation whichever actor is asked about, and fixed values
     * for everything else.
     */
    private ActorAccessor actorWith(final ActorAccessor onlyNeighbor) {
        return new ActorAccessor() {
            public OrderedSet<ActorAccessor> getNeighbors() {
                // A new set on each call, holding just the given neighbour.
                MutableOrderedSet<ActorAccessor> neighbors = new SimpleOrderedSet<ActorAccessor>();
                neighbors.add(onlyNeighbor);
                return neighbors;
            }

            public int numNeighbors() {
                return 1;
            }

            public double resources() {
                return 1;
            }

            public int numProvinces() {
                return 1;
            }

            public RelationAccessor getRelationWith(ActorAccessor other) {
                return relation.accessor;
            }

            public int getStrategyType() {
                return 0;
            }

            public double getStrategyValue(String key) {
                return 0;
            }
        };
    }

    private Strategy start(StrategyFactory factory) {
        Strategy strategy = factory.newInstance();
        // Seed 1 makes any random draw inside a script repeat between runs, and the model argument
        // is left null.
        strategy.init(actor, null, 0, new UniformDistribution(new MersenneTwister(1)));
        return strategy;
    }

    private void otherPlayed(Action action) {
        // The newest round goes to the front of the history, recording the relation's current
        // action as the own move and the given action as the other's.
        relation.history.addFirst(new HistoryEntry(relation.action, action, BattleOutcome.NO));
    }

    @Test
    public void groovyTitForTatCooperatesFirstThenRepeatsTheOther() throws Exception {
        // Given a stream and an explicit language name.
        ScriptStrategyFactory factory = new ScriptStrategyFactory(StrategyFactory.class.getResourceAsStream("strategies/TFTStrategy.groovy"), "groovy");
        assertEquals("TFTStrategy", factory.getName());
        assertEquals(Color.blue, factory.getColor());

        Strategy tft = start(factory);
        // Preset to defect, so the first decide must actively switch to cooperate.
        relation.action = Action.DEFECT;
        tft.decide();
        assertEquals(Action.COOPERATE, relation.action);
        // After the other side defects, tit for tat answers with defect.
        otherPlayed(Action.DEFECT);
        tft.decide();
        assertEquals(Action.DEFECT, relation.action);
    }

    @Test
    public void javaScriptAntiTitForTatDefectsFirstThenSparesDefectors() throws Exception {
        // A stream alone is read as "js"
        ScriptStrategyFactory factory = new ScriptStrategyFactory(StrategyFactory.class.getResourceAsStream("strategies/ATFTStrategy.js"));
        assertEquals("ATFTStrategy", factory.getName());
        assertEquals(Color.yellow, factory.getColor());

        Strategy atft = start(factory);
        // With no history yet, this strategy opens by defecting.
        atft.decide();
        assertEquals(Action.DEFECT, relation.action);
        // Against a defection it answers by cooperating, the reverse of tit for tat.
        otherPlayed(Action.DEFECT);
        atft.decide();
        assertEquals(Action.COOPERATE, relation.action);
    }

    @Test
    public void eachStrategyKeepsItsOwnScriptState() {
        // grim trigger: cooperates until the other defects once, then defects for good
        ScriptStrategyFactory factory = new ScriptStrategyFactory(
                "import java.awt.Color\n"
                + "import ch.ethz.icr.growlab.model.geocontest.Relation.Action\n"
                + "@groovy.transform.Field boolean betrayed\n"
                + "String getName() { 'GrimStrategy' }\n"
                + "String getAuthor() { 'Alex Sample' }\n"
                + "Color getColor() { Color.red }\n"
                + "void init(actor, model, random) { betrayed = false }\n"
                + "void decide(actor, model, random) {\n"
                + "    for (target in actor.getNeighbors()) {\n"
                + "        def relation = actor.getRelationWith(target)\n"
                + "        if (relation.getPreviousResult()?.otherAction() == Action.DEFECT) betrayed = true\n"
                + "        relation.setAction(betrayed ? Action.DEFECT : Action.COOPERATE)\n"
                + "    }\n"
                + "}\n", "groovy");
        // Two instances from one factory; if the betrayed flag were shared between them, the
        // second one would also defect.
        Strategy betrayedOne = start(factory);
        Strategy other = start(factory);

        // Only the first instance decides while the defection leads the history, so it sets its
        // own flag and defects.
        otherPlayed(Action.DEFECT);
        betrayedOne.decide();
        assertEquals(Action.DEFECT, relation.action);
        // A newer cooperative entry now leads the history, so the second instance, never betrayed,
        // cooperates.
        otherPlayed(Action.COOPERATE);
        other.decide();
        assertEquals(Action.COOPERATE, relation.action);
        // The first instance still defects even though the latest entry is cooperation, because
        // its flag persists between calls.
        betrayedOne.decide();
        assertEquals(Action.DEFECT, relation.action);
    }

    @Test
    public void brokenScriptFallsBackToAStrategyThatDoesNothing() {
        // A source that does not parse.
        ScriptStrategyFactory factory = new ScriptStrategyFactory("String getName() { ", "groovy");
        assertEquals("Unknown", factory.getName());
        assertEquals(Color.white, factory.getColor());

        // The fallback's decide leaves the preset action unchanged.
        relation.action = Action.DEFECT;
        start(factory).decide();
        assertEquals(Action.DEFECT, relation.action);
    }
}
