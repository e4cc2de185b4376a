/*
 * Holds the size and per-axis wrap-around settings shared by two-dimensional spaces, and derives
 * the coordinate checks and normalisation from them. The type, neighbourhood and distance
 * strategies go to the generic base class. The default getters cast them back to the
 * two-dimensional interfaces this constructor takes.
 */
package ch.ethz.icr.growlab.space.twod;

import ch.ethz.icr.growlab.space.AbstractSpace;

public abstract class AbstractTwoDSpace<L> extends AbstractSpace<L>
    implements TwoDSpace<L>
{
    private final Class<L> type;
    protected final int worldSizeX;
    protected final int worldSizeY;
    private final boolean wrapAroundX;
    private final boolean wrapAroundY;

    protected AbstractTwoDSpace(int worldSizeX, int worldSizeY,
        boolean wrapAroundX, boolean wrapAroundY, Class<L> type,
        TwoDNeighborhooder<L> neighborhooder,
        TwoDDistancer<L> distancer)
    {
        super(type, neighborhooder, distancer);
        this.type = type;
        this.worldSizeX = worldSizeX;
        this.worldSizeY = worldSizeY;
        this.wrapAroundX = wrapAroundX;
        this.wrapAroundY = wrapAroundY;
    }

    @Override
    public TwoDDistancer<L> getDefaultDistancer()
    {
        return (TwoDDistancer<L>) super.getDefaultDistancer();
    }

    @Override
    public TwoDNeighborhooder<L> getDefaultNeighborhooder()
    {
        return (TwoDNeighborhooder<L>) super.getDefaultNeighborhooder();
    }

    @Override
    public Class<L> getType()
    {
        return this.type;
    }

    @Override
    public int getWorldSizeX()
    {
        return this.worldSizeX;
    }

    @Override
    public int getWorldSizeY()
    {
        return this.worldSizeY;
    }

    @Override
    public boolean getWrapAroundX()
    {
        return this.wrapAroundX;
    }

    @Override
    public boolean getWrapAroundY()
    {
        return this.wrapAroundY;
    }

    @Override
    public boolean checkCoordinates(int x, int y)
    {
        // An axis that wraps accepts any value, since the value can be normalised later; e.g. with
        // width 10, x = -3 passes only if wrapAroundX is set.
        return (0 <= x && x < this.worldSizeX || this.wrapAroundX)
            && (0 <= y && y < this.worldSizeY || this.wrapAroundY);
    }

    @Override
    public int cleanCoordinateX(int x)
    {
        return cleanCoordinate(x, getWorldSizeX());
    }

    @Override
    public int cleanCoordinateY(int y)
    {
        return cleanCoordinate(y, getWorldSizeY());
    }

    protected int cleanCoordinate(final int c, final int range)
    {
        // Java's % keeps the sign of c, so range is added before a second %: c = -3 with range =
        // 10 gives -3, then 7, then 7, while c = 13 gives 3.
        return (range + c % range) % range;
    }
}
