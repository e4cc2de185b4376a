package ch.ethz.icr.util.stata;

import java.io.BufferedInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Utility class to support reading of stata data format (*.dta), the twin of StataOutputStream
 */
public class StataInputStream extends BufferedInputStream implements StataStream {

	/**
	 * LOHI is only the default. HeaderBlock sets the order from the header before any multi-byte
	 * value is read.
	 */
	private byte byteorder = BYTEORDER_LOHI;

	public StataInputStream(InputStream in) {
		super(in);
	}

	/**
	 * @param byteorder the byteorder to set
	 */
	public void setByteorder(byte byteorder) {
		this.byteorder = byteorder;
	}

	/**
	 * read a single byte
	 * @throws EOFException at the end of the stream
	 */
	public byte readByte() throws IOException {
		int b = read();
		if (b<0) throw new EOFException();
		return (byte) b;
	}

	/**
	 * read length bytes as one value in the stream's byte order
	 */
	private long readValue(int length) throws IOException {
		long v = 0;
		switch(byteorder) {
			case BYTEORDER_HILO:
				for (int i=0; i<length; i++) v = (v << 8) | (readByte() & 0xff);
				break;

			case BYTEORDER_LOHI:
				for (int i=0; i<length; i++) v |= (long) (readByte() & 0xff) << (8*i);
				break;

			default:
				throw new IllegalStateException();
		}
		return v;
	}

	public short readShort() throws IOException {
		return (short) readValue(2);
	}

	public int readInt() throws IOException {
		return (int) readValue(4);
	}

	public long readLong() throws IOException {
		return readValue(8);
	}

	public float readFloat() throws IOException {
		return Float.intBitsToFloat(readInt());
	}

	public double readDouble() throws IOException {
		return Double.longBitsToDouble(readLong());
	}

	/**
	 * Always reads exactly length bytes and returns the text before the first zero byte.
	 */
	public String readString(int length) throws IOException {
		byte[] buf = new byte[length];
		int end = 0;
		for (int i=0; i<length; i++) {
			buf[i] = readByte();
			if (buf[i]!=0 && end==i) end++;
		}
		return new String(buf, 0, end);
	}

}
