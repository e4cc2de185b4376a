package ch.ethz.icr.util.stata.block;

import ch.ethz.icr.util.stata.StataInputStream;
import ch.ethz.icr.util.stata.StataOutputStream;
import ch.ethz.icr.util.stata.Type;

import java.io.IOException;

/**
 * main dataset structure. contains all other data blocks, presence of values block
 * could be used as indicator on whether all data ahs been read.
 */
public class DatasetBlock implements Block {

	private HeaderBlock header;
	private DescriptorBlock descriptor;
	private VariableLabelsBlock variables;
	private ExpansionFieldsBlock expansions;
	private DataBlock data;
	private ValueLabelsBlock values;

	/**
	 * constructor used when creating new file
	 * @param labels 
	 * @param classes 
	 */
	public DatasetBlock(String[] labels, Class[] classes, Object[][] data) {
		// The header takes nvar from labels, and the DataBlock takes its column count from
		// data[0]. These must agree, and data needs at least one row.
		header = new HeaderBlock(labels, data.length);
		descriptor = new DescriptorBlock(classes, labels);
		variables = new VariableLabelsBlock(labels.length);	// TODO: correctly write variable labels
		expansions = new ExpansionFieldsBlock();
		this.data = new DataBlock(data, data[0].length, data.length, descriptor);
		// New datasets carry no value labels block.
		values = null;
	}

	/**
	 * constructor used when reading existing file
	 * @param is
	 */
	public DatasetBlock(StataInputStream is) {
		try {
			// read header and set byteorder accordingly

			header = new HeaderBlock(is);

			// Blocks are read in file order. Each constructor consumes exactly its own block, so
			// the next one starts at the right offset.
			descriptor = new DescriptorBlock(is, header.getNvar());

			variables = new VariableLabelsBlock(is, header.getNvar());

			expansions = new ExpansionFieldsBlock(is);

			data = new DataBlock(is, header.getNvar(), header.getNobs(), descriptor);

			// any remaining bytes are read as the value labels block

			if (is.available()>0)
				values = new ValueLabelsBlock(is);
		} catch (IOException e) {
			// Blocks after the failing one would stay null, so the read error is passed on to the
			// caller.
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}

	public void write(StataOutputStream os) {
		// The header must be written first because it sets the output byte order for all later
		// blocks.
		header.write(os);
		descriptor.write(os);
		variables.write(os);
		expansions.write(os);
		data.write(os);
		// Values is null for new datasets and for files that had no bytes left after the data.
		if (values!=null) values.write(os);
	}

	/**
	 * @return number of observations, i.e. data rows
	 */
	public int getObsCount() {
		return header.getNobs();
	}

	/**
	 * @return number of variables, i.e. data columns
	 */
	public int getVarCount() {
		return header.getNvar();
	}

	/**
	 * @param var
	 * @return type definition of var
	 */
	public Type getType(int var) {
		return descriptor.getType(var);
	}

	/**
	 * retrieve an object for var observation obs
	 * @param obs
	 * @param var
	 * @return
	 */
	public Object getObject(int obs, int var) {
		return data.getObject(obs,var);
	}
	
	/**
	 * @param var variable nr
	 * @return label corresponding to var
	 */
	public String getLabel(int var) {
		return descriptor.getLabel(var);
	}

	public String toString() {
		return getClass().getName()+"[\n"+
			"\theader="+header+",\n"+
			"\tdescriptor="+descriptor+",\n"+
			"\tvariables="+variables+",\n"+
			"\texpansions="+expansions+",\n"+
			"\tdata="+data+",\n"+
			"\tvalues="+values+"\n"+
			"]";
	}

}
