/*
 * Reads the expansion-field entries, each a type byte and an int length followed by that many
 * bytes, until a 0/0 pair ends the list. Only the number of entries is kept. Writing emits just
 * the 0/0 terminator, so entries that were read are not written back.
 */
package ch.ethz.icr.util.stata.block;

import ch.ethz.icr.util.stata.StataInputStream;
import ch.ethz.icr.util.stata.StataOutputStream;

import java.io.IOException;

/**
 * expansion fields block
 */
public class ExpansionFieldsBlock implements Block {

	private int counter;

	public ExpansionFieldsBlock() {
	}
	
	public ExpansionFieldsBlock(StataInputStream is) {
		counter = 0;
		
		try {
			byte data_type;
			int len;
			
			do {
				data_type = is.readByte();
				len = is.readInt();

				if (data_type!=0 || len!=0) {
					// The length is checked against the bytes left before the array is allocated,
					// so a corrupt length raises IllegalStateException.
					if (len<0 || len>is.available()) throw new IllegalStateException();
					byte[] contents = new byte[len];
					is.read(contents);
					counter++;
				}
			} while(data_type!=0 || len!=0);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}
	
	public void write(StataOutputStream os) {
		try {
			/*
			 * 0/0 values indicate the end of this block.
			 */
			os.writeByte((byte) 0);
			os.writeInt(0);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	public String toString() {
		return getClass().getName()+"[counter="+counter+"]";
	}

}
