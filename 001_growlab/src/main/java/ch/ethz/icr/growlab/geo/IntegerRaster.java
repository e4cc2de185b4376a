package ch.ethz.icr.growlab.geo;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.Arrays;
import java.util.StringTokenizer;
import java.util.zip.GZIPInputStream;

/**
 * Integer counterpart of DoubleRaster, with the same header layout, [x][y] indexing and nodata
 * handling.
 */
public class IntegerRaster implements Raster<Integer> {

    private double xulcorner;
    private double yulcorner;
    private double cellsize;

    private Integer[][] values;
    private int max = Integer.MIN_VALUE;
    private int min = Integer.MAX_VALUE;

    public IntegerRaster(int sizeX, int sizeY) {
        this.values = new Integer[sizeX][sizeY];
        for (Integer[] row : values) {
            Arrays.fill(row, null);
        }
        // The first set() replaces both start values. A raster with no values set keeps them in
        // getMax and getMin.
        this.max = Integer.MIN_VALUE;
        this.min = Integer.MAX_VALUE;
    }

    public IntegerRaster(File file, int startX, int sizeX, int startY, int sizeY) {
        // These checks, and the bounding-box check below (startX + sizeX <= ncols, startY + sizeY <=
        // nrows), run only with assertions enabled.
        assert (startX >= 0 && sizeX > 0 && startY >= 0 && sizeY > 0) :
                "Dimensions misspecified.";
        InputStream is = null;
        try {
            if (file.getName().endsWith(".gz")) {
                is = new GZIPInputStream(new FileInputStream(file));
            } else {
                is = new FileInputStream(file);
            }
            BufferedReader reader = new BufferedReader(new InputStreamReader(is));
            String line;
            line = reader.readLine();  // first line contains ncols
            StringTokenizer st = new StringTokenizer(line, " ");
            st.nextToken();
            final int fullSizeX = Integer.parseInt(st.nextToken());
            line = reader.readLine();  // second line contains nrows
            st = new StringTokenizer(line, " ");
            st.nextToken();
            final int fullSizeY = Integer.parseInt(st.nextToken());
            line = reader.readLine();  // third line contains x map start coordinate
            st = new StringTokenizer(line, " ");
            st.nextToken();
            this.xulcorner = Double.parseDouble(st.nextToken());
            line = reader.readLine();  // fourth line contains y map start coordinate
            st = new StringTokenizer(line, " ");
            st.nextToken();
            final double yllcorner = Double.parseDouble(st.nextToken());
            line = reader.readLine();  //  fifth line contains cellsize
            st = new StringTokenizer(line, " ");
            st.nextToken();
            this.cellsize = Double.parseDouble(st.nextToken());
            // The corner is the window's: rows are read from the top, so upper y is the lower-left
            // y plus the height of the rows from startY down. For example, yllcorner 0.0, nrows 20,
            // startY 4 and cellsize 25.0 give 400.0.
            this.xulcorner += startX * cellsize;
            this.yulcorner = yllcorner + ((fullSizeY - startY) * cellsize);
            line = reader.readLine(); // sixth line contains the 'no data' value
            st = new StringTokenizer(line, " ");
            st.nextToken();
            final String nodataValue = st.nextToken();
            // Assert that the bounding box fits in the dimensions of the geodata
            assert (startX < fullSizeX) && (startY < fullSizeY) && ((startX + sizeX) <= fullSizeX) && ((startY + sizeY) <= fullSizeY) :
                    "Bounding box not compatible";
            int y = 0;
            // Initialise values
            this.values = new Integer[sizeX][sizeY];
            // Skip lines that are not in the bounding box
            while (y < startY) {
                line = reader.readLine();
                y++;
            }
            while (y < startY + sizeY) {
                line = reader.readLine();
                st = new StringTokenizer(line, " ");
                String element = null;
                // Read until you get the startX
                for (int x = 0; x < startX; x++) {
                    element = st.nextToken();
                }
                // Read in the data range requested
                for (int x = startX; x < startX + sizeX; x++) {
                    element = st.nextToken();
                    // Tokens equal to the nodata text stay null, compared as strings. Other tokens
                    // must parse as integers, so 1.5 throws and ends the read. Columns shift by
                    // startX into window coordinates.
                    if (!element.equals(nodataValue))
                        this.set(x - startX, y - startY, new Integer(element));
                }
                y++;
            }
            reader.close();
        } catch (Exception e) {
            throw new RuntimeException(e);
        } finally {
            closeQuietly(is);
        }
    }

    public IntegerRaster(File file) {
        InputStream is = null;
        try {
            if (file.getName().endsWith(".gz")) {
                is = new GZIPInputStream(new FileInputStream(file));
            } else {
                is = new FileInputStream(file);
            }
            // Read grid
            read(is);
        } catch (Exception e) {
            throw new RuntimeException(e);
        } finally {
            closeQuietly(is);
        }
    }

    public IntegerRaster(URL url) {
        InputStream is = null;
        try {
            // getFile includes any query part, so a URL ending in .gz?v=1 is not decompressed.
            if (url.getFile().endsWith(".gz")) {
                is = new GZIPInputStream(url.openStream());
            } else {
                is = url.openStream();
            }
            // Read grid
            read(is);
        } catch (Exception e) {
            throw new RuntimeException(e);
        } finally {
            closeQuietly(is);
        }
    }

    private static void closeQuietly(InputStream is) {
        if (is != null) {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Reads every cell. Fields split on single spaces only. A short data line throws
     * NoSuchElementException, and a missing line throws NullPointerException.
     */
    private void read(InputStream is) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        String line;
        line = reader.readLine();  // first line contains ncols
        StringTokenizer st = new StringTokenizer(line, " ");
        st.nextToken();
        final int fullSizeX = Integer.parseInt(st.nextToken());
        line = reader.readLine();  // second line contains nrows
        st = new StringTokenizer(line, " ");
        st.nextToken();
        final int fullSizeY = Integer.parseInt(st.nextToken());
        line = reader.readLine();  // third line contains x map start coordinate
        st = new StringTokenizer(line, " ");
        st.nextToken();
        this.xulcorner = Double.parseDouble(st.nextToken());
        line = reader.readLine();  // fourth line contains y map start coordinate
        st = new StringTokenizer(line, " ");
        st.nextToken();
        final double yllcorner = Double.parseDouble(st.nextToken());
        line = reader.readLine();  //  fifth line contains cellsize
        st = new StringTokenizer(line, " ");
        st.nextToken();
        this.cellsize = Double.parseDouble(st.nextToken());
        this.yulcorner = yllcorner + (fullSizeY * cellsize);
        line = reader.readLine(); // sixth line contains the 'no data' value
        st = new StringTokenizer(line, " ");
        st.nextToken();
        final String nodataValue = st.nextToken();
        int y = 0;
        // Initialise values
        values = new Integer[fullSizeX][fullSizeY];
        while (y < fullSizeY) {
            line = reader.readLine();
            st = new StringTokenizer(line, " ");
            String element = null;
            // Values
            for (int x = 0; x < fullSizeX; x++) {
                element = st.nextToken();
                if (!element.equals(nodataValue))
                    this.set(x, y, new Integer(element));
            }
            y++;
        }
        reader.close();
    }

    @Override
    public Integer get(int x, int y) {
        // There is no bounds check. Returns null for nodata or never-set cells.
        return this.values[x][y];
    }

    /**
     * min and max only widen, so overwriting or clearing a cell keeps the earlier extreme.
     */
    void set(int x, int y, Integer value) {
        this.values[x][y] = value;

        if (value != null) {
            // Update min and max
            if (value > max)
                max = value;
            if (value < min)
                min = value;
        }
    }

    @Override
    public Integer getMax() {
        return max;
    }

    @Override
    public Integer getMin() {
        return min;
    }

    @Override
    public Integer getWorldSizeX() {
        return values.length;
    }

    @Override
    public Integer getWorldSizeY() {
        // Needs at least one column, so sizeX 0 throws here.
        return values[0].length;
    }

    @Override
    public double getCellsize() {
        return cellsize;
    }

    @Override
    public double getXulcorner() {
        return xulcorner;
    }

    @Override
    public double getYulcorner() {
        return yulcorner;
    }

}
