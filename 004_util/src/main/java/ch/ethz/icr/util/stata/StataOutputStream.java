package ch.ethz.icr.util.stata;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Utility class to support writing of stata data format (*.dta)
 */
public class StataOutputStream extends BufferedOutputStream implements StataStream {

	/**
	 * LOHI is only the default. HeaderBlock.write sets the order from the header before any
	 * multi-byte value is written.
	 */
	private byte byteorder = BYTEORDER_LOHI;
	
	public StataOutputStream(OutputStream out) {
		super(out);
	}

	/**
	 * @param byteorder the byteorder to set
	 */
	public void setByteorder(byte byteorder) {
		this.byteorder = byteorder;
	}

	/**
	 * write a single byte
	 * @param b
	 * @throws IOException
	 */
	public void writeByte(byte b) throws IOException {
		super.write(b);
	}
	
	/**
	 * write a single short
	 * @param s
	 * @throws IOException
	 */
	public void writeShort(short s) throws IOException {
		// Example: 0x1234 gives ch1=0x12 and ch2=0x34. HILO writes 12 34 and LOHI writes 34 12.
		int ch1 = (s >> 8) & 0xff;
		int ch2 = (s >> 0) & 0xff;

		switch(byteorder) {
			case BYTEORDER_HILO:
				write(ch1);
				write(ch2);
				break;
			
			case BYTEORDER_LOHI:
				write(ch2);
				write(ch1);
				break;
				
			default:
				// Any order other than the two StataStream constants is rejected.
				throw new IllegalStateException();
		}
	}

	/**
	 * write a single int
	 * @param v
	 * @throws IOException
	 */
	public void writeInt(int v) throws IOException {
		int ch1 = (v >> 24) & 0xff;
		int ch2 = (v >> 16) & 0xff;
		int ch3 = (v >> 8) & 0xff;
		int ch4 = (v >> 0) & 0xff;

		switch(byteorder) {
			case BYTEORDER_HILO:
				write(ch1);
				write(ch2);
				write(ch3);
				write(ch4);
				break;
			
			case BYTEORDER_LOHI:
				write(ch4);
				write(ch3);
				write(ch2);
				write(ch1);
				break;
				
			default:
				throw new IllegalStateException();
		}
	}

	/**
	 * write a single long
	 * @param v
	 * @throws IOException
	 */
	public void writeLong(long v) throws IOException {
		int ch1 = (int) ((v >> 56) & 0xff);
		int ch2 = (int) ((v >> 48) & 0xff);
		int ch3 = (int) ((v >> 40) & 0xff);
		int ch4 = (int) ((v >> 32) & 0xff);
		int ch5 = (int) ((v >> 24) & 0xff);
		int ch6 = (int) ((v >> 16) & 0xff);
		int ch7 = (int) ((v >> 8) & 0xff);
		int ch8 = (int) ((v >> 0) & 0xff);
		
		switch(byteorder) {
			case BYTEORDER_HILO:
				write(ch1);
				write(ch2);
				write(ch3);
				write(ch4);
				write(ch5);
				write(ch6);
				write(ch7);
				write(ch8);
				break;
			
			case BYTEORDER_LOHI:
				write(ch8);
				write(ch7);
				write(ch6);
				write(ch5);
				write(ch4);
				write(ch3);
				write(ch2);
				write(ch1);
				break;
				
			default:
				throw new IllegalStateException();
		}
	}

	/**
	 * write a single float
	 * @param f
	 * @throws IOException
	 */
	public void writeFloat(float f) throws IOException {
		// Floats and doubles go out as their IEEE bit patterns through writeInt and writeLong, so
		// they follow the same byte order.
		writeInt(Float.floatToIntBits(f));
	}

	/**
	 * write a single double
	 * @param d
	 * @throws IOException
	 */
	public void writeDouble(double d) throws IOException {
		writeLong(Double.doubleToLongBits(d));
	}

	/**
	 * Always writes exactly length bytes. Longer strings are cut, and the fresh array leaves the
	 * unused tail as zeros. getBytes uses the platform default charset.
	 */
	public void writeString(String value, int length) throws IOException {
		byte[] values = value.getBytes();
		byte[] buf = new byte[length];
		System.arraycopy(values, 0, buf, 0, Math.min(values.length, buf.length));
		if (values.length<length) buf[Math.max(value.length(),length-1)] = 0;
		write(buf);
	}
	
}
