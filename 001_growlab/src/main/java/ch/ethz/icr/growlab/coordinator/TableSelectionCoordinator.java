/*
 * Keeps a table's row selection and a single-selection model in step in both directions. Each
 * listener sets the shared updatingSelection flag before writing to the other side, so the change
 * event caused by that write is ignored instead of echoing back and forth.
 */
package ch.ethz.icr.growlab.coordinator;

import ch.ethz.icr.growlab.swing.GenericLayerTableModel;

import com.daltevex.udm.selection.MutableSingleSelection;
import com.daltevex.udm.selection.SelectionEvent;
import com.daltevex.udm.selection.SelectionListener;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.jdesktop.swingx.JXTable;

public class TableSelectionCoordinator<E> {
    private boolean updatingSelection = false;

    public TableSelectionCoordinator(final JXTable table, final MutableSingleSelection<E> selection, final GenericLayerTableModel<E> tableModel) {
        table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                if (!updatingSelection) {
                    updatingSelection = true;
                    int firstIndex = table.getSelectedRow();
                    if (firstIndex >= 0) {
                        // View and model rows differ once the table is sorted or filtered; for
                        // example, if view row 0 shows model row 3, the element at model index 3
                        // is selected.
                        int row = table.convertRowIndexToModel(firstIndex);
                        E element = tableModel.getElement(row);
                        selection.setSelected(element, true);
                    } else {
                        selection.clearSelection();
                    }
                    updatingSelection = false;
                }
            }
        });

        selection.addSelectionListener(new SelectionListener<E>() {
            public void selectionChanged(SelectionEvent<E> event) {
                if (!updatingSelection) {
                    updatingSelection = true;
                    int modelRow = tableModel.indexOf(selection.getSelected());
                    // A negative index means the element is not in the model or is hidden by the
                    // view, and the table selection is cleared.
                    int row = modelRow >= 0 ? table.convertRowIndexToView(modelRow) : -1;
                    if (row >= 0) {
                        table.getSelectionModel().setSelectionInterval(row, row);
                        table.scrollRowToVisible(row);
                    } else {
                        table.getSelectionModel().clearSelection();
                    }
                    updatingSelection = false;
                }
            }
        });
    }
}
