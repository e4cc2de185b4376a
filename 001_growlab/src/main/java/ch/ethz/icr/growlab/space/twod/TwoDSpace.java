package ch.ethz.icr.growlab.space.twod;

import ch.ethz.icr.growlab.space.Space;

/**
 * Interface for a two-dimensional discrete space in which elements of the given type can be located. This interface
 * provides access to the elements using x and y grid coordinates.
 * @param <E> The type of the elements that can be located in this space.
 */
public interface TwoDSpace<E> extends Space<E> {
    /**
     * Gets the element at the given position, or null, if there is no element located at that position.
     * @param x The horizontal position.
     * @param y The vertical position.
     * @return The element at the given location, or null.
     */
    E getElementAt(int x, int y);

    /**
     * Gets the x-position of the given location. If the location is not present, its position will be undefined.
     * @param element The element that will be located in this space.
     * @return The x-position of the element in this space, as last inserted / moved.
     */
    int getX(E element);

    /**
     * Gets the y-position of the given location. If the location is not present, its position will be undefined.
     * @param element The element that will be located in this space.
     * @return The y-position of the element in this space, as last inserted / moved.
     */
    int getY(E element);

    /**
     * Gets the world-size of the space in the x-direction. The x-coordinates of the locations range from 0 to a,
     * with a the world-size.
     * @return The world-size of the space in the x-direction.
     */
    int getWorldSizeX();

    /**
     * Gets the world-size of the space in the y-direction. The y-coordinates of the locations range from 0 to a,
     * with a the world-size.
     * @return The world-size of the space in the y-direction.
     */
    int getWorldSizeY();

    /**
     * Returns true, if the space wraps around its edges in the x-direction (torus topology) or false if the space is
     * delimited at the edges (jail topology).
     * @return True, if locations at the edges of the space have neighbors in the x-direction at the opposite edge.
     */
    boolean getWrapAroundX();

    /**
     * Returns true, if the space wraps around its edges in the y-direction (torus topology) or false if the grid is
     * delimited at the edges (jail topology).
     * @return True if locations at the edges of the space have neighbors in the y-direction at the opposite edge.
     */
    boolean getWrapAroundY();

    /**
     * Gets the default neighborhooder of the space.
     * @return The default neighborhooder.
     */
    TwoDNeighborhooder<E> getDefaultNeighborhooder();

    /**
     * Gets the default distancer of the space.
     * @return The default distancer.
     */
    TwoDDistancer<E> getDefaultDistancer();

    /**
     * Callers may pass raw offset positions outside the grid. The hex neighborhooder skips any
     * position for which this returns false.
     */
    boolean checkCoordinates(int xPos, int yPos);

    /**
     * The hex neighborhooder and distancer call this on the input x-position before any offset
     * arithmetic, so they work from the value returned here.
     */
    int cleanCoordinateX(int xPos);

    /**
     * Used the same way as cleanCoordinateX, for the y-position.
     */
    int cleanCoordinateY(int yPos);
}
