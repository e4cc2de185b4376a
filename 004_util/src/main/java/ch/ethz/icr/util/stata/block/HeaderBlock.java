/*
 * Holds the file header: format, byte order, file type, a spare byte, variable and observation
 * counts, data label and time stamp. It is the first block read and the first written. Reading
 * sets the input stream's byte order from the second byte, and writing sets the output stream's
 * order just after writing that byte, so every later multi-byte value in all blocks uses that
 * order. Its nvar and nobs size the descriptor, variable-label and data blocks.
 */
package ch.ethz.icr.util.stata.block;

import ch.ethz.icr.util.stata.StataInputStream;
import ch.ethz.icr.util.stata.StataOutputStream;
import ch.ethz.icr.util.stata.StataStream;

import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * file header
 */
public class HeaderBlock implements Block {

	private byte ds_format;
	private byte byteorder;
	private byte filetype;
	private byte unused;
	private int nvar;
	private int nobs;
	private String data_label;
	private String time_stamp;

	/**
	 * constructor used when creating new file
	 * @param labels
	 * @param nobs
	 */
	public HeaderBlock(String[] labels, int nobs) {
		// New files always use format 113, highest-byte-first order, an empty data label and the
		// current time.
		ds_format = 113;
		byteorder = StataStream.BYTEORDER_HILO;
		filetype = 1;
		unused = 1;
		nvar = labels.length;
		this.nobs = nobs;
		data_label = "";
		DateFormat dateFormat = new SimpleDateFormat("dd MMM yyyy HH:mm");
		time_stamp = dateFormat.format(new Date());
	}

	/**
	 * constructor used when reading a file
	 * @param is
	 */
	public HeaderBlock(StataInputStream is) {
		try {
			ds_format = is.readByte();
			// The order byte is a single byte, so it can be read before any order is set. It must
			// be set before the short at the next read.
			byteorder = is.readByte();
			is.setByteorder(byteorder);
			filetype = is.readByte();
			unused = is.readByte();
			nvar = is.readShort();
			nobs = is.readInt();
			// The fixed widths give a header of 1+1+1+1+2+4+81+18 = 109 bytes.
			data_label = is.readString(81);
			time_stamp = is.readString(18);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	public int getNvar() {
		return nvar;
	}

	public int getNobs() {
		return nobs;
	}

	public void write(StataOutputStream os) {
		try {
			os.writeByte(ds_format);
			os.writeByte(byteorder);
			// The order is set only after writing its own byte, so that byte itself is not
			// affected.
			os.setByteorder(byteorder);
			os.writeByte(filetype);
			os.writeByte(unused);		// additional unusued bye for word-alignment
			os.writeShort((short) nvar);
			os.writeInt(nobs);
			os.writeString(data_label,81);
			os.writeString(time_stamp,18);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}
	
	public String toString() {
		return getClass().getName()+"["+
			"ds_format="+ds_format+","+
			"byteorder="+byteorder+","+
			"filetype="+filetype+","+
			"unused="+unused+","+
			"nvar="+nvar+","+
			"nobs="+nobs+","+
			"data_label="+data_label+","+
			"time_stamp="+time_stamp+
			"]";
	}
}
