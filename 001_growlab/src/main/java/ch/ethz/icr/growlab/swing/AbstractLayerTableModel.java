package ch.ethz.icr.growlab.swing;

import ch.ethz.icr.growlab.layer.Layer;
import ch.ethz.icr.growlab.layer.LayerListener;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Timer;
import javax.swing.table.AbstractTableModel;

/**
 * A table model for a layer
 * @param <E> The type of elements in the layer
 */
public abstract class AbstractLayerTableModel<E> extends AbstractTableModel {

    final Layer<E> layer;

    /* To avoid performance problems, a Timer is used to delay any structure changed events */
    private final Timer timer;

    AbstractLayerTableModel(Layer<E> layer) {
        this.layer = layer;
        // A burst of additions or removals collapses into a single structure-changed event, fired
        // 30 ms after the last one.
        this.timer = new Timer(30, new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                fireTableStructureChanged();
            }
        });
        // One shot: each restart postpones the single firing instead of queuing repeats.
        timer.setRepeats(false);
        timer.setCoalesce(true);
        this.layer.addLayerListener(new LayerListener<E>() {
            public void elementAdded(E element) {
                timer.restart();
            }
            public void elementRemoved(E element) {
                timer.restart();
            }
        });
    }

    /**
     * Rows map one-to-one onto layer elements, in the layer's own index order.
     */
    public int getRowCount() {
        return layer.getNumElements();
    }

    @Override
    public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
       throw new UnsupportedOperationException();
    }

    public E getElement(int row) {
        return layer.getElement(row);
    }

    public int indexOf(E element) {
        return layer.indexOf(element);
    }
}
