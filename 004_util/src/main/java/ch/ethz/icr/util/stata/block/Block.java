package ch.ethz.icr.util.stata.block;

import ch.ethz.icr.util.stata.StataOutputStream;

/**
 * interface used to write a block to an output stream
 */
public interface Block {

	/**
	 * delegate writing to the block
	 * @param os outputstream to write
	 */
	public void write(StataOutputStream os);

}
