/*
 * Presents one RunResult as an interval XY dataset with one series per yCols entry, laid out as
 * grouped categories. Each row index is a category, and each series takes an offset slot within
 * it, so the values of one row sit side by side. Start and end values equal the point values, and
 * items past the data are padded to xSize with null y.
 */
package ch.ethz.icr.growlab.model.machiavelli.analysis.viewer;

import ch.ethz.icr.growlab.model.machiavelli.analysis.RunResult;

import org.jfree.data.xy.AbstractIntervalXYDataset;

public class ResultCategoryDataset extends AbstractIntervalXYDataset {
	
	private static final long serialVersionUID = 1L;
	protected RunResult runData;
	protected int xCol;
	protected int xSize;
	protected int[] columns;

	public ResultCategoryDataset(RunResult runData, int xCol, int[] yCols, int xSize) {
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
	public Number getEndX(int series, int item) {
		return getX(series, item);
	}

	@Override
	public Number getEndY(int series, int item) {
		return getY(series, item);
	}

	@Override
	public Number getStartX(int series, int item) {
		return getX(series, item);
	}

	@Override
	public Number getStartY(int series, int item) {
		return getY(series, item);
	}
	
	@Override
	public int getItemCount(int series) {
		return xSize;
	}

	@Override
	public Number getX(int series, int item) {
		// The slots share a width of 0.8 after a 0.1 margin. With 4 columns each slot is 0.2 wide,
		// so series 2 at item 5 sits at 5.5. Padding items get the bare index.
		if(item >= runData.getRowCount())
			return item;
		else
			return item + 0.1 + series * (0.8 / columns.length);
	}

	@Override
	public Number getY(int series, int item) {
		if(item >= runData.getRowCount())
			return null;
		return (Number)runData.getObject(item, columns[series]);
	}
}
