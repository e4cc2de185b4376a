/*
 * Pushes the selection of a Swing tree into a single-selection model of locations, in one
 * direction only: changes to the selection model are not reflected back into the tree. The
 * listener is attached in the constructor, so the coordinator starts working as soon as it is
 * created.
 */
package ch.ethz.icr.growlab.coordinator;

import ch.ethz.icr.growlab.space.Location;

import com.daltevex.udm.selection.implementation.SimpleSingleSelection;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

class LocationTreeSelectionCoordinator {
    public LocationTreeSelectionCoordinator(final TreeSelectionModel treeSelectionModel, final SimpleSingleSelection<Location> selection) {
        treeSelectionModel.addTreeSelectionListener(new TreeSelectionListener() {

            public void valueChanged(TreeSelectionEvent e) {
                // An emptied tree selection leaves the location selection unchanged rather than
                // clearing it.
                if (!treeSelectionModel.isSelectionEmpty()) {
                    TreePath treePath = treeSelectionModel.getSelectionPath();
                    Object last = treePath.getLastPathComponent();
                    if (last instanceof DefaultMutableTreeNode) {
                        DefaultMutableTreeNode node = (DefaultMutableTreeNode) last;
                        Object object = node.getUserObject();
                        if (object instanceof Location) {
                            selection.setSelected((Location)object, true);
                        } else {
                            selection.clearSelection();
                        }
                    }
                }
            }
        });
    }
}
