package ch.ethz.icr.growlab.model.culture;

import ch.ethz.icr.growlab.swing.DisplayName;

import java.util.ArrayList;

class Actor {
	private int x, y;
	private final CultureModel model;
	private final int[] culture;
	final ArrayList<Actor> neighbors;
	int region;

	/**
	 * An Actor defines a single element on a 2D grid. Each actor is linked to a
	 * given cell of the 2D grid so it can refer to its neighboring actors. The
	 * actor represents culture as an integer-discretized 1D array of features
	 * with each feature going from 0 to numTraits - 1. Upon steps, the actor
	 * compares its culture to that of a neighbor and assimilates cultures with
	 * a probability proportionate to cultural similarity.
	 * 
	 * @param model
	 *            the global model
	 */
	public Actor(final CultureModel model) {
		super();
		this.model = model;
		this.culture = new int[model.lab.numFeatures.getValue(model)];
		for (int i = 0; i < model.lab.numFeatures.getValue(model); i++) {
			this.culture[i] = model.random.getNextInt(0,
					model.lab.numTraits.getValue(model) - 1);
		}
		this.neighbors = new ArrayList<Actor>();
	}
	
	/**
	 * Sets the grid position of this actor.
	 */
	public void placeTo(final int x, final int y) {
		this.x = x;
		this.y = y;
	}

	/**
	 * Computes the cultural similarity between this actor and a given other
	 * actor.
	 */
	public double similarTo(final Actor other) {
		int same = 0;
		for (int i = 0; i < model.lab.numFeatures.getValue(model); i++) {
			if (this.culture[i] == other.culture[i]) {
				same++;
			}
		}
		return (double) same / model.lab.numFeatures.getValue(model);
	}

	/**
	 * If cultures are not identical, assimilates one trait corresponding to
	 * difference, drawn at random
	 * 
	 * @param other
	 *            the Actor to assimilate cultures with
	 */
	public void assimilate(final Actor other) {
		final int[] different = new int[this.model.lab.numFeatures.getValue(model)];
		int numDifferent = 0;
		for (int i = 0; i < this.model.lab.numFeatures.getValue(model); i++) {
			if (this.culture[i] != other.culture[i]) {
				different[numDifferent++] = i;
			}
		}
		if (numDifferent > 0) {
			int feature = different[this.model.random.getNextInt(0,
					numDifferent - 1)];
			other.culture[feature] = this.culture[feature];
		}
	}

	/**
	 * Return a formatted representation of the actor culture, traits are
	 * concatenated as integers.
	 */
	@Override
	@DisplayName("Traits")
	public String toString() {
		String result = "";
		for (int i = 0; i < this.model.lab.numFeatures.getValue(model); i++) {
			result += this.culture[i];
		}
		return result;
	}

	/**
	 * Returns the neighbor actor in a given direction.
	 * 
	 * 0: leftmost neighbor, 1: rightmost neighbor, 2: upmost neighbor, 3:
	 * lowmost neighbor
	 * 
	 * @param pos
	 *            0..3
	 */
	Actor getNeighbor(int pos) {
		final int[][] offsets = { { -1, 0 }, { 1, 0 }, { 0, -1 }, { 0, 1 } };

		final int xx = this.x + offsets[pos][0];
		final int yy = this.y + offsets[pos][1];

		if (xx >= 0 && xx < this.model.space.getWorldSizeX() && yy >= 0
				&& yy < this.model.space.getWorldSizeY()) {
			return this.model.mapping.getElement(this.model.space.getElementAt(
					xx, yy));
		}
		return null;
	}

	/**
	 * Gathers all four neighbor cultures, computes their similarity, average
	 * them and reports their similarity to the local one.
	 */
	@DisplayName("Similarity")
	public double culturalSimilarity() {
		double sum = 0.0;
		int count = 0;
		Actor neighbor;
		double similarity;
		for (int i = 0; i < 4; i++) {
			neighbor = getNeighbor(i);
			if (neighbor != null) {
				similarity = similarTo(neighbor);
				sum += similarity;
				count++;
			}
		}
		return sum / count;
	}

	/**
	 * Computes the cultural similarity to a given model actor.
	 * 
	 * @param other
	 *            the actor to compute the cultural similarity to
	 * @return The fraction of features shared by the local culture and the
	 *         model actor culture, or 1 if there is no actor
	 */
	public double culturalSimilarity(final Actor other) {
		if (other != null) {
			return this.similarTo(other);
		} else {
			return 1;
		}
	}

}
