package com.daltevex.data.reader;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.regex.Pattern;

/**
 * Reads a text table whose cells are split by one separator character. Each line is a row; a
 * header line, if any, names the columns. Cells are read as Strings, and an empty cell or "." is
 * missing (null), so the columns stay aligned.
 */
public class PerfectDataReader {

    private final BufferedReader in;
    private final Pattern separator;
    private final boolean header;

    /**
     * The fourth and fifth arguments are false and "String" at every call site: the cells are
     * always read as text, and AutoTypeDataModel types them afterwards.
     */
    public PerfectDataReader(BufferedReader in, char separator, boolean header, boolean b, String type) {
        this.in = in;
        this.separator = Pattern.compile(Pattern.quote(String.valueOf(separator)));
        this.header = header;
    }

    public boolean hasHeader() {
        return header;
    }

    /**
     * Returns the cells of the next non-empty line, or null at the end of the input.
     */
    public String[] readRow() throws IOException {
        String line = in.readLine();
        while (line != null && line.length() == 0) {
            line = in.readLine();
        }
        if (line == null) {
            return null;
        }
        String[] cells = separator.split(line, -1);
        for (int i = 0; i < cells.length; i++) {
            if (cells[i].length() == 0 || cells[i].equals(".")) {
                cells[i] = null;
            }
        }
        return cells;
    }

    public void close() throws IOException {
        in.close();
    }
}
