/*
 * Reads every byte left after the data block as value-label entries: an int length, a 33-byte
 * name, 3 padding bytes, then that many table bytes. The fields hold the last entry read, and
 * write emits that single entry.
 */
package ch.ethz.icr.util.stata.block;

import ch.ethz.icr.util.stata.StataInputStream;
import ch.ethz.icr.util.stata.StataOutputStream;

import java.io.IOException;

/**
 * value label block
 */
public class ValueLabelsBlock implements Block {

	private int len;
	private String labname;
	byte[] padding;
	byte[] value_label_table;

	/**
	 * constructor used for reading the value labels block
	 * @param is
	 */
	public ValueLabelsBlock(StataInputStream is) {
		try {
			while(is.available()>0) {
				len = is.readInt();
				// A length of zero or less reads no name or table, and the loop goes on to the
				// next int.
				if (len>0) {
					labname = is.readString(33);
					padding = new byte[3];
					is.read(padding);
					// The table length is checked only after the name and padding have been
					// consumed.
					if (len>is.available()) throw new IllegalStateException();
					value_label_table = new byte[len];
					is.read(value_label_table);
				}	
			}
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}
	
	public void write(StataOutputStream os) {
		try {
			os.writeInt(len);
			if (len>0) {
				os.writeString(labname,33);
				os.writeByte(padding[0]);
				os.writeByte(padding[1]);
				os.writeByte(padding[2]);
				for (int i = 0; i < value_label_table.length; i++) {
					os.writeByte(value_label_table[i]);
				}
			}
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}
}
