package ch.ethz.icr.growlab.model.machiavelli.analysis;

import com.daltevex.data.AbstractDataModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * <p>
 * A set of results of multiple runs. The result is a simple card system.
 * There are two types of cards, a data card and a description card. A description card
 * holds descriptions of the data card values, while the data card, holds the data values.
 * The descriptions hold the following data:<br>
 * <ul>
 * <li>var</li>
 * <li>description</li>
 * <li>type</li>
 * </ul>
 * </p>
 */
public class RunResults extends AbstractDataModel implements Serializable, Iterable<RunResult> {
	

	private static final long serialVersionUID = 286999585461144883L;
	
	protected List<RunResult> results = new ArrayList<RunResult>();    // The single run results

	// Meta information
	protected List<RunResult.DescriptionVariable> columns = null;		// All columns, descriptions, type etc., the ordering is the same as in the data arrays for each run
	protected int rowCount = 0;
	
	/**
	 * The first run fixes the column layout. Later runs must have equal descriptors in the same
	 * order, or they are rejected before any state changes.
	 */
	public void addRun(RunResult result) {
		if(columns == null)
			columns = result.getColumnDescriptors();
		else if(!columns.equals(result.getColumnDescriptors())) 
			throw new IllegalArgumentException("The columns of the different runs must match");
		results.add(result);
		rowCount += result.getRowCount();
	}
	
	public RunResult getRun(int run) {
		return results.get(run);
	}
	
	public int getRunIndex(RunResult run) {
		return results.indexOf(run);
	}
	
	public int getRunCount() {
		return results.size();
	}

	/**
	 * The columns list stays null until the first run is added, so the column accessors throw
	 * NullPointerException before that.
	 */
	@Override
	public Class getClass(int col) {
		return columns.get(col).getType();
	}
	
	@Override
	public int getColumnCount() {
		return columns.size();
	}
	
	@Override
	public Object getColumnName(int col) {
		return columns.get(col).getName();
	}

	@Override
	public Object getObject(int row, int col) {
		// Rows of all runs are concatenated in the order the runs were added and found by a linear
		// scan. For example, with runs of 3 and 5 rows, row 4 maps to row 1 of the second run.
		if((row >= getRowCount()) || (col >= getColumnCount()))
			throw new IndexOutOfBoundsException();
		
		int curRowCount = 0;
		for(RunResult result : results) {
			if(row < curRowCount + result.getRowCount())
				return result.getObject(row - curRowCount, col);
			curRowCount += result.getRowCount();
		}
		// Reached only if rowCount disagrees with the sum of the runs' row counts.
		throw new RuntimeException("Internal state corrupted");
	}

	@Override
	public int getRowCount() {
		return rowCount;
	}
	
	
	public boolean isAvailable(int row, int col) {
		return getObject(row, col) != null;
	}

	@Override
	public Iterator<RunResult> iterator() {
		// Wraps the list iterator so callers cannot remove runs.
		return new Iterator<RunResult>() {
	    		protected Iterator<RunResult> runIter = results.iterator();
	    		@Override
	    		public void remove() {
	    			throw new UnsupportedOperationException("");
	    		}
	    		@Override
	    		public RunResult next() {
	    			return runIter.next();
	    		}
	    		@Override
	    		public boolean hasNext() {
	    			return runIter.hasNext();
	    		}
		};
	}

}
