/*
 * Builds and advances one run of the spatial iterated prisoner's dilemma. buildModel seeds the
 * random generator, creates the player layer, the space and the one-to-one mapping between them,
 * and builds a processor over four processes. It then places each strategy's players on random
 * vacant locations. Each step the processor applies reset, interaction, adaptation and update
 * intentions to the players; interactions call game, which scores rounds with getPayoff. Parameter
 * values all come from the lab, and step stops the simulator once one strategy holds every placed
 * player.
 */
package ch.ethz.icr.growlab.model.experipd;

import cern.jet.random.engine.MersenneTwister;
import cern.jet.random.engine.RandomEngine;

import ch.ethz.icr.growlab.layer.Layer;
import ch.ethz.icr.growlab.layer.MutableLayer;
import ch.ethz.icr.growlab.layer.SimpleLayer;
import ch.ethz.icr.growlab.mapping.MutableOneToOneMapping;
import ch.ethz.icr.growlab.mapping.SimpleOneToOneMapping;
import ch.ethz.icr.growlab.model.AbstractModel;
import ch.ethz.icr.growlab.model.Model;
import ch.ethz.icr.growlab.process.AbstractIntention;
import ch.ethz.icr.growlab.process.Intention;
import ch.ethz.icr.growlab.process.Process;
import ch.ethz.icr.growlab.process.Processor;
import ch.ethz.icr.growlab.process.ProcessorFactory;
import ch.ethz.icr.growlab.random.UniformDistribution;
import ch.ethz.icr.growlab.simulator.Simulator;
import ch.ethz.icr.growlab.space.twod.TwoDLocation;
import ch.ethz.icr.growlab.space.twod.TwoDSpace;
import ch.ethz.icr.growlab.space.twod.TwoDSpaceFactory;

public class IPDModel extends AbstractModel {

    /**
     * Supplies every parameter value as well as the count variables checked in step.
     */
    private final IPDLab lab;

    // Statevariables

    /**
     * The simulated world
     */
    TwoDSpace<TwoDLocation> space;

    /**
     * The agents (a layer)
     */
    MutableLayer<Player> agents;

    /**
     * The mapping agents &lt;--> locations
     */
    MutableOneToOneMapping<Player, TwoDLocation> mapping;

    /**
     * The random number generator
     */
    public UniformDistribution random;

    /**
     * The processor dealing with agents in an asynchronous or synchronous manner
     */
    Processor<Player> processor;

    /**
     * The total number of players
     */
    int numPlayers;

    // Methods

    public IPDModel(IPDLab lab) {
        this.lab = lab;
    }

    public void buildModel(Simulator simulator) {
        // Random engine
        RandomEngine generator = new MersenneTwister((Integer) lab.seed.getValue(this));

        random = new UniformDistribution(generator);

        // Agents
        this.agents = new SimpleLayer<Player>(Player.class);

        // Space
        this.space = TwoDSpaceFactory.createSpace(lab.spaceParameters, this);

        // Space <--> agent mapping
        this.mapping = new SimpleOneToOneMapping<Player, TwoDLocation>(agents, space);

        // Initial number of players and number of each player's type
        numPlayers = (int) (space.getNumElements() * (1.0 - (Double) lab.emptiness.getValue(this)));

        // Suppose there are 256 elements and emptiness is 0.1. Then numPlayers = (int) 230.4 =
        // 230, and each 0.25 share gives (int) 57.5 = 57, so 228 players are placed and 28 cells
        // stay vacant.
        int numALLC = (int) (numPlayers * (Double) lab.pALLC.getValue(this));
        int numTFT = (int) (numPlayers * (Double) lab.pTFT.getValue(this));
        int numATFT = (int) (numPlayers * (Double) lab.pATFT.getValue(this));
        int numALLD = (int) (numPlayers * (Double) lab.pALLD.getValue(this));

        // Processor
        processor = ProcessorFactory.createProcessor(lab.processorParameters, this,
                random, new Process[] { new ResetProcess(), new InteractionsProcess(),
                        new AdaptationProcess(), new UpdateProcess() });

        // Agents
        createPlayers(numALLC, Strategy.ALLC);
        createPlayers(numTFT, Strategy.TFT);
        createPlayers(numATFT, Strategy.ATFT);
        createPlayers(numALLD, Strategy.ALLD);
    }

    /**
     * Each player is added to the layer before it is linked. Its location is drawn at random among
     * those still vacant, so strategies end up mixed over the space whatever the creation order.
     */
    private void createPlayers(int num, Strategy strategy) {
        for (int i = 0; i < num; i++) {
            Player aPlayer = new Player(strategy, this);
            agents.add(aPlayer);
            mapping.link(aPlayer, mapping.getVacantLocation(random));
        }
    }

    public void step(Simulator simulator) {
        processor.process(simulator, mapping.getLayer());
        // Stops once one strategy's count reaches the number of players placed, which the
        // truncated counts may leave below numPlayers.
        int placed = agents.getNumElements();
        if ((Integer) lab.numALLC.getValue(this) >= placed
                || (Integer) lab.numTFT.getValue(this) >= placed
                || (Integer) lab.numATFT.getValue(this) >= placed
                || (Integer) lab.numALLD.getValue(this) >= placed) {
            simulator.stop();
        }
    }

    // Game method

    private void game(Player rowPlayer, Player colPlayer) {
        // Setting each player's current opponent first lets play, remember and addPayoff read that
        // opponent's action. It also appends the opponent to the list that adapt later scans.
        rowPlayer.addOther(colPlayer);
        colPlayer.addOther(rowPlayer);
        // Both players choose before either remembers or scores, so round i is scored on both
        // round-i actions. Round 1 uses getFirstAction, so memory left from an earlier opponent is
        // ignored. For example, TFT against ALLD over 4 rounds plays C,D,D,D against D,D,D,D,
        // giving TFT 0+1+1+1 = 3 and ALLD 5+1+1+1 = 8.
        for (int i = 1; i <= (Integer) lab.maxIter.getValue(this); i++) {
            rowPlayer.play(i);
            colPlayer.play(i);
            rowPlayer.remember();
            colPlayer.remember();
            rowPlayer.addPayoff();
            colPlayer.addPayoff();
        }
    }

    // Payoff method

    public int getPayoff(Strategy.Action action, Strategy.Action otherAction) {
        // Payoffs for the player choosing action: mutual cooperation 3, cooperating against a
        // defector 0, defecting against a cooperator 5, mutual defection 1.
        if (action == Strategy.Action.C) {
            if (otherAction == Strategy.Action.C) {
                return 3;
            }
            else {
                return 0;
            }
        }
        else {
            if (otherAction == Strategy.Action.C) {
                return 5;
            }
            else {
                return 1;
            }
        }
    }

    // Processes

    public class ResetProcess implements Process<Player> {

        /**
         * Clears the payoff sum, play count and opponent list, so averages and adaptation cover
         * only the games played since the last reset.
         */
        public Intention getIntention(Simulator simulator, final Player agent) {
            return new AbstractIntention() {
                @Override
                public void doit() {
                    agent.reset();
                }
            };
        }

    }

    /**
     * Inside the anonymous intentions, this denotes the intention itself, so this helper hands the
     * enclosing model to the parameter lookup.
     */
    private Model getSelf() {
        return this;
    }

    public class InteractionsProcess implements Process<Player> {

        public Intention getIntention(Simulator simulator, final Player agent) {
            return new AbstractIntention() {
                @Override
                public void doit() {
                    // The neighbors are wrapped in a layer to get an iteration order drawn from
                    // the model's random generator.
                    Layer<Player> neighbors = new SimpleLayer<Player>(Player.class,
                            mapping.getNeighbors(agent));
                    int count = 0;
                    // Stops at a null entry or after maxNeighbors games. With 8 neighbors and the
                    // default of 4, four randomly chosen neighbors are played; games started by
                    // neighbors come on top, so play counts differ between players.
                    for (Player otherPlayer : neighbors.randomIterator(random)) {
                        if (otherPlayer == null
                                || count >= (Integer) lab.maxNeighbors.getValue(getSelf())) {
                            break;
                        }
                        game(agent, otherPlayer);
                        count++;
                    }
                }
            };
        }

    }

    public class AdaptationProcess implements Process<Player> {

        public Intention getIntention(Simulator simulator, final Player agent) {
            return new AbstractIntention() {
                @Override
                public void doit() {
                    // Only records the strategy to adopt; UpdateProcess applies it as a separate
                    // process.
                    agent.adapt();
                }
            };
        }

    }

    public class UpdateProcess implements Process<Player> {

        public Intention getIntention(Simulator simulator, final Player agent) {
            return new AbstractIntention() {
                @Override
                public void doit() {
                    // Applies the strategy recorded by adapt.
                    agent.updateType();
                }
            };
        }

    }

}
