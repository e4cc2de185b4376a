package ch.ethz.icr.growlab.model.orgforms.linestate;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

public class LineStateTest {

    /**
     * Run as its own program: LineState rearranges a hierarchy that is never double buffered, which
     * the hierarchy's assertions (on under Surefire) reject.
     */
    @Test
    public void printsTheCentreResourcesOfStarAndChainForWidthsOneTo24() throws Exception {
        Process process = new ProcessBuilder(
                new File(System.getProperty("java.home"), "bin/java").getPath(), "-Djava.awt.headless=true",
                "-cp", System.getProperty("java.class.path"), LineState.class.getName()).start();
        String[] rows = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8).trim().split("\\R");
        process.waitFor();
        // The table is printed before the frame that is never shown, which headless refuses.
        assertEquals(24, rows.length);
        assertEquals("1\t0.5\t0.5", rows[0]);
        assertEquals("5\t2.5\t2.0", rows[4]);
        assertEquals("24\t2.5\t2.499267578125", rows[23]);
    }
}
