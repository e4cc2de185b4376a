package ch.ethz.icr.growlab.space.twod;

import ch.ethz.icr.growlab.space.Neighborhooder;
import ch.ethz.icr.growlab.util.OrderedSet;

/**
 * Interface for two-dimensional neighborhooders for arbitrary location types.
 * @param <L> The type of location objects the neighborhooder accepts.
 */
public interface TwoDNeighborhooder<L> extends Neighborhooder<L> {
    /**
     * Gets the neighbors of a location with the specific position in the given space. Uses the default parameters for
     * the neighborhooder.
     * @param space The given space.
     * @param xpos The given x position to center the neighborhood around.
     * @param ypos The given y position to center the neighborhood around.
     * @return The set of neighboring locations.
     */
    OrderedSet<L> getNeighbors(TwoDSpace<L> space, int xpos, int ypos);

    /**
     * Gets the neighbors of a location with the specific position in the given space. Uses the explicitly given
     * parameters for the neighborhooder.
     * @param space The given space.
     * @param xpos The given x position to center the neighborhood around.
     * @param ypos The given y position to center the neighborhood around.
     * @param parameters The specific parameters for the neighborhooder.
     * @return The set of neighboring elements.
     */
    OrderedSet<L> getNeighbors(TwoDSpace<L> space, int xpos, int ypos, Object[] parameters);

    /**
     * Gets the number of neighbors of a location with the specific position in the given space. Uses the default
     * parameters for the neighborhooder.
     * @param space The given space.
     * @param xpos The given x position to center the neighborhood around.
     * @param ypos The given y position to center the neighborhood around.
     * @return The number of neighboring locations.
     */
    int getNumNeighbors(TwoDSpace<L> space, int xpos, int ypos);

    /**
     * Gets the number of neighbors of a location with the specific position in the given space. Uses the explicitly
     * given parameters for the neighborhooder.
     * @param space The given space.
     * @param xpos The given x position to center the neighborhood around.
     * @param ypos The given y position to center the neighborhood around.
     * @param parameters The specific parameters for the neighborhooder.
     * @return The number of neighboring elements.
     */
    int getNumNeighbors(TwoDSpace<L> space, int xpos, int ypos, Object[] parameters);
}
