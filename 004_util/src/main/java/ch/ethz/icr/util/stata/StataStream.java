package ch.ethz.icr.util.stata;

/**
 * Byte order constants shared by the streams. The file header stores one of them.
 */
public interface StataStream {

	/**
	 * order bytes highest byte first
	 */
	public static byte BYTEORDER_HILO = 1;
	
	/**
	 * order bytes lowest byte first
	 */
	public static byte BYTEORDER_LOHI = 2;
	
	public void setByteorder(byte byteorder);
}
