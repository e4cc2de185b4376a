package ch.ethz.icr.growlab.space.twod.hex;

import ch.ethz.icr.growlab.space.twod.AbstractTwoDSpace;
import ch.ethz.icr.growlab.space.twod.TwoDDistancer;
import ch.ethz.icr.growlab.space.twod.TwoDNeighborhooder;

/**
 * The abstract two-dimensional hexagonal space is the base implementation of a two-dimensional space with hexagonal
 * topology for arbitrary location types.
 * @param <L> The type of the locations that can be located in this space.
 */
public abstract class AbstractTwoDHexSpace<L> extends AbstractTwoDSpace<L> implements TwoDHexSpace<L> {
    /**
     * Fixed at construction. It decides which axis hex neighborhooders and distancers treat as the
     * slice axis and which as the orthogonal axis.
     */
    private final ORIENTATION orientation;

    /**
     * Creates a new two-dimensional hexagonal space with the given type, dimensions and neighborhooder and distancer.
     * @param orientation The orientation of the hexagonal tiling.
     * @param worldSizeX The size of the space in the x direction.
     * @param worldSizeY The size of the space in the y direction.
     * @param wrapAroundX If true, the space will wrap around the edges in the x direction.
     * @param wrapAroundY If true, the space will wrap around the edges in the y direction.
     * @param locationType The type of locations that can be located in this space.
     * @param neighborhooder The default neighborhooder for this space.
     * @param distancer The default distancer for this space.
     */
    AbstractTwoDHexSpace(ORIENTATION orientation,
                         int worldSizeX, int worldSizeY, boolean wrapAroundX, boolean wrapAroundY,
                         Class<L> locationType,
                         TwoDNeighborhooder<L> neighborhooder, TwoDDistancer<L> distancer) {
        // Size, wrapping, location type, neighborhooder and distancer are all handled by the
        // general two-dimensional base.
        super(worldSizeX, worldSizeY, wrapAroundX, wrapAroundY, locationType,
                neighborhooder, distancer);
        this.orientation = orientation;
    }

    @Override
    public ORIENTATION getOrientation() {
        return orientation;
    }
}
