package ch.ethz.icr.util.stata;

import ch.ethz.icr.util.repast.RepastDataModel;
import ch.ethz.icr.util.stata.block.DatasetBlock;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

public class StataFactory {

	List listeners;
	
	
	
	/**
	 * read an inputstream into a DatasetBlock
	 * @param is
	 * @return
	 */
	public static final DatasetBlock read(StataInputStream is) {
		// Reads the whole stream as one dataset and closes it. Bytes left after the last block
		// throw IllegalStateException. A read error or a truncated stream throws unchecked too.
		try {
			DatasetBlock dataset = new DatasetBlock(is);
			// Leftover bytes mean the blocks did not consume the input exactly.
			if (is.available()>0) throw new IllegalStateException();
			
			return dataset;
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return null;
	}
	
	/**
	 * write an outputstream from a DatasetBlock
	 * @param os
	 * @param dataset
	 */
	public static final void write(StataOutputStream os, DatasetBlock dataset) {
		try {
			dataset.write(os);
		} finally {
			// Closing also flushes the buffered bytes into the wrapped stream, so a write error
			// may only show here. It is passed on to the caller.
			try {
				os.close();
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	/**
	 * @param input
	 */
	private static void copy(String input, String output) {
		// Round-trips a file through a DatasetBlock. The printed time covers both the read and the
		// write.
		long before = System.currentTimeMillis();
		try {
			
			InputStream is = new FileInputStream(input);
			DatasetBlock datasetBlock = read(new StataInputStream(is));
			
			OutputStream os = new FileOutputStream(output);
			write(new StataOutputStream(os), datasetBlock);

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}	

		System.err.println("File read in "+((System.currentTimeMillis()-before)/1000d)+" seconds");
	}

	/**
	 * @param output
	 */
	public static final void write(String output, RepastDataModel dataModel) {
		try {
			OutputStream os = new FileOutputStream(output);
			// DatasetBlock expects data[row][column], so the model is copied into a row-major
			// array.
			String[] labels = new String[dataModel.getColumnCount()];
			Class[] classes = new Class[dataModel.getColumnCount()];
			Object[][] data = new Object[dataModel.getRowCount()][dataModel.getColumnCount()];

			for (int column=0; column<dataModel.getColumnCount(); column++) {
				for (int row=0; row<dataModel.getRowCount(); row++) {
					data[row][column] = dataModel.getObject(row, column);
				}
				labels[column] = dataModel.getColumnName(column).toString();
				// DescriptorBlock rejects the column unless Double, Float or String is assignable
				// to its class.
				classes[column] = dataModel.getClass(column);
			}
			
			write(new StataOutputStream(os), new DatasetBlock(labels, classes, data));
			
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Writes a fixed table of 3 observations by 2 double variables.
	 */
	private static void test(String output) {
		String[] labels = { "c1", "c2" };
		Double[][] values = {
				{new Double(10), new Double(20)},
				{new Double(100), new Double(200)},
				{new Double(1000), new Double(2000)}
				 };
		Class[] classes = { Double.class, Double.class };

		DatasetBlock datasetBlock = new DatasetBlock(labels, classes, values);
		try {
			OutputStream os = new FileOutputStream(output);
			write(new StataOutputStream(os), datasetBlock);
			System.err.println(datasetBlock);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}		
	}

	public static void main(String[] args) {
		try {
			InputStream is = new FileInputStream("stata.dta");
			DatasetBlock datasetBlock = read(new StataInputStream(is));
			System.err.println(datasetBlock);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		// args[0] must name the output file. stata.dta is read from the working directory first.
		String output = args[0];
		test(output);
	}

}
