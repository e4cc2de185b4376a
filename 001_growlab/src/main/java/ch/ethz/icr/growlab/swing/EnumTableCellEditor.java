/*
 * Edits enum-valued table cells with one shared combo box. Each edit installs a new model that
 * lists the constants of the cell value's enum class, with the current value selected. Picking an
 * item ends the edit, and getCellEditorValue returns the selected constant.
 */
package ch.ethz.icr.growlab.swing;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractCellEditor;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

import org.jdesktop.swingx.combobox.EnumComboBoxModel;

/**
 * A table cell editor that offers the constants of an enum value in a combo box.
 */
public class EnumTableCellEditor extends AbstractCellEditor implements TableCellEditor {

    private final JComboBox comboBox = new JComboBox();

    public EnumTableCellEditor() {
        comboBox.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                stopCellEditing();
            }
        });
    }

    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        // The cell value must be a non-null Enum; any other value throws here.
        Enum e = ((Enum)value);
        EnumComboBoxModel model = new EnumComboBoxModel(e.getClass());
        model.setSelectedItem(e);
        comboBox.setModel(model);
        return comboBox;
    }

    public Object getCellEditorValue() {
        return comboBox.getSelectedItem();
    }

    @Override
    public void cancelCellEditing() {
        // Cancelling also commits, so the combo box's current selection is kept.
        stopCellEditing();
    }
}
