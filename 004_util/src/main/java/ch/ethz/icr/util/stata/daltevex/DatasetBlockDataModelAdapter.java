/*
 * Exposes a DatasetBlock through the AbstractDataModel interface by forwarding every column, row,
 * label and cell query straight to the block. The adapter keeps no state besides the block, so
 * each answer reflects the block's current contents.
 */
package ch.ethz.icr.util.stata.daltevex;

import ch.ethz.icr.util.stata.Type;
import ch.ethz.icr.util.stata.block.DatasetBlock;

import com.daltevex.data.AbstractDataModel;

public class DatasetBlockDataModelAdapter extends AbstractDataModel {
	
	private final DatasetBlock datasetBlock;

	public DatasetBlockDataModelAdapter(DatasetBlock datasetBlock) {
		this.datasetBlock = datasetBlock;
	}
	
	/**
	 * The column class is chosen from the block's type code, and any code outside the six listed
	 * throws IllegalStateException.
	 */
	public Class getClass(int column) {
		Type type = datasetBlock.getType(column);
		
		// maps the Stata storage type code to the Java value class
		switch (type.getType()) {
		case 0:
			return String.class;
		case -5:
			return Byte.class;
		case -4:
			return Integer.class;
		case -3:
			return Long.class;
		case -2:
			return Float.class;
		case -1:
			return Double.class;
		default:
			throw new IllegalStateException();		
		}
	}

	public int getColumnCount() {
		return datasetBlock.getVarCount();
	}

	public Object getColumnName(int column) {
		return datasetBlock.getLabel(column);
	}

	public Object getObject(int row, int column) {
		return datasetBlock.getObject(row, column);
	}

	public int getRowCount() {
		return datasetBlock.getObsCount();
	}

	/**
	 * Availability is judged by fetching the cell itself, so a null from the block means the cell
	 * is unavailable.
	 */
	public boolean isAvailable(int row, int column) {
		return datasetBlock.getObject(row, column) != null;
	}

}
