/*
 * Prints chosen model variables to standard output as one bracketed, comma-separated line per
 * step, but only on steps whose simulation time is a multiple of updateFrequency.
 */
package ch.ethz.icr.growlab.collector;

import ch.ethz.icr.growlab.model.Model;
import ch.ethz.icr.growlab.simulator.Simulator;
import ch.ethz.icr.growlab.variable.Variable;

import java.util.List;

/**
 * @param <M> the model type
 */
public class ConsoleCollector<M extends Model> extends AbstractCollector<M> {

    private final int updateFrequency;

    public ConsoleCollector(int updateFrequency, List<Variable> values) {
        super(values);
        this.updateFrequency = updateFrequency;
    }

    public ConsoleCollector(int updateFrequency, Variable... values) {
        super(values);
        this.updateFrequency = updateFrequency;
    }

    public ConsoleCollector(Variable... values) {
        super(values);
        // With frequency 1, every step whose time is a whole number is printed.
        this.updateFrequency = 1;
    }

    @Override
    public void record(M model, Simulator simulator) {
        // The time variable must yield a Double for this cast. With updateFrequency 10, times 0,
        // 10 and 20 print, while 5 or 10.5 do not. A frequency of 0 gives NaN, so nothing prints.
        if ((Double) simulator.getCurrentTime().getValue(model) % updateFrequency == 0) {
            System.out.print("[");
            // Every entry but the last is followed by a comma, giving output like [a=1,b=n.a.].
            // The list must be non-empty, because the last entry is fetched at size - 1. A null
            // entry still leaves its comma, so positions stay aligned.
            for (int f = 0; f < values.size() - 1; f++) {
                Variable variable = values.get(f);
                if (variable != null) {
                    Object value = variable.getValue(model);
                    if (value == null) {
                        // A null value is printed as n.a. instead of calling toString on null.
                        value = "n.a.";
                    }
                    System.out.print(variable.getName() + "=" + value.toString());
                }
                System.out.print(",");
            }
            final Variable variable = values.get(values.size() - 1);
            if (variable != null) {
                Object v = variable.getValue(model);
                if (v == null) {
                    v= "n.a.";
                }
                System.out.print(variable.getName() + "=" + v.toString());
            }
            System.out.println("]");
        }
    }
}
