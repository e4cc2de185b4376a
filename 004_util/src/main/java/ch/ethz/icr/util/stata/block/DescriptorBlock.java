/*
 * Holds the per-variable descriptor: type codes, names, a list of nvar+1 shorts, display formats
 * and value-label names. For a new file it is built from column classes or sample values;
 * otherwise it is read from the stream. It is read and written in the same fixed order and widths:
 * nvar type bytes, nvar 33-byte names, nvar+1 shorts, nvar 12-byte formats, then nvar 33-byte
 * label names. For example, 2 variables take 2+66+6+24+66 = 164 bytes. Other blocks call getType
 * to size and decode each cell.
 */
package ch.ethz.icr.util.stata.block;

import ch.ethz.icr.util.stata.StataInputStream;
import ch.ethz.icr.util.stata.StataOutputStream;
import ch.ethz.icr.util.stata.Type;

import java.io.IOException;

/**
 * descriptor block including type information
 */
public class DescriptorBlock implements Block {
	
	/**
	 * All five arrays are indexed by variable number, except strlist, which has one extra entry
	 * that is kept through read and write.
	 */
	int nvar;
	Type[] typelist;
	String[] varlist;
	int[] strlist;
	String[] fmtlist;
	String[] lbllist;

	/**
	 * constructor used when creating a new file
	 * @param typeCl
	 * @param labels
	 */
	public DescriptorBlock(Class[] typeCl, String[] labels) {
		nvar = typeCl.length;
		typelist = new Type[nvar];
		varlist = new String[nvar];
		// All nvar+1 entries stay zero in a new file.
		strlist = new int[nvar+1];
		fmtlist = new String[nvar];
		lbllist = new String[nvar];

		for (int i=0; i<typeCl.length; i++) {
			Class cls = typeCl[i];
			
			// The test asks whether the column class is a supertype of Double, so Object.class or
			// Number.class also matches here and becomes double. String columns get code 0x00,
			// which Type reports as width 0.
			if (cls.isAssignableFrom(Double.class))
				typelist[i] = new Type(Type.TYPE_DOUBLE);
			else if (cls.isAssignableFrom(Float.class))
				typelist[i] = new Type(Type.TYPE_FLOAT);
			else if (cls.isAssignableFrom(String.class))
				typelist[i] = new Type(Type.TYPE_STR);
			else
				throw new UnsupportedOperationException("Class "+cls.getName()+" not supported");

			varlist[i] = labels[i];
			strlist[i] = 0;
			// Every new variable gets the same format and an empty value-label name.
			fmtlist[i] = "%10.0g";
			lbllist[i] = "";
		}
	}

	/**
	 * constructor used when creating a new file
	 * @param typeCl
	 * @param labels
	 */
	public DescriptorBlock(Object[] typeCl, String[] labels) {
		nvar = typeCl.length;
		typelist = new Type[nvar];
		varlist = new String[nvar];
		strlist = new int[nvar+1];
		fmtlist = new String[nvar];
		lbllist = new String[nvar];

		for (int i=0; i<typeCl.length; i++) {
			Object element = typeCl[i];
			
			// The values themselves are tested here, so only Double and Float instances are
			// accepted.
			if (element instanceof Double)
				typelist[i] = new Type(Type.TYPE_DOUBLE);
			else if (element instanceof Float)
				typelist[i] = new Type(Type.TYPE_FLOAT);
			else
				throw new UnsupportedOperationException("Class "+element.getClass().getName()+" not supported");

			varlist[i] = labels[i];
			strlist[i] = 0;
			fmtlist[i] = "%10.0g";
			lbllist[i] = "";
		}		
	}

	/**
	 * constructor used when reading an existing file
	 * @param is
	 * @param nvar
	 */
	public DescriptorBlock(StataInputStream is, int nvar) {
		this.nvar = nvar;
		typelist = new Type[nvar];
		varlist = new String[nvar];
		strlist = new int[nvar+1];
		fmtlist = new String[nvar];
		lbllist = new String[nvar];

		try {
			for (int i=0; i<nvar; i++)
				typelist[i] = new Type(is.readByte());

			for (int i=0; i<nvar; i++)
				varlist[i] = is.readString(33);

			// The loop bound is nvar+1 to match the length of strlist.
			for (int i=0; i<nvar+1; i++)
				strlist[i] = is.readShort();

			for (int i=0; i<nvar; i++)
				fmtlist[i] = is.readString(12);

			for (int i=0; i<nvar; i++)
				lbllist[i] = is.readString(33);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * @param var
	 * @return type of variable with specified nr
	 */
	public Type getType(int var) {
		return typelist[var];
	}

	/**
	 * @param var
	 * @return label of variable with specified nr
	 */
	public String getLabel(int var) {
		return varlist[var];
	}
	
	public void write(StataOutputStream os) {
		try {
			for (int i=0; i<nvar; i++)
				os.writeByte(typelist[i].getType());

			for (int i=0; i<nvar; i++)
				os.writeString(varlist[i],33);

			// The cast matches the short that was read, so read values are written back unchanged.
			for (int i=0; i<nvar+1; i++)
				os.writeShort((short) strlist[i]);

			for (int i=0; i<nvar; i++)
				os.writeString(fmtlist[i],12);

			for (int i=0; i<nvar; i++)
				os.writeString(lbllist[i],33);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	public String toString() {
		String r = getClass().getName()+"[typelist=";
		for (int i=0; i<nvar; i++)
			r += typelist[i]+",";
		r += "varlist=";
		for (int i=0; i<nvar; i++)
			r += varlist[i]+",";
		r += "strlist=";
		for (int i=0; i<nvar+1; i++)
			r += ((short) strlist[i])+",";
		r += "fmtlist=";
		for (int i=0; i<nvar; i++)
			r += fmtlist[i]+",";
		r += "lbllist=";
		for (int i=0; i<nvar; i++)
			r += lbllist[i]+",";
		return r;
	}

}
