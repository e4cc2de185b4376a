package com.daltevex.data;

import com.daltevex.data.reader.PerfectDataReader;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Loads data models from text tables and saves them as text tables.
 */
public final class DataHelper {

    private DataHelper() {
    }

    /**
     * Reads the whole input into a model of String columns; short rows get missing trailing cells.
     */
    public static DataModel load(PerfectDataReader reader) throws IOException {
        String[] names = reader.hasHeader() ? reader.readRow() : null;
        int columns = names == null ? 0 : names.length;
        List<String[]> rows = new ArrayList<String[]>();
        for (String[] row = reader.readRow(); row != null; row = reader.readRow()) {
            rows.add(row);
            columns = Math.max(columns, row.length);
        }
        reader.close();
        Object[][] values = new Object[rows.size()][];
        for (int row = 0; row < values.length; row++) {
            values[row] = Arrays.copyOf(rows.get(row), columns, Object[].class);
        }
        Class[] classes = new Class[columns];
        Arrays.fill(classes, String.class);
        Object[] columnNames = names == null ? new Object[columns] : Arrays.copyOf(names, columns, Object[].class);
        return new SimpleDataModel(columnNames, classes, values);
    }

    /**
     * Writes a model as text: a header line of column names if writeHeader, then one line per row,
     * cells joined by separator and missing cells written as missing. The fifth argument is false
     * at every call site and has no effect. Errors are printed, not thrown.
     */
    public static void saveCustom(DataModel model, String fileName, String separator, boolean writeHeader, boolean b, String missing) {
        BufferedWriter w = null;
        try {
            w = new BufferedWriter(new FileWriter(fileName));
            if (writeHeader) {
                for (int column = 0; column < model.getColumnCount(); column++) {
                    w.write((column > 0 ? separator : "") + model.getColumnName(column));
                }
                w.newLine();
            }
            for (int row = 0; row < model.getRowCount(); row++) {
                for (int column = 0; column < model.getColumnCount(); column++) {
                    w.write((column > 0 ? separator : "") + (model.isAvailable(row, column) ? model.getObject(row, column) : missing));
                }
                w.newLine();
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (w != null) {
                try {
                    w.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
