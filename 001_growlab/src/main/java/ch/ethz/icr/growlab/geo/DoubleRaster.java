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
 * Grid of Double cells read from a text grid with a six-line header (ncols, nrows, x corner, y
 * corner, cellsize, nodata). Cells are indexed [x][y], where y counts data lines from the first
 * one.
 */
public class DoubleRaster implements Raster<Double> {


    private double xulcorner;
    private double yulcorner;
    private double cellsize;


    private Double[][] values;
    private double max = -Double.MAX_VALUE;
    private double min = Double.MAX_VALUE;

    public DoubleRaster(int sizeX, int sizeY) {
        this.values = new Double[sizeX][sizeY];
        for (Double[] row : values) {
            Arrays.fill(row, null);
        }
        // Double.MIN_VALUE is the smallest positive double, so -Double.MAX_VALUE is the lowest
        // start for max. A raster with no values set keeps these starting values in getMax and
        // getMin.
        this.max = -Double.MAX_VALUE;
        this.min = Double.MAX_VALUE;
    }

    public DoubleRaster(File file, int startX, int sizeX, int startY, int sizeY) {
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
            // The header gives the lower-left y, so the upper y adds the height of the rows from
            // startY down. For example, yllcorner 45.0, nrows 100, startY 10 and cellsize 0.5 give
            // 90.0. Both corners describe the window read, not the whole file.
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
            this.values = new Double[sizeX][sizeY];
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
                    // Cells matching the nodata text stay null. The match is textual, so a nodata
                    // of "-9999" does not match a cell written "-9999.0". The window shift puts
                    // file column 5 with startX 3 into values[2].
                    if (!element.equals(nodataValue))
                        this.set(x - startX, y - startY, new Double(element));
                }
                y++;
            }
            reader.close();
        } catch (Exception e) {
            throw new IllegalArgumentException("Cannot read raster from " + file, e);
        } finally {
            closeQuietly(is);
        }
    }

    public DoubleRaster(File file) {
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
            throw new IllegalArgumentException("Cannot read raster from " + file, e);
        } finally {
            closeQuietly(is);
        }
    }

    public DoubleRaster(URL url) {
        InputStream is = null;
        try {
            // getFile includes any query part, so data.asc.gz?v=1 is read as plain text.
            if (url.getFile().endsWith(".gz")) {
                is = new GZIPInputStream(url.openStream());
            } else {
                is = url.openStream();
            }
            // Read grid
            read(is);
        } catch (Exception e) {
            throw new IllegalArgumentException("Cannot read raster from " + url, e);
        } finally {
            closeQuietly(is);
        }
    }

    private static void closeQuietly(InputStream is) {
        if (is != null) {
            try {
                is.close();
            } catch (IOException e) {
                // nothing more to do
            }
        }
    }

    /**
     * Reads the whole grid. Fields split on single spaces only. A data line with fewer than ncols
     * tokens throws NoSuchElementException, and a missing line throws NullPointerException.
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
        values = new Double[fullSizeX][fullSizeY];
        while (y < fullSizeY) {
            line = reader.readLine();
            st = new StringTokenizer(line, " ");
            String element = null;
            // Values
            for (int x = 0; x < fullSizeX; x++) {
                element = st.nextToken();
                if (!element.equals(nodataValue))
                    this.set(x, y, new Double(element));
            }
            y++;
        }
        reader.close();
    }

    @Override
    public Double get(int x, int y) {
        // There is no bounds check. Returns null for nodata or never-set cells.
        return this.values[x][y];
    }

    /**
     * min and max only widen, so overwriting or clearing a cell keeps the earlier extreme.
     */
    void set(int x, int y, Double value) {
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
    public Double getMax() {
        return max;
    }

    @Override
    public Double getMin() {
        return min;
    }

    @Override
    public Integer getWorldSizeX() {
        return values.length;
    }

    @Override
    public Integer getWorldSizeY() {
        // Needs at least one column, so a raster of sizeX 0 throws here.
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
