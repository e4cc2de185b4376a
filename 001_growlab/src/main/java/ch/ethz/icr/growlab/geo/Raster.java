package ch.ethz.icr.growlab.geo;

public interface Raster<N extends Number> {

    /**
     * @return the maximum value in the grid
     */
    N getMax();

    /**
     * @return the minimum value in the grid
     */
    N getMin();

    /**
     * @return the horizontal size of the map
     */
    Integer getWorldSizeX();

    /**
     * @return the vertical size of the map
     */
    Integer getWorldSizeY();

    /**
     * @return sidelength (i.e. step) of the square cells
     */
    double getCellsize();

    /**
     * Upper-left corner in map coordinates. y grows upward, so the readers add the grid height to
     * the lower-left y.
     */
    double getXulcorner();

    double getYulcorner();

    N get(int x, int y);

}
