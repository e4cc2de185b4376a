/*
 * Presents a OneToManyConfiguration as a SwingX tree table. A plain Object is the root, its
 * children are the configuration's parents, and deeper nodes get their children from getChildren.
 * Column count, names and classes come from the RowFactory, and each cell value is read from a row
 * model created for the node.
 */
package ch.ethz.icr.growlab.swing;

import ch.ethz.icr.growlab.configuration.OneToManyConfiguration;

import com.daltevex.data.row.RowFactory;
import com.daltevex.data.row.RowModel;

import org.jdesktop.swingx.treetable.AbstractTreeTableModel;
import org.jdesktop.swingx.treetable.TreeTableModel;

/**
 * Adapts a OneToManyConfiguration to a tree table model, with the columns provided by a RowFactory.
 *
 * @param <E> The row type of the RowFactory
 */
public class StaticOneToManyConfigurationTreeTableAdapter<E> extends AbstractTreeTableModel {

    private final OneToManyConfiguration configuration;
    private final RowFactory<E> rowFactory;

    public StaticOneToManyConfigurationTreeTableAdapter(OneToManyConfiguration configuration, RowFactory<E> rowFactory) {
        // A fresh Object is the root, so equals falls back to identity and no configuration node
        // can match it.
        super(new Object());
        this.configuration = configuration;
        this.rowFactory = rowFactory;
    }

    @Override
    public int getColumnCount() {
        return rowFactory.getColumnCount();
    }

    @Override
    public String getColumnName(int column) {
        return rowFactory.getName(column).toString();
    }

    public int getIndexOfChild(Object parent, Object child) {
        return configuration.getChildren(parent).indexOf(child);
    }

    @Override
    public Class getColumnClass(int column) {
        if (column == 0) {
            // Column 0 reports TreeTableModel.class, the SwingX convention for the column that
            // draws the tree.
            return TreeTableModel.class;
        } else {
            return rowFactory.getClass(column);
        }
    }



    @Override
    public Object getValueAt(Object node, int column) {
        // The root shows a fixed label; other nodes are read through a row model, and a null row
        // model leaves the cell empty.
        if (node.equals(getRoot())) {
            return "Root";
        }
        RowModel rowModel = ((RowFactory) rowFactory).createRowModel(node);
        if (rowModel != null) {
            return rowModel.getObject(column);
        } else {
            return null;
        }
    }

    @Override
    public void setValueAt(Object value, Object node, int column) {
    }

    @Override
    public Object getChild(Object parent, int index) {
        if (parent.equals(getRoot())) {
            return configuration.getParents().get(index);
        } else {
            return configuration.getChildren(parent).get(index);
        }
    }

    @Override
    public int getChildCount(Object parent) {
        if (parent.equals(getRoot())) {
            return configuration.getParents().size();
        } else {
            return configuration.getChildCount(parent);
        }
    }
}
