package ch.ethz.icr.util.repast;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.StringTokenizer;

/** Repast data read from a text file, held as a table of rows and columns */
public class RepastDataModel { 

    /** Data objects */
    private Object[][] objects;
    
    /** Column names */
    private Object[] columnNames;
    
    /** Column classes */
    private Class[] classes;

    /** Constructor */
    public RepastDataModel(String inFilename) {
        // Expected layout: header lines, a blank line, one line of column names, data rows, a
        // blank line, then footer lines. Each section ends at the first empty line or when the
        // reader has no more ready input.
        try {
            List header = new LinkedList();
            List dataColumns = null;
            List dataRows = new LinkedList();
            List footer = new LinkedList();
            //open the text input file
            InputStream in = new FileInputStream(inFilename);
            BufferedReader r = new BufferedReader(new InputStreamReader(in));
            //loop through the text input file
            try {
                String line = null;

                //copy the header line by line to header
                while(r.ready() && (line == null || line.length() > 0)) {
                    // Header lines are trimmed, so a line of only spaces also ends the header.
                    // Data and footer lines are not trimmed.
                    line = r.readLine().trim();
                    if(line.length() > 0) header.add(line);
                }

                //skip blank lines
                while(r.ready() && line.length() == 0) line = r.readLine();

                //read the column line and interpret it
                dataColumns= lineToList(line);

                //copy data line by line and interpret it
                while(r.ready() && line.length() > 0) {
                    // A data line of only spaces counts as non-empty, so it is kept as a row with
                    // no values.
                    line = r.readLine();
                    if(line.length() > 0) 
                        dataRows.add(lineToList(line));
                }

                //skip blank lines
                while(r.ready() && line.length() == 0) line = r.readLine();

                //copy footer line by line
                footer.add(line);
                while(r.ready() && line.length() > 0) {
                    line = r.readLine();
                    if(line.length() > 0) 
                        footer.add(line);
                }
                
                //close the text import file
                r.close();
                
                //prepare the column names and classes object
                int row = 0;
                int column = 0;
                columnNames = dataColumns.toArray();
                classes = new Class[dataColumns.size()];
                for(Iterator iterator = dataColumns.iterator(); iterator.hasNext(); ) {
                    String s = (String)iterator.next();
                    // Every column is typed Double whatever its name, matching the parsing below.
                    classes[column] = Double.class;
                    column++;
                }
                
                //prepare the data object
                objects = new Object[dataRows.size()][dataColumns.size()];
                column = 0;
                for(Iterator iterator = dataRows.iterator(); iterator.hasNext(); ) {
                    List list = (List)iterator.next();
                    for(Iterator l = list.iterator(); l.hasNext(); ) {
                        Object o = l.next();
                        // A non-numeric field throws NumberFormatException, which is not caught
                        // here. A row with more fields than column names overruns the array, and a
                        // row with fewer leaves trailing nulls.
                        objects[row][column] = new Double(Double.parseDouble(o.toString()));
                        column++;
                    }
                    row++;
                    column = 0;
                }
                
            } catch (IOException ex) {
                // A read failure is rethrown unchecked, so no half-built model is returned.
                throw new RuntimeException(ex);
            }
            
        } catch (FileNotFoundException ex) {
            throw new RuntimeException(ex);
        }
   
    }

    private List lineToList(String str) {
        // Splits on spaces only, so tabs stay inside fields, and runs of spaces yield no empty
        // fields. Quotes are stripped but do not join words, so a quoted name containing a space
        // becomes two columns.
        StringTokenizer st = new StringTokenizer(str, " ");
        List list = new LinkedList();
        while(st.hasMoreElements()) {
            String s = (String)st.nextElement();
            //if the column is quoted, trim the quotes
            if(s.startsWith("\"") && s.endsWith("\""))
                s = s.substring(1, s.length() - 1);
            list.add(s);
        }
        return list;
    }
    
    public Object getObject(int row, int column) {
        return objects[row][column];
    }
    
    public Object getColumnName(int column) {
        return columnNames[column];
    }
    
    public Class getClass(int column) {
        return classes[column];
    }

    public int getRowCount() {
        return objects.length;
    }

    public int getColumnCount() {
        return columnNames.length;
    }
   
}
