/*
 * Lets the user pick one of the plugin's extensions and activate it. With a main frame,
 * actionPerformed builds a modal dialog with a sorted, read-only table backed by
 * ExtensionTableModel and a Setup button. The button is enabled only while a row is selected.
 * Pressing it maps the selected view row to a model row, closes the dialog and passes the chosen
 * extension to plugin.activatePlugin. Without a main frame, the extension names are just printed
 * to standard output.
 */
package ch.ethz.icr.growlab.action;

import ch.ethz.icr.growlab.GrowlabFrame;
import ch.ethz.icr.growlab.core.GrowlabPlugin;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.SortOrder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;

import org.java.plugin.registry.Extension;
import org.java.plugin.registry.Version;
import org.jdesktop.swingx.JXTable;

public class SelectSimulationAction extends AbstractAction {

    final GrowlabPlugin plugin;

    final GrowlabFrame mainFrame;

    public SelectSimulationAction(GrowlabPlugin plugin, GrowlabFrame mainFrame) {
        super("Open...");
        this.plugin = plugin;
        this.mainFrame = mainFrame;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (mainFrame != null) {
            // The dialog is modal, so setVisible at the end blocks until the dialog is disposed,
            // either by Setup or by the close button.
            final JDialog dialog = new JDialog(mainFrame.getMainFrame(), "Select a model", true);
            Box buttons = Box.createHorizontalBox();
            buttons.add(Box.createHorizontalGlue());
            final JButton setupButton = new JButton("Setup");
            // Starts disabled because no row is selected yet; the selection listener below keeps
            // it in step with the selection from then on.
            setupButton.setEnabled(false);
            buttons.add(setupButton);

            ExtensionTableModel extensionsModel = new ExtensionTableModel(plugin.getExtensions());
            final JXTable treeTable = new JXTable(extensionsModel);
            treeTable.setColumnControlVisible(true);
            treeTable.setEditable(false);
            treeTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            // Sorting column 0 orders rows by extension name, so view row indices no longer match
            // positions in the extension list.
            treeTable.setSortOrder(0, SortOrder.ASCENDING);
            treeTable.packAll();
            treeTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
                 @Override
                 public void valueChanged(ListSelectionEvent e) {
                     setupButton.setEnabled(!treeTable.getSelectionModel().isSelectionEmpty());
                 }
             });
            setupButton.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    int row = treeTable.getSelectedRow();
                    // The view row must be converted because sorting reorders the view. For
                    // example, with extensions B then A in the list, the sorted view shows A at
                    // row 0, which is model row 1. Using row directly would activate B.
                    int i = treeTable.convertRowIndexToModel(row);
                    Extension ext  = extensionsModel.getExtension(i);
                    // The modal dialog is closed before activatePlugin is called, so it is gone by
                    // the time the chosen extension is activated.
                    dialog.dispose();
                     plugin.activatePlugin(mainFrame, ext);
                }
            });
            // This flag is static and applies to dialogs created afterwards, not only this one; it
            // is set back to true below.
            JDialog.setDefaultLookAndFeelDecorated(false);
            Box container = Box.createVerticalBox();
            container.add(new JScrollPane(treeTable));
            container.add(buttons);
            dialog.setContentPane(container);
            dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
            JDialog.setDefaultLookAndFeelDecorated(true);
            dialog.setSize(550, 400);
            dialog.setLocationRelativeTo(mainFrame.getMainFrame());
            dialog.setVisible(true);
        } else {
            System.out.println("Available models are:");
            for (Extension ext : plugin.getExtensions()) {
                System.out.println("\t" + ext.getParameter("name").valueAsString());
            }
        }
    }

    /**
     * Adapts the plugin's extension list to a three-column table of name, description and
     * declaring plugin version. Row i is extensions.get(i), and the table sees the list's current
     * size on each call.
     */
    private class ExtensionTableModel extends AbstractTableModel {

        private Object root = new Object();

        private final List<Extension> extensions;

        public ExtensionTableModel(List<Extension> extensions) {
            this.extensions = extensions;
        }

        @Override
        public int getRowCount() {
            return extensions.size();
        }

        @Override
        public Object getValueAt(int rowIndex, int columnIndex) {
            // Values are read from the extension on every call rather than cached, so each repaint
            // or sort pass queries the parameters again.
            Extension ext = extensions.get(rowIndex);
            switch (columnIndex) {
                case 0:
                    return ext.getParameter("name").valueAsString();
                case 1:
                    return ext.getParameter("description").valueAsString();
                case 2:
                    Version version = ext.getDeclaringPluginDescriptor().getVersion();
                    return version.toString();
                default:
                    return null;
            }
        }

        public Extension getExtension(int row) {
            return extensions.get(row);
        }

        @Override
        public String getColumnName(int i) {
            switch (i) {
                case 0:
                    return "Name";
                case 1:
                    return "Description";
                case 2:
                    return "Version";
                default:
                    return null;
            }
        }

        @Override
        public int getColumnCount() {
            // Must agree with the cases in getValueAt and getColumnName, which both return null
            // for any other column index.
            return 3;
        }
    }
}
