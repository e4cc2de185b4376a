/*
 * Measures the straight-line distance between two cells of a hexagonal space laid out in offset
 * lines. Orientation decides which coordinate is the slice axis and which the orthogonal axis.
 * Cells on odd orthogonal lines are moved half a cell along their slice. On any axis that wraps,
 * the difference is shortened through the opposite edge before the two differences are combined.
 */
package ch.ethz.icr.growlab.space.twod.hex;

/**
 * The two-dimensional Euclidean hexagonal distancer calculates the true distance between cells in a two-dimensional
 * hexagonal space.
 * @param <E> The type of the elements that the distancer will measure distances between.
 */
public class EuclideanTwoDHexDistancer<E> extends AbstractTwoDHexDistancer<E> {
    /**
     * Spacing between neighbouring orthogonal lines, sqrt(3)/2 ≈ 0.866, so adjacent cells on
     * neighbouring lines come out at distance 1: slice difference 0.5 and orthogonal difference 1
     * give sqrt(0.25 + 0.75) = 1.
     */
    private final double sliceDistance;

    /**
     * Creates a new Euclidean two-dimensional hexagonal distancer.
     */
    public EuclideanTwoDHexDistancer() {
        // No default parameters; getDistance does not read its parameters argument.
        super(new Object[]{});
        sliceDistance = 0.5 * Math.sqrt(3);
    }

    @Override
    public double getDistance(TwoDHexSpace<E> space,
                              int xPos1, int yPos1, int xPos2, int yPos2,
                              Object[] parameters) {
        assert space.checkCoordinates(xPos1, yPos1) : "from-position not in grid";
        assert space.checkCoordinates(xPos2, yPos2) : "to-position not in grid";
        double slicePos1, slicePos2, sliceSize, orthPos1, orthPos2, orthSize;
        boolean sliceWrap, orthWrap;
        switch (space.getOrientation()) {
            case HORIZONTAL:
                slicePos1 = space.cleanCoordinateX(xPos1);
                slicePos2 = space.cleanCoordinateX(xPos2);
                sliceSize = space.getWorldSizeX();
                sliceWrap = space.getWrapAroundX();
                orthPos1 = space.cleanCoordinateY(yPos1);
                orthPos2 = space.cleanCoordinateY(yPos2);
                orthSize = space.getWorldSizeY();
                orthWrap = space.getWrapAroundY();
                break;
            case VERTIVAL:
                slicePos1 = space.cleanCoordinateY(yPos1);
                slicePos2 = space.cleanCoordinateY(yPos2);
                sliceSize = space.getWorldSizeY();
                sliceWrap = space.getWrapAroundY();
                orthPos1 = space.cleanCoordinateX(xPos1);
                orthPos2 = space.cleanCoordinateX(xPos2);
                orthSize = space.getWorldSizeX();
                orthWrap = space.getWrapAroundX();
                break;
            default:
                throw new IllegalStateException("unknown orientation");
        }
        // shift cells on odd orthogonal lines by half a cell
        slicePos1 += orthPos1 % 2 == 1 ? 0.5 : 0;
        slicePos2 += orthPos2 % 2 == 1 ? 0.5 : 0;
        double deltaSlice = Math.abs(slicePos2 - slicePos1);
        if (sliceWrap) {
            // Example: with slice size 10, positions 0.5 and 9 differ by 8.5 directly but by 1.5
            // across the edge, so 1.5 is used.
            deltaSlice = Math.min(deltaSlice, sliceSize - deltaSlice);
        }
        double deltaOrth = Math.abs(orthPos2 - orthPos1);
        if (orthWrap) {
            deltaOrth = Math.min(deltaOrth, orthSize - deltaOrth);
        }
        return Math.sqrt(Math.pow(deltaSlice, 2) + Math.pow(deltaOrth * sliceDistance, 2));
    }
}
