package ch.ethz.icr.util.stata.block;

import ch.ethz.icr.util.stata.StataInputStream;
import ch.ethz.icr.util.stata.StataOutputStream;
import ch.ethz.icr.util.stata.Type;

import java.io.IOException;

/**
 * data block representing the actual data. data is kept in memory and has
 * to be kept in memory before it can be written by the writer.
 */
public class DataBlock implements Block {

	private int nvar;
	private int nobs;
	/**
	 * Indexed [obs][var], one cell per variable per observation.
	 */
	private Object[][] data;
	private DescriptorBlock descriptor;

	/**
	 * constructor used to populate new file
	 * @param data
	 * @param nvar
	 * @param nobs
	 * @param descriptor
	 */
	public DataBlock(Object[][] data, int nvar, int nobs, DescriptorBlock descriptor) {
		this.nvar = nvar;
		this.nobs = nobs;
		this.data = data;
		this.descriptor = descriptor;
	}

	/**
	 * constructor used when reading an existing file
	 * @param is
	 * @param nvar
	 * @param nobs
	 * @param descriptor
	 */
	public DataBlock(StataInputStream is, int nvar, int nobs, DescriptorBlock descriptor) {
		// Checked before allocating nobs*nvar cells, so header counts cannot ask for more than the
		// remaining bytes.
		checkSize(is, nvar, nobs, descriptor);
		this.nvar = nvar;
		this.nobs = nobs;
		this.data = new Object[nobs][nvar];
		this.descriptor = descriptor;

		for (int obs=0; obs<nobs; obs++) {
			for (int var=0; var<nvar; var++) {

				Type type = descriptor.getType(var);

				Object value = null;

				try {
					switch(type.getType()) {
						case Type.TYPE_BYTE:
							value = new Byte(is.readByte());
							break;

						case Type.TYPE_DOUBLE:
							value = new Double(is.readDouble());
							break;

						case Type.TYPE_FLOAT:
							value = new Float(is.readFloat());
							break;

						case Type.TYPE_INT:
							// A Stata int is read as a two-byte short and widened to Integer. A
							// long is read as four bytes and widened to Long.
							value = new Integer(is.readShort());
							break;

						case Type.TYPE_LONG:
							value = new Long(is.readInt());
							break;

						case Type.TYPE_STR:
							value = is.readString(type.getLength());
							break;

						default:
							throw new IllegalStateException();
					}
				} catch (IOException e) {
					// On IOException reading stops and the error is passed to the caller.
					throw new IllegalStateException(e);
				}

				data[obs][var] = value;
			}
		}
	}
	
	/**
	 * make sure the stream holds enough bytes for nobs observations of nvar variables
	 */
	private static void checkSize(StataInputStream is, int nvar, int nobs, DescriptorBlock descriptor) {
		// Negative counts are rejected.
		if (nobs<0 || nvar<0) throw new IllegalStateException();
		long rowLength = 0;
		for (int var=0; var<nvar; var++)
			rowLength += descriptor.getType(var).getLength();
		try {
			// Example: 3 double variables need 24 bytes per row, so 10 rows need 240 available
			// bytes. Zero-width rows still count as one byte each, and the long cast keeps the
			// product from overflowing.
			if ((long) nobs * Math.max(rowLength, 1) > is.available()) throw new IllegalStateException();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * @param obs
	 * @param var
	 * @return
	 */
	public Object getObject(int obs, int var) {
		return data[obs][var];
	}


	/**
	 * Numeric cells must hold a Number and str cells a String. Null fails for every type except
	 * float.
	 */
	public void write(StataOutputStream os) {
		for (int obs=0; obs<nobs; obs++) {
			for (int var=0; var<nvar; var++) {

				Type type = descriptor.getType(var);
				Object value = data[obs][var];

				try {
					switch(type.getType()) {
						case Type.TYPE_BYTE:
							os.writeByte(((Number)value).byteValue());
							break;

						case Type.TYPE_DOUBLE:
							os.writeDouble(((Number)value).doubleValue());
							break;

						case Type.TYPE_FLOAT:
							// A null float is written as a fixed bit pattern instead of a value.
							if (value!=null) os.writeFloat(((Number)value).floatValue());
							else os.writeInt(0x7F000000);
								
							break;

						case Type.TYPE_INT:
							os.writeShort(((Number)value).shortValue());
							break;

						case Type.TYPE_LONG:
							os.writeInt(((Number)value).intValue());
							break;

						case Type.TYPE_STR:
							os.writeString((String)value,type.getLength());
							break;

						default:
							throw new IllegalStateException();
					}
				} catch (IOException e) {
					throw new IllegalStateException(e);
				}
			}
		}
	}
	
	public String toString() {
		return getClass().getName()+"[nvar="+nvar+",nobs="+nobs+"]";
	}
}
