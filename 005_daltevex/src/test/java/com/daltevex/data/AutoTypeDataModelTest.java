/*
 * Checks that tab- or space-separated text read by PerfectDataReader and wrapped in
 * AutoTypeDataModel gets per-column types and keeps missing cells in place. It also checks that a
 * table saved with DataHelper.saveCustom reads back with the same names, types and gaps. Each test
 * builds its model with the same load helper.
 */
package com.daltevex.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.daltevex.data.reader.PerfectDataReader;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.StringReader;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class AutoTypeDataModelTest {

    /**
     * TemporaryFolder gives each test a fresh directory for the saved file.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * The reader's rows go through DataHelper.load, then AutoTypeDataModel, then SimpleDataModel,
     * so each test sees the typed model.
     */
    private static DataModel load(BufferedReader in, char separator, boolean header) throws Exception {
        return new SimpleDataModel(new AutoTypeDataModel(DataHelper.load(new PerfectDataReader(in, separator, header, false, "String"))));
    }

    @Test
    public void typesColumnsAndKeepsMissingCellsInPlace() throws Exception {
        // The last row "3\t7" has only two fields, and the "empty" column holds only an empty
        // field and ".".
        String text = "id\tState Num\tLAT\tFIPS_CNTRY\tempty\n"
                + "1\t2\t3\tAF\t\n"
                + "2\t.\t4.5\t\t.\n"
                + "3\t7\n";
        DataModel data = load(new BufferedReader(new StringReader(text)), '\t', true);

        assertEquals(3, data.getRowCount());
        assertEquals(5, data.getColumnCount());
        assertEquals(1, data.getColumnIndex("State Num"));
        // Column lookup is case-sensitive: a name differing only in case gives -1.
        assertEquals(-1, data.getColumnIndex("state num"));
        // Column 1 holds 2, "." and 7, so the missing entry does not stop it from being Integer.
        // Column 2 holds 3 and 4.5, so it becomes Double and 3 reads back as 3.0.
        assertEquals(Integer.class, data.getClass(1));
        assertEquals(Double.class, data.getClass(2));
        assertEquals(String.class, data.getClass(3));
        assertEquals(7, data.getObject(2, 1));
        assertEquals(3.0, data.getObject(0, 2));
        assertEquals("AF", data.getObject(0, 3));
        // "." and empty fields are missing and do not shift the following cells
        assertFalse(data.isAvailable(1, 1));
        assertNull(data.getObject(1, 3));
        assertEquals(4.5, data.getObject(1, 2));
        // short rows get missing trailing cells
        assertFalse(data.isAvailable(2, 2));
        assertFalse(data.isAvailable(0, 4));
    }

    @Test
    public void readsWithoutHeaderBySpaces() throws Exception {
        DataModel data = load(new BufferedReader(new StringReader("2 USA\n20 CAN\n")), ' ', false);

        assertEquals(2, data.getRowCount());
        assertEquals(20, data.getObject(1, 0));
        assertEquals("CAN", data.getObject(1, 1));
    }

    @Test
    public void savedTableLoadsBackWithItsTypes() throws Exception {
        File file = folder.newFile("data.raw");
        DataModel data = load(new BufferedReader(new StringReader("seed\tratio\n1\t0.5\n2\t\n")), '\t', true);
        RowMajorDataModel rows = new RowMajorDataModel();
        // Row 1 is added first and row 0 is then inserted at index 0, so the saved order is again
        // row 0 then row 1.
        rows.addRowModel(data.getRowModel(1));
        rows.addRowModel(0, data.getRowModel(0));
        DataHelper.saveCustom(rows, file.getPath(), "\t", true, false, ".");

        DataModel back = load(new BufferedReader(new FileReader(file)), '\t', true);
        assertEquals("ratio", back.getColumnName(1));
        assertEquals(Double.class, back.getClass(1));
        // After the round trip, the seed column is still read as Integer.
        assertEquals(1, back.getObject(0, 0));
        assertEquals(0.5, back.getObject(0, 1));
        // The empty ratio in the second row is still missing after saving and loading.
        assertFalse(back.isAvailable(1, 1));
    }
}
