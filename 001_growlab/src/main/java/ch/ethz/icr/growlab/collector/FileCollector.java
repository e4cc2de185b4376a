/*
 * Writes variables as tab-separated text to a file, one line per recorded step. The first record
 * call opens the file, truncating it, and writes a header of variable names. Every call then
 * appends a row of values and flushes, so the file can be read while the simulation runs.
 */
package ch.ethz.icr.growlab.collector;

import ch.ethz.icr.growlab.simulator.Simulator;
import ch.ethz.icr.growlab.variable.Variable;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.List;

public class FileCollector<M> extends AbstractCollector<M> {

    private final File file;

    private FileWriter writer;

    public FileCollector(File file, List<Variable> values) {
        super(values);
        this.file = file;
    }

    public FileCollector(File file, Variable... values) {
        super(values);
        this.file = file;
    }

    /**
     * Synchronized so that concurrent calls cannot interleave partial lines or both open the file.
     */
    @Override
    public synchronized void record(M model, Simulator simulator) {
        // writer stays null until the first record, so the header is written once. If the
        // FileWriter constructor throws, writer stays null and the next call tries again.
        if (writer == null) {
            try {
                writer = new FileWriter(file); // TODO when to close?
                for (int f = 0; f < values.size() - 1; f++) {
                    writer.write(values.get(f).getName());
                    writer.write("\t");
                }
                writer.write(values.get(values.size() - 1).getName());
                writer.write("\n");
            } catch (IOException e) {
                e.printStackTrace();
                return;
            }
        }
        try {
            for (int f = 0; f < values.size() - 1; f++) {
                Object value =  values.get(f).getValue(model);
                // A null value leaves an empty field but keeps its tab, so columns stay aligned:
                // values 1, null, 3 give "1\t\t3".
                if (value != null) {
                    writer.write(value.toString());
                }
                writer.write("\t");
            }
            Object value =  values.get(values.size() - 1).getValue(model);
            if (value != null) {
                writer.write(value.toString());
            }
            writer.write("\n");
            writer.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

}
