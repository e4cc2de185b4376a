package ch.ethz.icr.growlab.model.ipd;

import ch.ethz.icr.growlab.random.Distribution;

import java.awt.Color;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

/**
 * Prisoner's dilemma player. It holds its strategy, the current game's history, payoff counters
 * and this step's partners.
 */
public class Player implements Serializable {

  /** Cooperation numeric constant */
  static final int C = 1;

  /** Defection numeric constant */
  static final int D = 0;

  /** Payoff matrix indexed by this Player's move and the other player's move */
  static final int[][] prefs = { { 1, 5 }, { 0, 3 } };

  /**
   * Set by placeTo. This is not necessarily the mapped location.
   */
  int x;
  int y;

  /** Distribution describing the pattern of the search for the hypothesis space. */
  private Distribution uniform;

  /** Unique number given to each Player */
  private int playerID;

  /** Other Player in the interaction. */
  Player other;

  /** Move is either cooperation or defection */
  private int action;
  /** Prior action taken by the othe Player */
  private int memory;

  /** Cumulative payoff over the rounds played */
  private int cumulPayoff;
  /**
   * Snapshot taken by computeResults and shown by the renderer.
   */
  private double lastAveragePayoff;

  /** Number of iterations played by the player */
  private int numPlays;

  /** Number of times cooperation occurs */
  private int numCooperations;
  /**
   * Snapshot; NaN if no round had been played.
   */
  private double lastCooperation;

  /** Iteration number */
  private int iteration;

  /** Strategy type */
  private Strategy strategy;
  /**
   * Chosen in adapt and applied only in updateType.
   */
  private Strategy newStrategy;

  /**
   * Bit 2i holds own move in round i, and bit 2i+1 holds the opponent's move. A set bit means
   * cooperation.
   */
  private BitSet history;

  /**
   * This step's partners; duplicates are kept. reset clears it.
   */
  final List otherList;

  /** Description of the parameters of the Player class set */
  private Hashtable descriptors;

  /** Probability of adopting the strategy of a better performing player */
  private final double pAdapt;
  
  private double crossover ;
  private double mutation;

  private boolean showAveragePayoff;

  /** Constructor of the class Player. 
   * 
   * <p> Initialize parameters and lists.
   * </p>
   */
  public Player() {
    // strategy stays null. pAdapt, crossover and mutation are NaN, so every "> 0" test in adapt is
    // false.
    playerID = -1;
    uniform = null;
    descriptors = null;
    pAdapt = Double.NaN;
    crossover = Double.NaN;
    mutation = Double.NaN;
    lastAveragePayoff = Double.NaN;
    showAveragePayoff = false;
    otherList = new ArrayList();
    descriptors = new Hashtable();
  }

  /**
   * Constructor
   * 
   * @param id unique number used to identify each Player
   * @param type type of strategy
   * @param uniform distribution describing the pattern of the search for the hypothesis space
   * @param pAdapt probability of adopting the strategy of a better performing player
   */
  public Player(int id, int type, Distribution uniform, double pAdapt, double crossover, double mutation, boolean showAveragePayoff) {
    playerID = id;
    this.uniform = uniform;
    this.pAdapt = pAdapt;
    this.crossover = crossover;
    this.mutation = mutation;
    this.showAveragePayoff = showAveragePayoff;
    otherList = new ArrayList();
    descriptors = new Hashtable();
    strategy =  Strategy.createStrategy(uniform, type);
    reset();
  }

  public void setCrossover (double crossover){
    this.crossover = crossover;
  }
  
  public void setShowAveragePayoff (boolean showAveragePayoff){
    this.showAveragePayoff = showAveragePayoff;
  }
  
  public void setMutation(double mutation){
    this.mutation=mutation;
  }

  public void setStrategy(int type){
    
    // Uses the current uniform, so call setUniform first.
    strategy =  Strategy.createStrategy(uniform, type);
  }
  
  public void setUniform(Distribution uniform){
    this.uniform=uniform;
  }

  public void setPlayerID(int id){
    this.playerID=id;
  }

  public Hashtable getParameterDescriptors() {
    return descriptors;
  }

  /** Puts the Player in a given coordinate 
   * 
   * @param x coordinate
   * @param y coordinate
   */
  public void placeTo(int x, int y) {
    this.x = x;
    this.y = y;
  }

  /** Resets variables counters and History 
   * 
   */
  public void reset() {
    numPlays = 0;
    cumulPayoff = 0;
    numCooperations = 0;
    otherList.clear();
    history = new BitSet();
  }

  /** Adds the last piece of History to the record */
  public void remember() {
    // The opponent's move this round, read by addPayoff. Both players must have played already.
    memory = other.getAction();
    if (action == C) {
      numCooperations++;
      history.set(iteration * 2);
    } else {
      history.clear(iteration * 2);
    }
    if (other.getAction() == C) {
      history.set(iteration * 2 + 1);
    } else {
      history.clear(iteration * 2 + 1);
    }
  }

  /** Performs the action according to the strategy and the last moves of the other 
   * 
   * @param time Iteration number
   */
  public void play(int time) {
    numPlays++;
    this.iteration = time;
    // Only bits below 2 * time belong to the current game. Higher bits may still hold an earlier
    // game's rounds.
    boolean cooperate = strategy.play(time, history);
    if (cooperate) {
      action = C;
    } else {
      action = D;
    }
  }

  /** Results from the action for the current moves of this Player and the other */
  public void addPayoff() {
    cumulPayoff += prefs[action][memory];
  }

  /** Compares the average payoff of this Player with the others in the interaction and updates strategy if necessary */
  public void adapt() {
    newStrategy = strategy;
    // With crossover, the best partner is used even if it scores below this player. An empty
    // partner list makes get(0) throw.
    if (crossover > 0 || pAdapt > 0) {
 
      if (crossover > 0) {
        // sort otherList in descending order according to average payoff
        Collections.sort(otherList, new Comparator() {
          public int compare(Object obj1, Object obj2) {
            Player p1 = (Player) obj1;
            Player p2 = (Player) obj2;
            Double averagePayoff1 = new Double(p1.getAveragePayoff());
            Double averagePayoff2 = new Double(p2.getAveragePayoff());
            return averagePayoff2.compareTo(averagePayoff1);
          }
        });
        // The pAdapt draw happens only if the crossover draw fails.
        double coin1 =uniform.nextDouble() ;
        if ( coin1 < crossover) {
          // crossover with the best player
          Player bestPlayer = (Player) otherList.get(0);
          newStrategy = (newStrategy.crossover(bestPlayer.getStrat())) ;
        }
        else if (pAdapt > 0 && uniform.nextDouble() < pAdapt) {
          // best player strategy
          Player bestPlayer = (Player) otherList.get(0);
          newStrategy = bestPlayer.getStrat() ;
        }
      }
      
      else {
        // Without crossover, only a partner strictly better than this player counts. On ties, the
        // first one found is kept.
        double bestPayoff = getAveragePayoff();
        Iterator i = otherList.iterator();
        Player bestPlayer = null;
        while (i.hasNext()) {
          Player aPlayer = (Player) i.next();
          double payoff = aPlayer.getAveragePayoff();
          if (payoff > bestPayoff) {
            bestPayoff = payoff;
            bestPlayer = aPlayer;
          }
        }
        // adopts the strategy of the best player with probability pAdapt
        if (bestPlayer != null && pAdapt > 0) {
          double coin1 = uniform.nextDouble();
          if (coin1 < pAdapt) {
            // This is the partner's own Strategy object.
            newStrategy = bestPlayer.getStrat();
          }
        }
      }
      
    }

    if (mutation > 0) {
      // Mutation applies after whichever path chose newStrategy.
      newStrategy = newStrategy.mutation(mutation);
    }

  }

  /** Switches to the strategy chosen in adapt(). */
  public void updateType() {
    // Call this only after every player has run adapt.
    strategy = newStrategy;
  }

  /**
   * Returns 0 before any round is played.
   */
  public double getAveragePayoff() {
    if (numPlays == 0) {
      return 0;
    } else {
      return (double) cumulPayoff / (double) numPlays;
    }

  }

  public double getLastAveragePayoff() {
    return lastAveragePayoff;
  }

  /** Stores the current average payoff and cooperation rate. */
  public void computeResults() {
    lastAveragePayoff = getAveragePayoff();
    lastCooperation = getCooperation();
  }

  public int getNumCooperations() {
    return numCooperations;
  }

  public int getNumPlays() {
    return numPlays;
  }

  public Strategy getStrat() {
    return strategy;
  }
  
  public String getStrategy() {
    return strategy.toString();
  }

  public void setOther(Player other) {
    this.other = other;
  }

  public void addOther(Player other) {
    otherList.add(other);
  }

  public int getAction() {
    return action;
  }

  public int getX() {
    return x;
  }

  public int getY() {
    return y;
  }

  public Color getColor() {
    // 0 cooperation gives red and 1 gives green. NaN casts to 0, so it gives red.
    int c = (int)(getLastCooperation() * 255);
    return new Color(255 - c, c, 0);
  }

  private double getCooperation() {
    if (numPlays == 0) {
      // NaN means no round was played; the renderer tests for it.
      return Double.NaN;
    } else {
      return (double) numCooperations / (double) numPlays;
    }
  }

  public double getLastCooperation() {
    return lastCooperation;
  }

  /** Returns the type of the current strategy. */
  public int getType() {
    return strategy.getType();
  }

  public double getCooperative(){
    return strategy.getCooperative();
  }

  /**
   * @return Returns the showAveragePayoff.
   */
  public boolean isShowAveragePayoff() {
    return showAveragePayoff;
  }

  public String toString(){
    return strategy.toString();
  }

}
