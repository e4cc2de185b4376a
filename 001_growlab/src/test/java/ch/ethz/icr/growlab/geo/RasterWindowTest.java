/*
 * Writes a small ESRI ASCII grid to a temporary file, reads a window of it as integer and double
 * rasters, and checks the window's first value and upper-left coordinates.
 */
package ch.ethz.icr.growlab.geo;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class RasterWindowTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    // a 4 x 3 grid whose cells are 2 wide, read from its second column and second row
    @Test
    public void aWindowIsPlacedAtItsOwnUpperLeftCorner() throws Exception {
        File file = folder.newFile("grid.asc");
        Files.write(file.toPath(), ("ncols 4\nnrows 3\nxllcorner 10.0\nyllcorner 20.0\ncellsize 2.0\n"
                + "NODATA_value -9999\n1 2 3 4\n5 6 7 8\n9 10 11 12\n").getBytes());

        IntegerRaster integers = new IntegerRaster(file, 1, 2, 1, 2);
        // 6 is the value in the second row and second column of the file, so it becomes the
        // window's cell (0, 0).
        assertEquals(Integer.valueOf(6), integers.get(0, 0));
        // Worked: x is 10.0 + 1 column * 2.0 = 12.0. The grid top is 20.0 + 3 rows * 2.0 = 26.0,
        // and one row down gives 24.0.
        assertEquals(12.0, integers.getXulcorner(), 0.0);
        assertEquals(24.0, integers.getYulcorner(), 0.0);

        DoubleRaster doubles = new DoubleRaster(file, 1, 2, 1, 2);
        assertEquals(12.0, doubles.getXulcorner(), 0.0);
        assertEquals(24.0, doubles.getYulcorner(), 0.0);
    }
}
