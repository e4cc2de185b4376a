/*
 * Table cell editor that chooses a delegate from the runtime type of the cell value each time
 * editing starts: number, boolean, enum, or the generic editor for anything else. Every other
 * method forwards to the delegate chosen last, so they all rely on getTableCellEditorComponent
 * having run first.
 */
package ch.ethz.icr.growlab.parameter;

import ch.ethz.icr.growlab.swing.EnumTableCellEditor;

import java.awt.Component;

import javax.swing.AbstractCellEditor;
import javax.swing.JTable;
import javax.swing.event.CellEditorListener;
import javax.swing.table.TableCellEditor;

import org.jdesktop.swingx.JXTable;

public class ParameterTableCellEditor extends AbstractCellEditor implements TableCellEditor {

	/**
	 * Null until the first getTableCellEditorComponent call and replaced on each later one, so it
	 * always refers to the editor of the cell edited most recently.
	 */
	private TableCellEditor editor = null;
	private final JXTable.GenericEditor genericEditor = new JXTable.GenericEditor();
	private final JXTable.GenericEditor numberEditor = new JXTable.NumberEditor();
	private final JXTable.BooleanEditor booleanEditor = new JXTable.BooleanEditor();
	private final EnumTableCellEditor enumEditor = new EnumTableCellEditor();

	@Override
	public Component getTableCellEditorComponent(JTable table, Object value,
			boolean isSelected, int row, int column) {
		
		// Integer and Double values both take the number editor; a null value matches no
		// instanceof test and gets the generic editor.
		if (value instanceof Number) {
			editor = numberEditor;
		}
		else if (value instanceof Boolean) {
			editor = booleanEditor;
		}
		else if (value instanceof Enum) {
			editor = enumEditor;
		}
		else {
			editor = genericEditor;
		}
		
		return editor.getTableCellEditorComponent(table, value, isSelected, row, column);
	}
	
	@Override
	public Object getCellEditorValue() {
		// Reads the delegate's value first, then notifies the listeners held by this editor
		// itself, which are separate from those the delegate holds.
		Object value = editor.getCellEditorValue();
		fireEditingStopped();
		return value;
	}
	
	@Override
	public boolean stopCellEditing() {
		return editor.stopCellEditing();
	}

	@Override
	public void cancelCellEditing() {
		editor.cancelCellEditing();
	}

	@Override
	public void addCellEditorListener(CellEditorListener l) {
		// Listeners go to the current delegate only, so they are not moved over when a later cell
		// selects a different delegate.
		editor.addCellEditorListener(l);
	}

	@Override
	public void removeCellEditorListener(CellEditorListener l) {
		editor.removeCellEditorListener(l);
	}

}
