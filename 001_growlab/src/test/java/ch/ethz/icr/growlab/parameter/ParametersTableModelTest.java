/*
 * Checks that edits in a parameters table reach a parameter only for the table's own model and
 * fire one table event per accepted edit. It also checks that unparsable text and the plain
 * SimpleParameter row are refused. Column 2 holds the values, and rows follow the order of the
 * parameter set.
 */
package ch.ethz.icr.growlab.parameter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import ch.ethz.icr.growlab.model.Model;
import ch.ethz.icr.growlab.simulator.Simulator;
import ch.ethz.icr.growlab.util.SimpleOrderedSet;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

import org.junit.Before;
import org.junit.Test;

public class ParametersTableModelTest {

    /**
     * A model with no behaviour. A second instance is used below to show that it still reads the
     * defaults.
     */
    private static class EmptyModel implements Model {
        public void buildModel(Simulator simulator) {
        }

        public void step(Simulator simulator) {
        }

        public void finish(Simulator simulator) {
        }
    }

    private final Model model = new EmptyModel();
    private final IntegerParameter seed = new IntegerParameter("seed", "Random seed", 1);
    private final BooleanParameter flag = new BooleanParameter("flag", false);
    private final SimpleParameter<Object> fixed = new SimpleParameter<Object>(Object.class, "fixed", "x");
    private final List<TableModelEvent> events = new ArrayList<TableModelEvent>();
    private ParametersTableModel table;

    @Before
    public void setUp() {
        table = new ParametersTableModel(model, new SimpleOrderedSet<Parameter>(Arrays.<Parameter>asList(seed, flag, fixed)));
        table.addTableModelListener(new TableModelListener() {
            public void tableChanged(TableModelEvent e) {
                events.add(e);
            }
        });
    }

    @Test
    public void editSetsTheParameterForTheTablesModel() {
        // The text "7" is parsed into the Integer 7 for the seed row.
        table.setValueAt("7", 0, 2);
        table.setValueAt(Boolean.TRUE, 1, 2);
        assertEquals(Integer.valueOf(7), seed.getValue(model));
        // A different model still reads the default 1, so the edit is held per model and not on
        // the parameter itself.
        assertEquals(Integer.valueOf(1), seed.getValue(new EmptyModel()));
        assertEquals(Boolean.TRUE, table.getValueAt(1, 2));
        // One event per accepted edit. The first event names row 0, the seed row.
        assertEquals(2, events.size());
        assertEquals(0, events.get(0).getFirstRow());
    }

    @Test
    public void badTextAndFixedValuesAreRefused() {
        // Unparsable text leaves the default in place and fires no event.
        table.setValueAt("abc", 0, 2);
        assertEquals(Integer.valueOf(1), seed.getValue(model));
        assertTrue(events.isEmpty());
        assertTrue(table.isCellEditable(0, 2));
        assertFalse(table.isCellEditable(0, 0));
        // Row 2 is the SimpleParameter, whose value column is not editable, and the name column 0
        // is not editable either.
        assertFalse(table.isCellEditable(2, 2));
    }
}
