/*
 * Presents one RunResult as a plain XY dataset with one series per yCols entry, each plotted
 * against the xCol column. Every series reports xSize items, and rows beyond the run's data get
 * their index as x and a null y.
 */
package ch.ethz.icr.growlab.model.machiavelli.analysis.viewer;

import ch.ethz.icr.growlab.model.machiavelli.analysis.RunResult;

import org.jfree.data.xy.AbstractXYDataset;

public class ResultDataset extends AbstractXYDataset {
	

	private static final long serialVersionUID = 1L;
	protected RunResult runData;
	protected int xCol;
	protected int xSize;
	protected int[] columns;

	public ResultDataset(RunResult runData, int xCol, int[] yCols, int xSize) {
		super();
		this.runData = runData;
		this.xCol = xCol;
		this.xSize = xSize;
		columns = yCols;
	}

	@Override
	public int getSeriesCount() {
		return columns.length;
	}

	@Override
	public Comparable getSeriesKey(int series) {
		return runData.getColumnName(columns[series]);
	}

	@Override
	public int getItemCount(int series) {
		return xSize;
	}

	@Override
	public Number getX(int series, int item) {
		// Padding positions take the item index as x so the axis keeps extending past the run's
		// rows.
		if(item >= runData.getRowCount())
			return item;
		else
			return (Number)runData.getObject(item, xCol);
	}

	@Override
	public Number getY(int series, int item) {
		if(item >= runData.getRowCount())
			return null;
		return (Number)runData.getObject(item, columns[series]);
	}

}
