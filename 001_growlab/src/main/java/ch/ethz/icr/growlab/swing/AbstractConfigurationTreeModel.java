/*
 * Presents a Configuration as a Swing TreeModel. A private root object has the configuration's
 * parents as its children, and every other node is cast to E and asked for its children from the
 * configuration. Each query reads the configuration again, so no tree state is cached here.
 */
package ch.ethz.icr.growlab.swing;

import ch.ethz.icr.growlab.configuration.Configuration;
import ch.ethz.icr.growlab.configuration.ConfigurationListener;

import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

public class AbstractConfigurationTreeModel<E, L> implements TreeModel {
    /**
     * A fresh String instance that every method compares by identity, so a configuration element
     * equal to "Root" is never taken for the root.
     */
    private final Object root = new String("Root");
    private final Configuration<E, L> configuration;

    AbstractConfigurationTreeModel (Configuration<E, L> configuration) {
        this.configuration = configuration;
        configuration.addConfigurationListener(new ConfigurationListener<E, L>() {
            public void linkAdded(E from, L to) {

            }

            public void linkRemoved(E from, L to) {

            }
        });
    }

    public Object getRoot() {
        return root;
    }

    public Object getChild(Object parent, int index) {
        if (parent == root) {
            return configuration.getParents().get(index);
        } else {
            return configuration.getChildren((E) parent).get(index);
        }
    }

    public int getChildCount(Object parent) {
        if (parent == root) {
            return configuration.getParents().size();
        } else {
            return configuration.getChildren((E) parent).size();
        }
    }

    /**
     * Uses the same lists as getChildCount, so a node with no children is a leaf, and so is the
     * root when the configuration has no parents.
     */
    public boolean isLeaf(Object node) {
        if (node == root) {
            return configuration.getParents().size() == 0;
        } else {
            return configuration.getChildren((E) node).size() == 0;
        }
    }

    public void valueForPathChanged(TreePath path, Object newValue) {

    }

    public int getIndexOfChild(Object parent, Object child) {
        if (parent == root) {
            return configuration.getParents().indexOf(child);
        } else {
            return configuration.getChildren((E) parent).indexOf(child);
        }
    }

    public void addTreeModelListener(TreeModelListener l) {

    }

    public void removeTreeModelListener(TreeModelListener l) {

    }
}
