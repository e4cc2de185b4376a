package ch.ethz.icr.growlab.data.table;

import java.util.Iterator;

/**
 * A data table object that represents a two dimensional table
 * 
 */
public interface DataTable extends Iterable<String[]> {
    
    /**
     * Get the number of rows
     * @return number of rows
     */
    public int getNumRows();
    
    /**
     * Get the number of columns
     * @return number of columns
     */
    public int getNumColumns();

    /**
     * Column names are matched exactly and case-sensitively.
     */
    public String[] getColumnNames();

    public Iterator<String[]> iterator();
    
    public String getString(int row, String name);

    public String getString(int row, int column);

    public void setString(int row, int column, String value);

    public void deleteRow(int i);

    public void addRow(String[] row);
    
    /**
     * Returns retField from the first row whose field equals value, or null if no row matches.
     */
    public String find(int field, String value, int retField);
    
    public String find(String field, String value, String retField);
    
    /**
     * A row matches only if every field equals its paired value.
     */
    public String find(int[] fields, String[] values, int retField);
    
    public String find(String[] fields, String[] values, String retField);
    
    public boolean exists(String field, String value);
    
    public boolean exists(String[] fields, String[] values);
    
}
