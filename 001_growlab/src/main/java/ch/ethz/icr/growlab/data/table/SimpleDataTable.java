/*
 * Keeps a table of string cells in memory as a list of row arrays under a fixed array of column
 * names, and answers lookups by column index or name. Rows come either from addRow after the
 * name-only constructor or from parsing a separated text stream in the URL constructor. Name
 * lookups go through getColumnIndex, which throws on unknown names, while the find methods return
 * the first matching row's value or null. The row count is kept in a field that only addRow and
 * deleteRow update.
 */
package ch.ethz.icr.growlab.data.table;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.zip.GZIPInputStream;

/**
 * SimpleDataTable is a basic implementation of the DataTable interface.
 * 
 */
public class SimpleDataTable implements DataTable {

    /**
     * Every row array has exactly columnNames.length entries, as addRow checks.
     */
    private ArrayList<String[]> data;
    
    private String[] columnNames;
    
    /**
     * Counted separately from data.size(); addRow and deleteRow keep the two equal.
     */
    private int numRows;
    
    private int numColumns;
    
    /**
     * Used by read to split cells and by toString to write them; the name-only constructor sets
     * tab and newline.
     */
    private final String colseparator;
    
    private final String lineseparator;
    
    public SimpleDataTable(String[] columnNames) {
        this.columnNames = columnNames;
        numColumns = columnNames.length;
        data = new ArrayList<String[]>();
        colseparator = "\t";
        lineseparator = "\n";
    }
    
    public SimpleDataTable(URL url, String colseparator, String lineseparator) {
        this.colseparator = colseparator;
        this.lineseparator = lineseparator;
        try {
            InputStream is = null;
            
            // A file part ending in ".gz" is read through a gzip decompressing stream.
            if (url.getFile().endsWith(".gz")) {
                is = new GZIPInputStream(url.openStream());
            } else {
                is = url.openStream();
            }
            
            read(is);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    private void read(InputStream is) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        try {
            //read header
            String line = reader.readLine();
            
            StringTokenizer st;
            // Without returned delimiters, runs of separators collapse, so empty header names are
            // dropped and the column count covers only non-empty names.
            st = new StringTokenizer(line, colseparator);
            numColumns = st.countTokens();
            numRows = 0;
            
            columnNames = new String[numColumns];
            data = new ArrayList<String[]>();
            int index = 0;
            while (st.hasMoreTokens()) {
                columnNames[index] = st.nextToken();
                index++;
                
            }
            
            //read data table
            
            while (reader.ready()) {
                line = reader.readLine();
                // Here separators are returned as tokens so each one advances the column; "a\t\tc"
                // yields a, tab, tab, c and the row [a, null, c].
                st = new StringTokenizer(line, colseparator, true);

                // A short or empty line leaves trailing nulls in the row; an empty cell stays null.
                // Too many tokens throw, which ends reading.
                String[] linedata = new String[columnNames.length];
                int i = 0;
                while (st.hasMoreTokens()) {
                    String token = st.nextToken();
                    // Each character of colseparator acts as a separator, and each returned
                    // separator token is a single such character.
                    if (colseparator.indexOf(token) >= 0) {
                        i++;
                    } else {
                        linedata[i] = token;
                    }
                }

                // addRow already counts the row
                addRow(linedata);
            }
        } finally {
            reader.close();
        }
    }

    @Override
    public int getNumRows() {
        return numRows;
    }

    @Override
    public int getNumColumns() {
        return numColumns;
    }

    @Override
    public String[] getColumnNames() {
        return columnNames;
    }                

    public Iterator<String[]> iterator() {
        return data.iterator();
    }

    @Override
    public String getString(int row, String name) {
        int column = getColumnIndex(name);
        return getString(row, column);
    }

    @Override
    public String getString(int row, int column) {
        return data.get(row)[column];
    }

    @Override
    public void setString(int row, int column, String value) {
        data.get(row)[column] = value;
    }

    @Override
    public void deleteRow(int i) {
        // An index past the end is ignored; a negative index is passed to remove, which throws.
        if (i < data.size()) {
            data.remove(i);
            
            numRows--;
        }
    }

    @Override
    public void addRow(String[] row) {
        if (row.length != columnNames.length)
            throw new RuntimeException("Cannot add row: Wrong dimension");
        
        data.add(row);
        
        numRows++;
    }

    @Override
    public String find(int field, String value, int retField) {
        // Only the upper bounds of both indices are checked; the first row whose cell equals the
        // value supplies the result.
        if ((field < numColumns) && (retField < numColumns)) {

    		for (String[] row: data) {
    			if (row[field].equals(value)) {
    				return row[retField];
    			}
    		}
    		
    		//Element not found
    		return null;
        }
        else
        	throw new RuntimeException("Cannot find line: Field index out of bounds");
    }

    @Override
    public String find(String field, String value, String retField) {
    	int fieldIndex = getColumnIndex(field);
    	int retFieldIndex = getColumnIndex(retField);
    	System.out.println(retFieldIndex);
    	for (String[] row : data) {
			if (row[fieldIndex].equals(value)) {
				return row[retFieldIndex];
			}
		}
		
		//Element not found
		return null;
    }
    
    @Override
    public String find(int[] fields, String[] values, int retField) {
    	if (fields.length != values.length)
    		throw new RuntimeException("Fields and values do not match");
    	
    	for (String[] row : data) {
			boolean matches = true;
			// A row matches only if every field equals its value; with empty arrays the first row
			// matches.
			for (int i = 0; i < fields.length; i++) {
				if (!row[fields[i]].equals(values[i]))
					matches = false;
			}
			
			if (matches)
				return row[retField];
		}
		
		//Element not found
		return null;
    }
    
    @Override
    public String find(String[] fields, String[] values, String retField) {
    	// Names are resolved first, so an unknown name throws before any row is searched.
    	int[] indices = new int[fields.length];
    	for (int i = 0; i < fields.length; i++) {
    		indices[i] = getColumnIndex(fields[i]);
    	}
    	int retFieldIndex = getColumnIndex(retField);
    	
    	return find(indices, values, retFieldIndex);
    }

    @Override
    public boolean exists(String field, String value) {
        int index = getColumnIndex(field);
        
        for (String[] row: data) {
            if (row[index].equals(value))
                return true;
        }
        return false;
    }
    
    @Override
    public boolean exists(String[] fields, String[] values) {
        int[] indices = new int[fields.length];
        for (int i=0;i<fields.length;i++)
            indices[i] = getColumnIndex(fields[i]);
        for (String[] row: data) {
            boolean matches = true;
            for (int i=0;i<fields.length;i++) {
                if (!row[indices[i]].equals(values[i]))
                    matches = false;
            }
            if (matches)
                return true;
        }
        return false;
        
    }
    
    @Override
    public String toString() {
        StringBuffer result = new StringBuffer();
        // Every cell is followed by the separator, including the last, so columns a and b print as
        // "a\tb\t" then a newline; null cells print as "null".
        for (int column = 0; column < numColumns; column++) {
            result.append(columnNames[column]).append(colseparator);
        }
        result.append(lineseparator);

        for (int row = 0; row < numRows; row++) {
            for (int column = 0; column < numColumns; column++) {
                result.append(data.get(row)[column]).append(colseparator);
            }
            result.append(lineseparator);
        }
        return result.toString();
    }

    /**
     * Linear search; with duplicate names the first one is used.
     */
    private int getColumnIndex(String name) {
        for (int i = 0; i < columnNames.length; i++)
            if (columnNames[i].equals(name))
                return i;

        throw new RuntimeException("Cannot find column with given name");
    }
    
}
