package ch.ethz.icr.growlab.model.ipd;

import cern.jet.random.engine.MersenneTwister;
import cern.jet.random.engine.RandomEngine;

import ch.ethz.icr.growlab.layer.MutableLayer;
import ch.ethz.icr.growlab.layer.SimpleLayer;
import ch.ethz.icr.growlab.mapping.MutableOneToOneMapping;
import ch.ethz.icr.growlab.mapping.SimpleOneToOneMapping;
import ch.ethz.icr.growlab.model.AbstractModel;
import ch.ethz.icr.growlab.random.UniformDistribution;
import ch.ethz.icr.growlab.simulator.Simulator;
import ch.ethz.icr.growlab.space.twod.SimpleTwoDSpace;
import ch.ethz.icr.growlab.space.twod.TwoDLocation;
import ch.ethz.icr.growlab.util.MutableOrderedSet;
import ch.ethz.icr.growlab.util.SimpleOrderedSet;
import ch.ethz.icr.growlab.variable.AbstractVariable;
import ch.ethz.icr.growlab.variable.Variable;

import java.util.Iterator;

import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;

/**
 * Square world of worldSize x worldSize players. Each step resets them, plays the games, adapts
 * strategies and records the statistics.
 */
public class IpdModel extends AbstractModel {

  /** Reference to the lab class */
  private final IPDLab lab;

  /** Random number generator. */
  UniformDistribution random;
  /** List of agents */
  MutableOrderedSet<Player> agentList;

  /** Two dimentional space for spatial relationship between agents. */
  SimpleTwoDSpace space;
  /**
   * Links each player to exactly one location in space; the grid and torus neighbors come from
   * this link.
   */
  MutableOneToOneMapping<Player, TwoDLocation> mapping;

  /** Number of players. */
  int numPlayers;

  /** Probary of ALLC player. */
  double pALLC;

  /** Probary of TFT player. */
  double pTFT;

  /** Probary of ATFT player. */
  double pATFT;

  /** Probary of ALLD player. */
  double pALLD;

  /** Probary of RANDOM player. */
  double pRAND;

  /** Number of players of each strategy type. */
  int[] count;

  /**
   * Passed to every Player as its chance to take a better partner's strategy.
   */
  double pAdapt;

  /**
   * In the soup, partners are drawn at random; grid and torus use spatial neighbors.
   */
  static final int TOPOLOGY_GRID = 0;
  static final int TOPOLOGY_TORUS = 1;
  static final int TOPOLOGY_SOUP = 2;

  int topology;

  /**
   * In the soup these only set how many random partners each player gets: 4 or 8.
   */
  static final int NEIGHBORHOOD_VON_NEUMANN = 0;
  static final int NEIGHBORHOOD_MOORE = 1;
  int neighborhood;

  /**
   * Passed to every Player; the renderer then prints its average payoff.
   */
  boolean showAveragePayoff;

  /** Average payoff over all actors. */
  protected Variable<Double, IpdModel> averagePayoff = new AbstractVariable<Double, IpdModel>(Double.class, "averagePayoff", "Average Payoff") {
    // This also recounts the players of each strategy type into count, which reportResults prints.
    @Override
    public Double getValue(IpdModel model) {
      double sum = 0.0;
      for (int i = 0; i < Strategy.typeNames.length; i++) {
        count[i] = 0;
      }
      for (int i = 0; i < numPlayers; i++) {
        Player aPlayer = agentList.get(i);
        double p = aPlayer.getAveragePayoff();
        sum += p;
        count[aPlayer.getType()]++;
      }
      // With zero players, 0.0 / 0 gives NaN.
      return sum / numPlayers;
    }
  };

  /** Percentage of co-operation over all actors. */
  protected Variable<Double, IpdModel> cooperation = new AbstractVariable<Double, IpdModel>(Double.class, "cooperation", "Cooperation") {
    // Total cooperations over total rounds for all players. It is 0.0 before any round is played.
    @Override
    public Double getValue(IpdModel model) {
      int sum = 0;
      int count = 0;
      Iterator iterator = agentList.iterator();
      while (iterator.hasNext()) {
        Player player = (Player) iterator.next();
        sum += player.getNumCooperations();
        count += player.getNumPlays();
      }
      if (count == 0) {
        return 0.0;
      } else {
        return (double) sum / (double) count;
      }
    }
  };

  XYSeriesCollection cooperationCollection;
  XYSeriesCollection payoffCollection;

  /**
   * Defaults: all players are RANDOM, there is no adaptation, and the world is a grid with the
   * Moore neighborhood.
   */
  public IpdModel(IPDLab lab) {
    
    this.lab = lab;

    pALLC = 0.0;
    pTFT = 0.0;
    pATFT = 0.0;
    pALLD = 0.0;
    pRAND = 1.0;

    pAdapt = 0.0;
    topology = TOPOLOGY_GRID;
    neighborhood = NEIGHBORHOOD_MOORE;

  }

  public final void buildModel(Simulator simulator) {
    // The same seed gives the same random sequence, so a run can be repeated.
    RandomEngine generator = new MersenneTwister((Integer)lab.seed.getValue(this));
    random = new UniformDistribution(generator);
    
    // space initialization
    SimpleLayer layer = new SimpleLayer(Player.class);
    // The torus wraps both axes. Grid and soup do not wrap.
    switch (topology) {
    case TOPOLOGY_TORUS:
      space = new SimpleTwoDSpace((Integer)lab.worldSize.getValue(this), (Integer)lab.worldSize.getValue(this), true, true,
          neighborhood == NEIGHBORHOOD_MOORE);
      mapping = new SimpleOneToOneMapping<Player, TwoDLocation>(layer, space);
      break;
    default:
      space = new SimpleTwoDSpace((Integer)lab.worldSize.getValue(this), (Integer)lab.worldSize.getValue(this), false, false,
          neighborhood == NEIGHBORHOOD_MOORE);
      mapping = new SimpleOneToOneMapping<Player, TwoDLocation>(layer, space);
    }

    // creates players
    numPlayers = (Integer)lab.worldSize.getValue(this) * (Integer)lab.worldSize.getValue(this);
    // creates players and place them in the space
    count = new int[Strategy.typeNames.length];
    // indices: 0 ALLC, 1 TFT, 2 ATFT, 3 ALLD, 6 RAND; ALLD takes the rounding remainder
    int[] num = new int[7];
    // The weights are normalized, so they need not sum to 1. Example: 10 players with weights 1
    // each for ALLC, TFT and RAND gives 3.33 each, so 3 of each after truncation.
    double weightedNumPlayers = numPlayers / (pALLC + pTFT + pATFT + pALLD + pRAND);
    num[0] = (int) (weightedNumPlayers * pALLC);
    num[1] = (int) (weightedNumPlayers * pTFT);
    num[2] = (int) (weightedNumPlayers * pATFT);
    num[3] = (int) (weightedNumPlayers * pALLD);
    num[6] = (int) (weightedNumPlayers * pRAND);
    // ALLD takes what truncation dropped, so the counts always sum to numPlayers. In the example
    // above, ALLD gets 1.
    if (num[3] != numPlayers - num[0] - num[1] - num[2] - num[6]) {
      num[3] = numPlayers - num[0] - num[1] - num[2] - num[6];
    }

    agentList = (MutableOrderedSet<Player>) new SimpleOrderedSet();
    int playerID = 0;
    // Types 4 and 5 always get zero players. IDs start at 1 and run consecutively, grouped by
    // type.
    for (int playerType = 0; playerType <= 6; playerType++) {
      for (int i = 0; i < num[playerType]; i++) {
        playerID++;
        Player aPlayer = new Player(playerID, playerType, random, pAdapt, (Double)lab.crossover.getValue(this), (Double)lab.mutation.getValue(this), showAveragePayoff);
        agentList.add(aPlayer);
      }
    }
    // Players are read in type order by index x * size + y. Spatial neighbors come from the random
    // vacant location linked in the mapping, not from the x,y stored by placeTo.
    for (int x = 0; x < (Integer)lab.worldSize.getValue(this); x++) {
      for (int y = 0; y < (Integer)lab.worldSize.getValue(this); y++) {
        Player aPlayer = agentList.get(x * (Integer)lab.worldSize.getValue(this) + y);
        ((MutableLayer) layer).add(aPlayer);
        TwoDLocation l = mapping.getVacantLocation(random);
        mapping.link(aPlayer, l);
        aPlayer.placeTo(x, y);
      }
    }

    cooperationCollection = new XYSeriesCollection(new XYSeries("Cooperation"));
    payoffCollection = new XYSeriesCollection(new XYSeries("Average Payoff"));

    computeResults();

  }

  /**
   * Order matters. reset clears payoffs and partner lists before the games. adapt reads this
   * step's payoffs. The snapshot is taken after adaptation, which leaves payoffs unchanged.
   */
  public final void step(Simulator simulator) {
    resetPlayers();
    interactions();
    adaptation();
    computeResults();

    // getSeries(0) requires that each collection already holds a series.
    cooperationCollection.getSeries(0).add((Double)lab.getCurrentTime().getValue(this), (Number)cooperation.getValue(this));
    // Evaluating averagePayoff here also refreshes count.
    payoffCollection.getSeries(0).add((Double)lab.getCurrentTime().getValue(this), (Number)averagePayoff.getValue(this));

  }

  /** Resets the state of each Player to its initial state. */
  private void resetPlayers() {
    for (int i = 0; i < numPlayers; i++) {
      Player aPlayer = agentList.get(i);
      aPlayer.reset();
    }
  }

  /**
   * Goes through all possible interactions between players given the interaction structure.
   */
  private void interactions() {
    // IDEA: should place this within each player class
    for (int i = 0; i < numPlayers; i++) {
      Player aPlayer = agentList.get(i);
      MutableOrderedSet<Player> neighbors = null;
      switch (topology) {
      case TOPOLOGY_SOUP:
        // Partners are drawn with replacement and exclude only the player itself. This needs at
        // least two players, or the loop never ends.
        int numNeighbors = numPlayers;
        switch (neighborhood) {
        case NEIGHBORHOOD_VON_NEUMANN:
          numNeighbors = 4;
          break;
        case NEIGHBORHOOD_MOORE:
          numNeighbors = 8;
          break;
        }

        neighbors = (MutableOrderedSet<Player>) new SimpleOrderedSet();
        for (int j = 0; j < numNeighbors; j++) {
          Player other;
          do {
            int randomIndex = (random.nextInteger().intValue() % numPlayers);
            other = agentList.get(randomIndex);
          } while (other.equals(aPlayer));
          neighbors.add(other);
        }
        break;
      default:
        switch (neighborhood) {
        case NEIGHBORHOOD_VON_NEUMANN:
          neighbors = (MutableOrderedSet<Player>) new SimpleOrderedSet(mapping
              .getNeighbors(aPlayer));
          break;
        case NEIGHBORHOOD_MOORE:
          neighbors = (MutableOrderedSet<Player>) new SimpleOrderedSet(mapping
              .getNeighbors(aPlayer));
          break;
        }
      }

      // Every player starts games with all of its partners, so a neighboring grid pair plays twice
      // per step.
      Iterator it = neighbors.iterator();
      while (it.hasNext()) {
        Player otherPlayer = (Player) it.next();
        game(aPlayer, otherPlayer);
      }
    }
  }

  /**
   * Runs a simulation using two agents.
   * 
   * @param rowPlayer
   *            first agent to run in this game.
   * @param colPlayer
   *            second agent to run in this game.
   */
  private void game(Player rowPlayer, Player colPlayer) {
    // The opponent is recorded in both partner lists for adapt.
    rowPlayer.setOther(colPlayer);
    rowPlayer.addOther(colPlayer);
    colPlayer.setOther(rowPlayer);
    colPlayer.addOther(rowPlayer);
    // The round index restarts at 0 in each game, so history bits are overwritten game by game.
    for (int i = 0; i < (Integer)lab.maxIter.getValue(this); i++) {
      // Both players choose before either remembers, so the moves are simultaneous. remember must
      // come before addPayoff, which reads the stored opponent move.
      rowPlayer.play(i);
      colPlayer.play(i);
      rowPlayer.remember();
      colPlayer.remember();
      rowPlayer.addPayoff();
      colPlayer.addPayoff();
    }
  }

  /**
   * Performs the adaptation aspect of the model. Each agent chooses its new strategy, then all agents switch to it
   * together.
   */
  private void adaptation() {
    // IDEA: should place this within each player class
    for (int i = 0; i < numPlayers; i++) {
      Player aPlayer = agentList.get(i);
      aPlayer.adapt();
    }
    for (int i = 0; i < numPlayers; i++) {
      Player aPlayer = agentList.get(i);
      aPlayer.updateType();
    }
  }

  /** Just computes the key model statistics: cooperation and average payoff. */
  public void computeResults() {
    for (int i = 0; i < numPlayers; i++) {
      Player aPlayer = agentList.get(i);
      aPlayer.computeResults();
    }
  }

  /** Prints the number of players of each type and the model statistics. */
  public void reportResults(Simulator simulator) {
    // count reflects the last evaluation of averagePayoff.
    System.out.print(lab.getCurrentTime().getValue(this) + ": \t");
    for (int i = 0; i < Strategy.typeNames.length; i++) {
      System.out.print(count[i] + "\t");
    }

    System.out.println(": " + averagePayoff.getValue(this) + ", " + cooperation.getValue(this));
  }

}
