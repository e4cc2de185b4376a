/*
 * Stand-in for the commercial JIDE search classes (com.jidesoft.search), written on plain Swing
 * with only the members GROWLab calls. Lists search results, one node per search with its lines below.
 */
package com.jidesoft.search;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

public class FindResultTree extends JTree {

    private final DefaultMutableTreeNode root = new DefaultMutableTreeNode("Find Results");

    public FindResultTree() {
        setModel(new DefaultTreeModel(root));
        setRootVisible(false);
        setShowsRootHandles(true);
    }

    public void addSearchResult(FindResults results) {
        DefaultMutableTreeNode search = new DefaultMutableTreeNode("\"" + results.searched + "\": " + results.lines.size() + " lines");
        for (String line : results.lines) {
            search.add(new DefaultMutableTreeNode(line));
        }
        root.add(search);
        ((DefaultTreeModel) getModel()).reload();
        expandPath(new TreePath(search.getPath()));
    }
}
