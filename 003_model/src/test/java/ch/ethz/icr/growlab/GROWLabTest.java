/*
 * Runs GROWLab.main the way the command line would, and checks what it prints and writes. Standard
 * output and error are captured into byte buffers, and the default locale is saved. The
 * segregation batch writes segregation.txt in the working directory. setUp and tearDown delete
 * that file and restore the streams and the locale, so each test starts without the file and
 * leaves the JVM as it found it.
 */
package ch.ethz.icr.growlab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.List;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Starts the launcher with the plug-in manifests of the repository (../models, seen from this
 * module) and a lab whose batch is short.
 */
public class GROWLabTest {

    private final File output = new File("segregation.txt");
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private final ByteArrayOutputStream err = new ByteArrayOutputStream();
    private PrintStream oldOut;
    private PrintStream oldErr;
    private Locale oldLocale;

    @Before
    public void setUp() {
        output.delete();
        oldOut = System.out;
        oldErr = System.err;
        oldLocale = Locale.getDefault();
        // Autoflush is on, so everything printed is already in the buffer when the assertions read
        // it.
        System.setOut(new PrintStream(out, true));
        System.setErr(new PrintStream(err, true));
    }

    @After
    public void tearDown() {
        System.setOut(oldOut);
        System.setErr(oldErr);
        Locale.setDefault(oldLocale);
        output.delete();
    }

    @Test
    public void batchRunsTheNamedLabAfterPrintingTheUsage() throws Exception {
        GROWLab.main(new String[] {"-help", "-language", "fr", "-models", "../models", "-disable-logging", "-batch", "segregation"});

        assertTrue(out.toString().contains("Usage:"));
        // The option -language fr sets French with the country CH as the default locale.
        assertEquals(new Locale("fr", "CH"), Locale.getDefault());
        List<String> lines = Files.readAllLines(output.toPath());
        // a header, then one line per run: ten seeds for each of the three regimes
        assertEquals(31, lines.size());
        assertTrue(lines.get(0).startsWith("seed"));
    }

    @Test
    public void unknownOptionStopsTheLaunch() {
        // -bogus comes before -batch, so this test shows that the options are all checked before
        // the batch starts.
        GROWLab.main(new String[] {"-models", "../models", "-bogus", "-batch", "segregation"});

        assertEquals("Error: Unknown option -bogus", err.toString().trim());
        assertEquals("", out.toString());
        assertFalse(output.exists());
    }
}
