/*
 * Checks StataInputStream against values written by StataOutputStream in each byte order, and its
 * handling of byte order, short input and an unknown order.
 */
package ch.ethz.icr.util.stata;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;

import org.junit.Test;

public class StataInputStreamTest {

    /**
     * Writes one value of each type in the given byte order and returns a reader set to the same
     * order; the values take 33 bytes: 1 + 2 + 4 + 8 + 4 + 8 + 6.
     */
    private static StataInputStream roundTrip(byte byteorder) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        StataOutputStream os = new StataOutputStream(bytes);
        os.setByteorder(byteorder);
        os.writeByte((byte) -5);
        os.writeShort((short) -2);
        os.writeInt(0x12345678);
        os.writeLong(-3L);
        os.writeFloat(1.5f);
        os.writeDouble(-2.25);
        os.writeString("abc", 6);
        os.close();
        StataInputStream is = new StataInputStream(new ByteArrayInputStream(bytes.toByteArray()));
        is.setByteorder(byteorder);
        return is;
    }

    @Test
    public void readsWhatWasWrittenInBothByteOrders() throws Exception {
        for (byte byteorder : new byte[] { StataStream.BYTEORDER_HILO, StataStream.BYTEORDER_LOHI }) {
            StataInputStream is = roundTrip(byteorder);
            assertEquals(-5, is.readByte());
            assertEquals(-2, is.readShort());
            assertEquals(0x12345678, is.readInt());
            assertEquals(-3L, is.readLong());
            assertEquals(1.5f, is.readFloat(), 0);
            assertEquals(-2.25, is.readDouble(), 0);
            assertEquals("abc", is.readString(6));
            // Nothing is left, so readString(6) consumed all 6 bytes, including the zeros after
            // "abc".
            assertEquals(0, is.available());
        }
    }

    @Test
    public void bigEndianIsHighByteFirst() throws Exception {
        // Bytes 1, 2 read high byte first give 0x0102 = 258, and the next pair read low byte first
        // gives 0x0201 = 513; the order can change between reads.
        StataInputStream is = new StataInputStream(new ByteArrayInputStream(new byte[] { 1, 2, 1, 2 }));
        is.setByteorder(StataStream.BYTEORDER_HILO);
        assertEquals(0x0102, is.readShort());
        is.setByteorder(StataStream.BYTEORDER_LOHI);
        assertEquals(0x0201, is.readShort());
    }

    @Test(expected = EOFException.class)
    public void truncatedValueThrowsEOF() throws Exception {
        // readInt needs 4 bytes, so readByte throws at the fourth.
        new StataInputStream(new ByteArrayInputStream(new byte[] { 1, 2, 3 })).readInt();
    }

    @Test(expected = IllegalStateException.class)
    public void unknownByteOrderIsRejected() throws Exception {
        StataInputStream is = new StataInputStream(new ByteArrayInputStream(new byte[] { 1, 2 }));
        // 3 is neither of the two known orders, so the default case of readValue throws before any
        // byte is read.
        is.setByteorder((byte) 3);
        is.readShort();
    }
}
