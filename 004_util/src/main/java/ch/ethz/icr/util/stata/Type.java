/*
 * Wraps the one-byte type code that the descriptor block stores for each variable and turns it
 * into a type code, a byte width in the data block and a readable name. Codes 0xFB to 0xFF are the
 * numeric types, and any other byte is a string whose width is that byte read as unsigned.
 */
package ch.ethz.icr.util.stata;

/**
 * Class representing the type of a stata field. This class is encoded as
 * type field within the descriptor block.
 */
public class Type {

	public static final byte TYPE_STR   = (byte) 0x00;
	public static final byte TYPE_BYTE  = (byte) 0xFB;
	public static final byte TYPE_INT   = (byte) 0xFC;
	public static final byte TYPE_LONG  = (byte) 0xFD;
	public static final byte TYPE_FLOAT = (byte) 0xFE;
	public static final byte TYPE_DOUBLE= (byte) 0xFF;
	
	private final byte type;
	
	public Type(byte type) {
		this.type = type;
	}

	/**
	 * Every byte that is not one of the five numeric codes is reported as TYPE_STR; e.g. code 10
	 * gives TYPE_STR, so callers switching on the result only ever see six values.
	 */
	public byte getType() {
		switch(type) {
			case TYPE_BYTE: return TYPE_BYTE;
			case TYPE_INT: return TYPE_INT;
			case TYPE_LONG: return TYPE_LONG;
			case TYPE_FLOAT: return TYPE_FLOAT;
			case TYPE_DOUBLE: return TYPE_DOUBLE;
			default: return TYPE_STR;
		}
	}
	
	public int getLength() {
		switch(type) {
			case TYPE_BYTE: return 1;
			case TYPE_INT: return 2;
			case TYPE_LONG: return 4;
			case TYPE_FLOAT: return 4;
			case TYPE_DOUBLE: return 8;
			// Masking reads the code as unsigned, so code 0x80 gives 128 rather than -128, and
			// TYPE_STR itself (0x00) gives 0.
			default: return type & 0x000000FF;
		}
	}

	public String toString() {
		switch(type) {
			case TYPE_BYTE: return "byte";
			case TYPE_INT: return "int";
			case TYPE_LONG: return "long";
			case TYPE_FLOAT: return "float";
			case TYPE_DOUBLE: return "double";
			// For example, code 12 prints as str12.
			default: return "str"+getLength();
		}
	}	
}
