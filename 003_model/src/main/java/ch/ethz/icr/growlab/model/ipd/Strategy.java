package ch.ethz.icr.growlab.model.ipd;

import ch.ethz.icr.growlab.random.Distribution;

import java.io.Serializable;
import java.util.BitSet;

/**
 * A finite memory IPD strategy encoded as a chromosome of bits (each path
 * through the move history selects a gene).
 * 
 */
public class Strategy implements Cloneable, Serializable {
	// constants used to encode some important strategies
	final static int ALLC = 0;
	final static int TFT = 1;
	final static int ATFT = 2;
	final static int ALLD = 3;
	final static int RAND = 6;
	// displayed initial strategies
	public static final int[] initialStrategies = { ALLC, TFT, ATFT, ALLD, RAND };
	/**
	 * These names run parallel to initialStrategies.
	 */
	public static final String[] initialStrategyNames = { "ALLC", "TFT", "ATFT", "ALLD", "RAND" };
	// a human readable representation of the strategies
	public static final String[] typeNames = { "ALLC", "TFT", "ATFT", "ALLD", "Very 'Nice'", "Mostly Cooperative",
			"Cooperative", "Balanced ('nice')", "Balanced ('nasty')", "Tendency to Defect", "Mostly Defects",
			"Very 'Nasty'" };
	/**
	 * These entries run parallel to typeNames, and both are indexed by the value getType returns.
	 */
	public static final java.awt.Color[] typeColors = { java.awt.Color.red, java.awt.Color.blue,
			java.awt.Color.green, java.awt.Color.white, new java.awt.Color(0xFF, 0xFF, 0x00),
			new java.awt.Color(0x99, 0xCC, 0x32), new java.awt.Color(0x52, 0x7F, 0x76),
			new java.awt.Color(0x4D, 0x4D, 0xFF), new java.awt.Color(0x23, 0x23, 0x8E),
			new java.awt.Color(0xFF, 0x7F, 0x00), new java.awt.Color(0xFF, 0x24, 0x00),
			new java.awt.Color(0x8C, 0x17, 0x17) };

	// Note that players are not allowed to see beyond this depth
	final static int DEPTH = 2;
	private static Strategy allcStrategy;
	private static Strategy tftStrategy;
	private static Strategy atftStrategy;
	private static Strategy alldStrategy;

	public static void init(Distribution d) {
		allcStrategy = createStrategy(d, ALLC);
		tftStrategy = createStrategy(d, TFT);
		atftStrategy = createStrategy(d, ATFT);
		alldStrategy = createStrategy(d, ALLD);
	}

	/**
	 * With DEPTH 2 this gives 3 opening genes plus 16 history genes, 19 in all; the BitSet size is
	 * only a starting capacity.
	 */
	private Strategy(Distribution d, int d1) {
		// calculate number of bits comprising chromosome given the depth
		depth = d1;
		initBitsCount = (int) Math.pow(2, depth) - 1;
		stratBitsCount = (int) Math.pow(4, depth);
		totalBitsCount = initBitsCount + stratBitsCount;
		// instantiate a bitset to hold the genes
		chromosome = new BitSet(totalBitsCount);
		uniform = d;
	}

	private Strategy(Distribution d, int d1, int type) {
		this(d, d1);
		// generate a standard strategy
		// Note: could modify the gene pool to contain different percentages
		// of C and D)
		switch (type) {
		case ALLC:
			// set the entire chromosome ot 1
			chromosome.set(0, totalBitsCount);
			break;
		case TFT:
			// set the initial bit and every second bit thereafter
			chromosome.set(0);
			for (int i = 1; i < totalBitsCount; i = i + 2)
				chromosome.set(i);
			break;
		case ATFT:
			// set every bit but the initial and every second thereafter
			chromosome.set(0, totalBitsCount);
			chromosome.clear(0);
			for (int i = 1; i < totalBitsCount; i = i + 2)
				chromosome.clear(i);
			break;
		case ALLD:
			// clear the entire chromosome by setting all bits to zero
			chromosome.clear(0, totalBitsCount);
			break;
		case RAND:
			// Complete random population
			for (int i = 0; i < totalBitsCount; i++) {
				if (d.nextInteger().intValue() % 2 == 0)
					chromosome.set(i);
				else
					chromosome.clear(i);
			}
			break;
		}
	}

	/**
	 * A type outside the listed cases leaves every gene cleared, which is the same chromosome as
	 * ALLD.
	 */
	public static Strategy createStrategy(Distribution d, int type) {
		// Don't call the constructor from external methods (otherwise we need
		// to branch
		// on valid depth values)
		return new Strategy(d, DEPTH, type);
	}

	/**
	 * This is the interface which let the simulation interact with the strategy
	 * time: is the nth move we turn. history: A moves V with all previous
	 * moves. 1=C, 0=D
	 */
	public boolean play(int time, BitSet history) {
		// sorry no boundary check for memory
		if (depth > 0 && time == 0)
			// return a strategy from the top of the tree
			return (chromosome.get(0)); // the first gemone of out strategy
		else if (depth > 1 && time == 1) {
			if (history.get(1) == true) // cooeprate
				return (chromosome.get(1));
			return (chromosome.get(2));
		} else if (depth > 2 && time == 2) {
			if (history.get(1) == true && history.get(3) == true)
				return (chromosome.get(3));
			if (history.get(1) == true && history.get(3) == false)
				return (chromosome.get(4));
			if (history.get(1) == false && history.get(3) == true)
				return (chromosome.get(5));
			if (history.get(1) == false && history.get(3) == false)
				return (chromosome.get(6));
			else
				return false;
		} else {
			// With depth 2 the window covers the last two rounds at two bits each. At time 5 it
			// reads history bits 6 to 9, and the looked-up index is offset past the 3 opening
			// genes. Time 2 also lands here, reading bits 0 to 4.
			BitSet window = history.get(time * 2 - 2 * depth, time * 2);
			int index = moves.get(window);
			return chromosome.get(initBitsCount + index);
		}
	}

	public Strategy crossover(Strategy parent2) {
		BitSet child1 = new BitSet(totalBitsCount);
		BitSet child2 = new BitSet(totalBitsCount);
		// The first child takes this strategy's genes before the point and parent2's genes from
		// it; the second child swaps the two. At point 0 the first child is a full copy of
		// parent2.
		int crossoverPoint = uniform.nextInteger().intValue() % totalBitsCount;
		// do a one point crossover at a random point of the chromosome
		// get copies of the two parents
		Strategy p1h = (Strategy) clone();
		p1h.chromosome.clear(crossoverPoint, totalBitsCount);
		Strategy p1t = (Strategy) clone();
		p1t.chromosome.clear(0, crossoverPoint);
		Strategy p2h = (Strategy) parent2.clone();
		p2h.chromosome.clear(crossoverPoint, totalBitsCount);
		Strategy p2t = (Strategy) parent2.clone();
		p2t.chromosome.clear(0, crossoverPoint);
		child1.or(p1h.chromosome);
		child1.or(p2t.chromosome);
		child2.or(p2h.chromosome);
		child2.or(p1t.chromosome);
		Strategy s1 = new Strategy(uniform, depth);
		Strategy s2 = new Strategy(uniform, depth);
		s1.chromosome = child1;
		s2.chromosome = child2;
		Strategy[] offspring = { s1, s2 };
		// Only one of the two children is returned, picked at random.
		return (offspring[uniform.nextInteger().intValue() % 2]);
	}

	/**
	 * 
	 * @param probability
	 *            the probability that a gene true value will be flipped
	 * 
	 */
	public Strategy mutation(double probability) {
		// The copy is made only on the first flip. When no gene flips, the same object is
		// returned, so callers cannot assume they got a new instance.
		Strategy mutated = this;
		// go through each bit and flip it based on the mutation
		// probability
		// this gives p/b per locus, with p/b chance of mutation
		final double p = probability / totalBitsCount;
		for (int m = 0; m < totalBitsCount; m++) {
			if (uniform.nextDouble() < p) {
				if (mutated == this)
					mutated = (Strategy) this.clone();
				mutated.chromosome.flip(m);
			}
		}
		return (mutated);
	}

	public int getType() {
		// These comparisons need init to have run first. Until then each equals(null) is false, so
		// every strategy falls through to the share classification.
		if (this.equals(allcStrategy)) {
			return 0;
		} else if (this.equals(tftStrategy)) {
			return 1;
		} else if (this.equals(atftStrategy)) {
			return 2;
		} else if (this.equals(alldStrategy)) {
			return 3;
		} else if (this.equals(alldStrategy)) {
			return 3;
		} else {
			// classify by the share of cooperating genes
			double card = chromosome.cardinality();
			card = card / totalBitsCount;
			// The results 4 to 11 index typeNames and typeColors after the four named types. For
			// example, 13 cooperating genes of 19 gives about 0.684, which is Very 'Nice' (4), and
			// 10 of 19 gives about 0.526, which is Balanced ('nice') (7). Changing the length of
			// initialStrategies shifts all of these.
			if (card > 0.65) {
				return initialStrategies.length - 1; // Very 'Nice'
			} else if (card > 0.60) {
				return initialStrategies.length; // Mostly Cooperative
			} else if (card > 0.55) {
				return initialStrategies.length + 1; // Cooperative
			} else if (card > 0.50) {
				return initialStrategies.length + 2; // Balanced ('nice')
			} else if (card > 0.45) {
				return initialStrategies.length + 3; // Balanced ('nasty')
			} else if (card > 0.40) {
				return initialStrategies.length + 4; // Tendency to Defect
			} else if (card > 0.35) {
				return initialStrategies.length + 5; // Mostly Defects
			} else {
				return initialStrategies.length + 6; // Very 'Nasty'
			}

		}
	}

	public double getSimilarity(Strategy other) {
		BitSet cResult = (BitSet) chromosome.clone();
		cResult.xor(other.chromosome);
		// This is 1 for identical chromosomes and 0 for exact complements.
		return 1 - (cResult.cardinality() / (double) totalBitsCount);
	}

	public double getCooperative() {
		BitSet cResult = (BitSet) chromosome.clone();

		cResult.and(tftStrategy.chromosome);
		// This needs init to have run. The TFT chromosome has 10 of its 19 genes set, so ALLC
		// scores 1.0 and ALLD scores 0.
		return cResult.cardinality() / (double) tftStrategy.chromosome.cardinality();
	}

	/**
	 * Tests if this object is equal to the given object. It is only equal if
	 * all bits are equal.
	 * <p>
	 * </p>
	 * 
	 * @param o
	 *            the object to test for equality
	 * 
	 * @return true if the object is equal.
	 */
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (!(o instanceof Strategy))
			return false;

		final Strategy strategy = (Strategy) o;
		// Only the genes are compared, and hashCode agrees with this.
		if (chromosome != null ? !chromosome.equals(strategy.chromosome) : strategy.chromosome != null)
			return false;
		return true;
	}

	public int hashCode() {
		return (chromosome != null ? chromosome.hashCode() : 0);
	}

	protected Object clone() {
		// The copy shares the same random generator but gets its own BitSet, so later flips or
		// clears on it never touch this chromosome.
		Strategy clone = new Strategy(uniform, depth);

		// Contract in java.lang.Object states that x.clone() != x
		// (which will always be the case when cloning mutable
		// objects).

		// Contract also tells us that the following
		// must be true: x.clone().getClass() == x.getClass() (I
		// interpret that as "the dense class
		// heirarchy/instantiation is the same"). For classes
		// which use delegation heavily, there's not much you can
		// do about that (although you could implement clone to
		// re-construct the heirarchy from scratch).

		// Lastly, contract tells us: "by convention the returned
		// object is obtain by delegation to super.clone()". This
		// is why Bloch says clone should always call
		// super.clone() - in case *your* superclass uses
		// delegation also (and with cooperative delegation in
		// the parent, it could stop some other mechanism).

		// true is returned from comparing instances, although
		// the generic use probably ought to suffice for clone.
		clone.chromosome = (BitSet) chromosome.clone();
		return (clone);
	}

	public String toString() {
		// TODO: proper parsing method
		String p = new String("");
		for (int i = 0; i < totalBitsCount; i++) {
			if (chromosome.get(i))
				p = p + 'C';
			else
				p = p + 'D';
		}
		return (p);
	}

	/** storage for the genes in the chromosome */
	private BitSet chromosome;

	// calculated
	private int depth;
	private int totalBitsCount; // size of one chromosome (is a function of the
								// depth)
	private int initBitsCount; // number of leading bits which are used in the
								// genotype to store the start position
	private int stratBitsCount;
	// the lookup table for the chromosome
	private final Moves moves = new Moves(DEPTH);
	// pointer to the random number generator
	private final Distribution uniform;
}
