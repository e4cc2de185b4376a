package ch.ethz.icr.growlab.parameter;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

import org.jdesktop.swingx.renderer.CheckBoxProvider;
import org.jdesktop.swingx.renderer.DefaultTableRenderer;
import org.jdesktop.swingx.renderer.StringValues;

/**
 * Chooses a delegate renderer per cell from the runtime type of the value: a check box for
 * Boolean, right-aligned text for Number, and plain text otherwise. It is the counterpart of
 * ParameterTableCellEditor.
 */
public class ParameterTableCellRenderer implements TableCellRenderer {

    private final TableCellRenderer booleanRenderer = new DefaultTableRenderer(new CheckBoxProvider());
    private final TableCellRenderer numberRenderer = new DefaultTableRenderer(StringValues.TO_STRING, JLabel.RIGHT);
    private final TableCellRenderer textRenderer = new DefaultTableRenderer(StringValues.TO_STRING);

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
                                                   boolean hasFocus, int row, int column) {
        TableCellRenderer renderer = textRenderer;
        if (value instanceof Boolean) {
            renderer = booleanRenderer;
        } else if (value instanceof Number) {
            renderer = numberRenderer;
        }
        return renderer.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
    }
}
