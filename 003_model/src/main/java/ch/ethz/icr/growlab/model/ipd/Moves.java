package ch.ethz.icr.growlab.model.ipd;

import java.io.Serializable;
import java.util.BitSet;
import java.util.Hashtable;

/**
 * Hashtable with the possible moves given the number
 * BitSet history with the last n rounds of memory
 */
public class Moves implements Serializable {
  
  /** Hashtable with key Integer that represents the decimal format of the history moves */
  private Hashtable moves; // key Integer
  
  /**
   * Constructor
   * 
   * @param memory Number of past rounds used to update the strategy of the player 
   */
  public Moves(int memory) {

    // Two bits per remembered round. Example: memory 2 gives 4^2 = 16 keys of 4 bits.
    int nStrategyDigits = (int) Math.pow(4, memory);
    int nBits = memory * 2;

    moves = new Hashtable(nStrategyDigits);
    for (int n = 0; n < nStrategyDigits; n++) {
      String s = Integer.toString(n, 2);
      // Left padding makes character i correspond to bit i.
      while (s.length() < nBits)
        s = '0' + s;
      BitSet bits = new BitSet(nBits);
      // A bit is set where the digit is '0'. Example: memory 1, n = 1 gives "01", so only bit 0 is
      // set.
      for (int i = 0; i != nBits; i++)
        if (s.charAt(i) == '0')
          bits.set(i);
      moves.put(bits, new Integer(n));
    }
  }

  /**
   * Returns the decimal equivalent of the moves 0 - Defection 1 - Cooperation
   * 
   * @param key BitSet with the moves representation
   * @return Integer with the decimal equivalent of the moves
   */
  public int get(BitSet key) {
    // A key with no entry gives null, and intValue then throws NullPointerException.
    Integer x = (Integer) moves.get(key);
    return x.intValue();
  }
}
