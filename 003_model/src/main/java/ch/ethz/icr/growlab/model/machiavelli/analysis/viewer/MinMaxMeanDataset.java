/*
 * Presents one RunResult to JFreeChart as an interval XY dataset with three series, built from the
 * min, mean and max columns and plotted against the xCol column. Only the mean series has a
 * vertical interval, spanning half the sd column's value on each side. The min and max intervals
 * have zero height. Every series reports xSize items. Items past the run's last row get their
 * index as x and a null y, which pads shorter runs to that length.
 */
package ch.ethz.icr.growlab.model.machiavelli.analysis.viewer;

import ch.ethz.icr.growlab.model.machiavelli.analysis.RunResult;

import org.jfree.data.xy.AbstractIntervalXYDataset;

public class MinMaxMeanDataset extends AbstractIntervalXYDataset {

	private static final long serialVersionUID = 1L;
	protected RunResult runData;
	protected int xCol;
	protected int xSize;
	protected int minCol;
	protected int meanCol;
	protected int sdCol;
	protected int maxCol;
	
	public MinMaxMeanDataset(RunResult runData, int xCol, int minCol, int meanCol, int sdCol, int maxCol, int xSize) {
		super();
		this.runData = runData;
		this.xCol = xCol;
		this.xSize = xSize;
		this.minCol = minCol;
		this.meanCol = meanCol;
		this.sdCol = sdCol; 
		this.maxCol = maxCol;
	}
	
	@Override
	public int getSeriesCount() {
		// The series order is 0 min, 1 mean, 2 max, and getSeriesKey and getY follow the same
		// order.
		return 3;
	}

	@Override
	public Comparable getSeriesKey(int series) {
		switch(series) {
		case 0: return runData.getColumnName(minCol);
		case 1: return runData.getColumnName(meanCol);
		case 2: return runData.getColumnName(maxCol);
		default: throw new IndexOutOfBoundsException();
		}
	}

	@Override
	public int getItemCount(int series) {
		return xSize;
	}

	@Override
	public Number getX(int series, int item) {
		// Padding items beyond the data use their own index as x.
		if(item >= runData.getRowCount())
			return item;
		else
			return (Number)runData.getObject(item, xCol);
	}

	@Override
	public Number getY(int series, int item) {
		if(item >= runData.getRowCount())
			return null;
		switch(series) {
		case 0: return (Number)runData.getObject(item, minCol);
		case 1: return (Number)runData.getObject(item, meanCol);
		case 2: return (Number)runData.getObject(item, maxCol);
		default: throw new IndexOutOfBoundsException();
		}
	}

	@Override
	public Number getEndX(int series, int item) {
		return getX(series, item);
	}

	@Override
	public Number getEndY(int series, int item) {
		// Mean 10 with sd 4 gives an interval from 8 to 12. An sd cell that is not a Double makes
		// getDoubleValue return null, so the interval collapses to the mean.
		if(series == 1) {
			if(item >= runData.getRowCount())
				return null;
			else
				return getYValue(series, item) + ((runData.getDoubleValue(item, sdCol) == null)?0.0:(runData.getDoubleValue(item, sdCol) / 2.0));			
		} else
			return getY(series, item);
	}

	@Override
	public Number getStartX(int series, int item) {
		return getX(series, item);
	}

	@Override
	public Number getStartY(int series, int item) {
		// Mirrors getEndY below the mean, so the interval stays symmetric.
		if(series == 1) {
			if(item >= runData.getRowCount())
				return null;
			else
				return getYValue(series, item) - ((runData.getDoubleValue(item, sdCol) == null)?0.0:(runData.getDoubleValue(item, sdCol) / 2.0));			
		} else
			return getY(series, item);
	}

}
