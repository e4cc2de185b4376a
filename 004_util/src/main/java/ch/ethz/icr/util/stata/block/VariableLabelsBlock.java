/*
 * Holds one label per variable, each stored as a fixed 81-byte field, so the block takes 81*nvar
 * bytes; e.g. 3 variables take 243 bytes. Labels are empty for a new file, copied from a given
 * array, or read from the stream, and write emits them in variable order.
 */
package ch.ethz.icr.util.stata.block;

import ch.ethz.icr.util.stata.StataInputStream;
import ch.ethz.icr.util.stata.StataOutputStream;

import java.io.IOException;

/**
 * variable labels block
 */
public class VariableLabelsBlock implements Block {

	int nvar;
	String[] labels;

	/**
	 * constructor used with empty labels
	 * @param nvar
	 */
	public VariableLabelsBlock(int nvar) {
		this.nvar = nvar;
		labels = new String[nvar];
		// Empty strings are used, so write has a string to pad for every field.
		for (int i=0; i<nvar; i++) labels[i] = "";
	}

	/**
	 * constructor used with user specified labels
	 * @param labels
	 */
	public VariableLabelsBlock(String[] labels) {
		nvar = labels.length;
		this.labels = new String[nvar];
		// The labels are copied into a new array, so later changes to the caller's array do not
		// reach this block.
		for (int i=0; i<nvar; i++) this.labels[i] = labels[i];
	}

	/**
	 * constructor used when reading file
	 * @param is
	 */
	public VariableLabelsBlock(StataInputStream is, int nvar) {
		this.nvar = nvar;
		labels = new String[nvar];
		try {
			for (int i=0; i<nvar; i++) {
				labels[i] = is.readString(81);
			}
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}	
	}
	
	public void write(StataOutputStream os) {
		try {
			for (int i=0; i<nvar; i++) {
				os.writeString(labels[i],81);
			}
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	public String toString() {
		String r = getClass().getName()+"[labels=";
		for (int i=0; i<nvar; i++)
			r += labels[i]+",";
		return r;
	}

}
