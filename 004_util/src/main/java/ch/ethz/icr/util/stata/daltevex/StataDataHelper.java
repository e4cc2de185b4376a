/*
 * Writes any DataModel to a Stata file. It copies every cell, column label and column class into
 * arrays, wraps them in a DatasetBlock, and passes that block with a StataOutputStream over the
 * file to StataFactory.write. If the output file cannot be opened, the error is only printed.
 */
package ch.ethz.icr.util.stata.daltevex;

import ch.ethz.icr.util.stata.StataFactory;
import ch.ethz.icr.util.stata.StataOutputStream;
import ch.ethz.icr.util.stata.block.DatasetBlock;

import com.daltevex.data.DataModel;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStream;

public class StataDataHelper {
	
	public final static void write(String output, DataModel dataModel) {
		try {
			OutputStream os = new FileOutputStream(output);

			String[] labels = new String[dataModel.getColumnCount()];
			Class[] classes = new Class[dataModel.getColumnCount()];

			// The array is indexed [row][column], so a model with 3 rows and 2 columns gives a 3x2
			// array, even though the loop below fills it column by column.
			Object[][] data = new Object[dataModel.getRowCount()][dataModel.getColumnCount()];
			
			for (int column = 0; column < dataModel.getColumnCount(); column++) {
				for (int row = 0; row < dataModel.getRowCount(); row++) {
					data[row][column] = dataModel.getObject(row, column);
				}
				// getColumnName returns Object, so toString turns it into the label string.
				labels[column] = dataModel.getColumnName(column).toString();
				classes[column] = dataModel.getClass(column);
			}

			
			StataFactory.write(new StataOutputStream(os), new DatasetBlock(labels, classes, data));
		
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}		
	}

}
