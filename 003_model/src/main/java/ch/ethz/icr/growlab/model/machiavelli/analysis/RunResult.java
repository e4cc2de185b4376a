package ch.ethz.icr.growlab.model.machiavelli.analysis;

import ch.ethz.icr.growlab.model.Model;
import ch.ethz.icr.growlab.model.machiavelli.MachiavelliModel;
import ch.ethz.icr.growlab.variable.Variable;
import ch.ethz.icr.growlab.variable.VariableListener;

import com.daltevex.data.DataModel;

import java.awt.Color;
import java.io.Serializable;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * <p>
 * A set of results of a single run. The result is a simple card system.
 * There are two types of cards, a data card and a description card. A description card
 * holds descriptions of the data card values, while the data card, holds the data values.
 * The descriptions hold the following data:<br>
 * <ul>
 * <li>var</li>
 * <li>description</li>
 * <li>type</li>
 * </ul>
 * </p>
 */
public class RunResult implements Serializable {

	private static final long serialVersionUID = 392436886207150626L;
	
	protected List<DescriptionVariable> runParameters = new LinkedList<DescriptionVariable>(); // All simulation parameters for this particular run

	protected DescriptionVariable[] columns;
	protected Object[][] values;
		
	/**
	 * Takes a snapshot at construction. Parameters keep their current value from the model, while
	 * result columns keep only name and type.
	 */
	public RunResult(Model model, Collection<? extends Variable> parameters, DataModel collectedResults) {
		for(Variable<?, ?> var: parameters)
			runParameters.add(new DescriptionVariable(model, var));
		columns = new DescriptionVariable[collectedResults.getColumnCount()];
		for(int col = 0; col < collectedResults.getColumnCount(); col++)
			columns[col] = new DescriptionVariable(model, collectedResults.getColumnName(col).toString(), "", collectedResults.getClass(col));
		// The layout is column-major, values[col][row], while the accessors take (row, col).
		values = new Object[collectedResults.getColumnCount()][collectedResults.getRowCount()];
		for(int col = 0; col < collectedResults.getColumnCount(); col++) {
			for(int row = 0; row < collectedResults.getRowCount(); row++)
				values[col][row] = collectedResults.getObject(row, col);
		}
	}

	public List<DescriptionVariable> getRunParameters() {
		return Collections.unmodifiableList(runParameters);
	}

	public List<DescriptionVariable> getColumnDescriptors() {
		// This is a fixed-size view backed by the columns array. RunResults.addRun compares these
		// lists by DescriptionVariable.equals.
		return Arrays.asList(columns);
	}
	
	public Class getColumnClass(int col) {
		return columns[col].getType();
	}
	
	public int getColumnCount() {
		return values.length;
	}
	
	public String getColumnName(int col) {
		return columns[col].getName();
	}
	
    public Object getObject(int row, int col) {
        return values[col][row];
    }

    /**
     * Returns null for any cell that is not a Double, including Integer cells, instead of
     * converting it.
     */
    public Double getDoubleValue(int row, int col) {
    	if(values[col][row] instanceof Double)
    		return (Double)values[col][row];
    	return null;
    }

    public Integer getIntegerValue(int row, int col) {
    	if(values[col][row] instanceof Integer)
    		return (Integer)values[col][row];
    	return null;
    }

    public Boolean getBooleanValue(int row, int col) {
    	if(values[col][row] instanceof Boolean)
    		return (Boolean)values[col][row];
    	return null;
    }

    public int getRowCount() {
    	// Needs at least one column, otherwise values[0] throws ArrayIndexOutOfBoundsException.
    	return values[0].length;
    }
	
    /**
     * Calling next() past the last row throws ArrayIndexOutOfBoundsException rather than
     * NoSuchElementException.
     */
    public Iterator getColumnIterator(final int col) {
    	return new Iterator() {
    		private int row = 0;
			@Override
			public void remove() {
				throw new UnsupportedOperationException("read-only");
			}
			@Override
			public Object next() {
				return values[col][row++];
			}
			
			@Override
			public boolean hasNext() {
				return row < getRowCount();
			}
    	};
    }
    
    /**
     * A simple variable that holds a value and all its descriptions,
     * it cannot be modified, thus can only be written and read from 
     * files.
     */
    public class DescriptionVariable implements Variable<Object, MachiavelliModel>, Serializable {
    	
		private static final long serialVersionUID = -6651689731533785170L;
		protected Model model;
    	protected String name;
    	protected String description;
    	protected Class type;
    	protected boolean withValue;
    	protected Object value;

    	public DescriptionVariable(Model model, Variable originalVariable) {
    		this(model, originalVariable.getName(), originalVariable.getDescription(), originalVariable.getType(), true, originalVariable.getValue(model));
    	}
    	
		public DescriptionVariable(Model model, String name, String description, Class type) {
			this(model, name, description, type, false, null);
		}
		
		/**
		 * A value is kept only when withValue is true. Column descriptors carry none, so getValue
		 * throws for them.
		 */
		private DescriptionVariable(Model model, String name, String description, Class type, boolean withValue, Object value) {
			this.name = name;
			this.description = description;
			this.type = type;
			this.withValue = withValue;
			this.value = (withValue)?value:null;
		}
		

		@Override
		public String getDescription() {
			return description;
		}

		@Override
		public String getName() {
			return name;
		}

		@Override
		public Class getType() {
			return type;
		}

		/**
		 * Listeners are ignored because a descriptor never changes.
		 */
		public void addVariableListener(VariableListener listener) {
			// No change, can't listen to me
		}
		
		public Color getColor() {
			return null;
		}
		
		@Override
		public Object getValue(MachiavelliModel model) {
			if(withValue)
				return value;
			else
				throw new UnsupportedOperationException("This is only a descriptor with no actual value");
		}

		public void removeVariableListener(VariableListener listener) {
			// No change, can't listen to me
		}
		
		/**
		 * Compares name, description and type only, so parameters that differ only in value are
		 * equal. Name, description and type must be non-null here.
		 */
		@Override
		public boolean equals(Object obj) {
			if(!(obj instanceof DescriptionVariable))
				return false;
			DescriptionVariable other = (DescriptionVariable)obj;
			if(	getName().equals(other.getName()) &&
				getDescription().equals(other.getDescription()) &&
				getType().equals(other.getType()))
				return true;
			else
				return false;
		}
		
		public String toString() {
			// The description is shown only when it is non-empty and differs from the name. A
			// value-bearing variable holding null shows its value as "null".
			return this.name + ((description != null && description.length() > 0 && !description.equals(name))?(" (" + description + ")"):"") + ((withValue)?(": " + String.valueOf(value)):"");
		}
    }
}
