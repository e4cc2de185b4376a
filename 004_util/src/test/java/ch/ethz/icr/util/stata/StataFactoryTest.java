package ch.ethz.icr.util.stata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import ch.ethz.icr.util.stata.block.DatasetBlock;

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
        System.setErr(new PrintStream(printed));
        try {
            StataFactory.main(new String[] { file.getPath() });
        } finally {
            System.setErr(err);
        }
        assertTrue(printed.toString().contains("DataBlock[nvar=2,nobs=3]"));

        DatasetBlock dataset = StataFactory.read(new StataInputStream(new FileInputStream(file)));
        assertEquals(3, dataset.getObsCount());
        assertEquals(2, dataset.getVarCount());
        assertEquals("c2", dataset.getLabel(1));
        assertEquals(2000.0, dataset.getObject(2, 1));
    }
}
