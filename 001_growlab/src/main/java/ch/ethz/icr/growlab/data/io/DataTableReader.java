/*
 * Reads a tab-separated text file into a SimpleDataTable: the first line gives the column names
 * and each later line one row, with every double quote removed from names and cells. Errors are
 * printed rather than thrown, so callers must handle a null or partly filled table.
 */
package ch.ethz.icr.growlab.data.io;

import ch.ethz.icr.growlab.data.table.DataTable;
import ch.ethz.icr.growlab.data.table.SimpleDataTable;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.net.URL;

/**
 * DataTableReader is a factory class to read data files. It imeediately
 * returns a DataTable.
 * 
 */
public class DataTableReader {
    
    public static DataTable readDataTable(URL filename) {
        // Only the path part of the URL is used, so it must point to a local file.
        return readDataTable(filename.getPath());
    }
    
    public static DataTable readDataTable(String filename) {
        File file = new File(filename);
        SimpleDataTable table = null;
        
        BufferedReader r = null;
        try {
            r = new BufferedReader(new FileReader(file));
            
            String line;
            
            //determine dimensions;
            line = r.readLine();
            
            // The limit of -1 keeps trailing empty fields, so "a\tb\t" gives three columns, the
            // last one empty.
            String[] fieldNames = line.split("\t",-1);
            
            //Remove escape sequence
            for (int i=0;i<fieldNames.length;i++)
                fieldNames[i] = fieldNames[i].replaceAll("\"", "");
            
            int numColumns = fieldNames.length;
            
            table = new SimpleDataTable(fieldNames);
            
            //Now read data
            int lineIndex = 0;
            while (r.ready()) {
                line = r.readLine();
                lineIndex++;
                
                String[] lineArray = line.split("\t",-1);
                
                // A mismatch stops reading; the exception is caught below and the rows read so far
                // stay in the returned table.
                if (lineArray.length != numColumns)
                    throw new RuntimeException("Cannot read line " + 
                            lineIndex + ": Wrong number of fields");
                
                for (int i=0;i<numColumns;i++)
                    lineArray[i] = lineArray[i].replaceAll("\"", "");
                
                table.addRow(lineArray);
            }
            
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (r != null) {
                try {
                    r.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        
        // Null when the file could not be opened or has no header line.
        return table;
    }
    
    
    
}
