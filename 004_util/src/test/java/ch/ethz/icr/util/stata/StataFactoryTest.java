/*
 * Checks StataFactory: that its main writes a .dta file that reads back, and that read followed by
 * write reproduces a file with a value label block byte for byte.
 */
package ch.ethz.icr.util.stata;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import ch.ethz.icr.util.stata.block.DatasetBlock;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.PrintStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class StataFactoryTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void mainWritesAFileThatReadsBack() throws Exception {
        File file = new File(folder.getRoot(), "out.dta");
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        PrintStream err = System.err;
        // main reports to System.err, so the stream is captured and restored in finally, even if
        // main throws.
        System.setErr(new PrintStream(printed));
        try {
            StataFactory.main(new String[] { file.getPath() });
        } finally {
            System.setErr(err);
        }
        assertTrue(printed.toString().contains("DataBlock[nvar=2,nobs=3]"));

        // The file holds 3 observations of 2 variables, the second labelled c2, with 2000.0 at
        // entry (2, 1).
        DatasetBlock dataset = StataFactory.read(new StataInputStream(new FileInputStream(file)));
        assertEquals(3, dataset.getObsCount());
        assertEquals(2, dataset.getVarCount());
        assertEquals("c2", dataset.getLabel(1));
        assertEquals(2000.0, dataset.getObject(2, 1));
    }

    @Test
    public void valueLabelsAreWrittenBack() throws Exception {
        ByteArrayOutputStream file = new ByteArrayOutputStream();
        StataOutputStream os = new StataOutputStream(file);
        new DatasetBlock(new String[] { "c1" }, new Class[] { Double.class }, new Double[][] { { 1.0 } }).write(os);
        // value label "yesno" mapping 1 to "yes": n, txtlen, off, val, txt
        os.writeInt(20);
        os.writeString("yesno", 33);
        // Three zero bytes follow the 33-byte name.
        os.write(new byte[3]);
        os.writeInt(1);
        os.writeInt(4);
        os.writeInt(0);
        os.writeInt(1);
        os.writeString("yes", 4);
        os.close();

        ByteArrayOutputStream copy = new ByteArrayOutputStream();
        // The copy is written through a fresh stream and must equal the original bytes.
        StataFactory.write(new StataOutputStream(copy),
                StataFactory.read(new StataInputStream(new ByteArrayInputStream(file.toByteArray()))));
        assertArrayEquals(file.toByteArray(), copy.toByteArray());
    }
}
