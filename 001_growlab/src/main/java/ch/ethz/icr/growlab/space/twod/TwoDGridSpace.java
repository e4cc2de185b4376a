/*
 * Marks a two-dimensional space as a grid and adds no methods of its own.
 */
package ch.ethz.icr.growlab.space.twod;

public interface TwoDGridSpace<L> extends TwoDSpace<L>
{

}
