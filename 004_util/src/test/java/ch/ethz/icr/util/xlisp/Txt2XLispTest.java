/*
 * Converts a small text data file and checks the output exactly.
 */
package ch.ethz.icr.util.xlisp;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class Txt2XLispTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void convertsTheRowsOfARepastFile() throws Exception {
        File in = folder.newFile("run.txt");
        File out = new File(folder.getRoot(), "run.lsp");
        Files.write(in.toPath(), ("Timestamp: 17 Dec 2026\nnumAgents: 10\n\n"
                + "\"tick\" \"alive\" \"name\"\n1 true a\n2.5 false 7\n\nEnd Time: 17 Dec 2026\n").getBytes());

        Txt2XLisp.main(new String[] { in.getPath(), out.getPath() });

        // Only the two data rows come out: numbers as doubles, true and false as 1.0 and 0.0,
        // other text quoted, each field followed by a tab and each row ended by CR LF; 7 becomes
        // 7.0 although the first value of its column is text.
        assertEquals("1.0\t1.0\t\"a\"\t\r\n2.5\t0.0\t7.0\t\r\n", new String(Files.readAllBytes(out.toPath())));
    }
}
