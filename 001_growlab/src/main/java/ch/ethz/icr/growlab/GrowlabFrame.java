/*
 * Wraps the application's main window. A static block sets look-and-feel license and UI defaults
 * when the class is first used; the constructor then installs that look-and-feel and builds the
 * sized frame with its icon. Callers set the lab, model and simulator, and the title is rebuilt
 * from them after each lab or model change, on window state changes and through updateTime.
 * setMainPanel replaces the content with the given panel above a new status bar; setBusy and
 * setStatus forward to that bar and do nothing until it exists.
 */
package ch.ethz.icr.growlab;

import ch.ethz.icr.growlab.action.SelectSimulationAction;
import ch.ethz.icr.growlab.lab.Lab;
import ch.ethz.icr.growlab.model.Model;
import ch.ethz.icr.growlab.simulator.Simulator;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.WindowEvent;
import java.awt.event.WindowStateListener;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.UIManager;

import org.jdesktop.swingx.JXFrame;

public class GrowlabFrame {

    static {
        // init lf
        String[] synthLicenseInfo = new String[6];
        synthLicenseInfo[0] = "Licensee=Example Company GmbH";
        synthLicenseInfo[1] = "LicenseRegistrationNumber=00000000";
        synthLicenseInfo[2] = "Product=Synthetica";
        synthLicenseInfo[3] = "LicenseType=Small Business License";
        synthLicenseInfo[4] = "ExpireDate=--.--.----";
        synthLicenseInfo[5] = "MaxVersion=2.999.999";

        UIManager.put("Synthetica.license.info", synthLicenseInfo);
        UIManager.put("Synthetica.license.key", "YOUR-SYNTHETICA-LICENSE-KEY");

        String[] addonsLicenseInfo = new String[6];
        addonsLicenseInfo[0] = "Licensee=Example Company GmbH";
        addonsLicenseInfo[1] = "LicenseRegistrationNumber=00000000";
        addonsLicenseInfo[2] = "Product=SyntheticaAddons";
        addonsLicenseInfo[3] = "LicenseType=Small Business License";
        addonsLicenseInfo[4] = "ExpireDate=--.--.----";
        addonsLicenseInfo[5] = "MaxVersion=1.999.999";
        UIManager.put("SyntheticaAddons.license.info", addonsLicenseInfo);
        UIManager.put("SyntheticaAddons.license.key", "YOUR-SYNTHETICA-ADDONS-LICENSE-KEY");

        UIManager.put("Synthetica.extendedFileChooser.rememberPreferences", false);
        UIManager.put("Synthetica.text.antialias", true);
    }

    private final JXFrame mainFrame;
    private Model model;
    private Lab lab;
    private Simulator simulator;
    private GrowlabStatusBar statusBar;
    private SelectSimulationAction selectSimulationAction;

    public GrowlabFrame() {
        // If the look-and-feel cannot be set, the default one stays: a missing class prints its
        // stack trace, and any other exception is ignored.
        try {
            UIManager.setLookAndFeel("de.javasoft.plaf.synthetica.SyntheticaWhiteVisionLookAndFeel");
        } catch (NoClassDefFoundError e) {
            e.printStackTrace();
        } catch (Exception e) {
            // do nothing
        }

        mainFrame = new JXFrame("GROWLab");
        mainFrame.setSize(1000, 750);
        // Closing the window ends the whole JVM.
        mainFrame.setDefaultCloseOperation(JXFrame.EXIT_ON_CLOSE);
        mainFrame.setIconImage(new javax.swing.ImageIcon(GROWLab.class.getResource("icon32x32.png")).getImage());

        // Any state change, such as iconifying or restoring, rebuilds the title so it switches
        // between the time form and the plain form.
        mainFrame.addWindowStateListener(new WindowStateListener() {
            public void windowStateChanged(WindowEvent e) {
                updateTitle();
            }
        });
    }

    public SelectSimulationAction getSelectSimulationAction() {
        return selectSimulationAction;
    }

    public void setSelectSimulationAction(SelectSimulationAction selectSimulationAction) {
        this.selectSimulationAction = selectSimulationAction;
    }

    public void setSimulation(Lab lab) {
        this.lab = lab;
        updateTitle();
    }

    public void setModel(Model model) {
        this.model = model;
        updateTitle();
    }

    /**
     * Unlike the other setters, this one does not refresh the title; the simulator only counts at
     * the next title update.
     */
    public void setSimulator(Simulator simulator) {
        this.simulator = simulator;
    }

    public void updateTime() {
        if (mainFrame.isShowing())
            updateTitle();
    }

    /**
     * Each call builds a new wrapper and a new status bar and discards the previous content, so
     * status text and busy state set earlier are lost.
     */
    public void setMainPanel(final JPanel panel) {
        JPanel mainPanel = new JPanel();
        mainPanel.setLayout(new BorderLayout());
        mainPanel.add(panel, BorderLayout.CENTER);

        statusBar = new GrowlabStatusBar();
        mainPanel.add(statusBar, BorderLayout.SOUTH);

        mainFrame.getContentPane().removeAll();
        mainFrame.getContentPane().add(mainPanel);
        // validate lays out the replaced content again so the new panel shows up without a resize.
        mainFrame.validate();
    }

    public void setVisible(boolean visible) {
        mainFrame.setVisible(visible);
    }

    public JFrame getMainFrame() {
        return mainFrame;
    }

    /**
     * Before the first setMainPanel there is no status bar, and the call is ignored.
     */
    public void setBusy(boolean busy) {
        if (statusBar != null)
            statusBar.setBusy(busy);
    }

    public void setStatus(String status) {
        if (statusBar != null)
            statusBar.setStatus(status);
    }

    /**
     * Iconified with lab, model and simulator all set, the title is "<time> - GROWLab - <lab
     * name>"; otherwise, with a lab it is "GROWLab - <lab name>", and with no lab it is just
     * "GROWLab".
     */
    private void updateTitle() {
        if (lab != null) {
            // while iconified, the title shows the current simulation time
            if (model != null && (mainFrame.getExtendedState() & Frame.ICONIFIED) != 0 && simulator != null) {
                mainFrame.setTitle(lab.getCurrentTime().getValue(model).toString() + " - GROWLab - " + lab.getName());
            } else {
                mainFrame.setTitle("GROWLab - " + lab.getName());
            }
        } else {
            mainFrame.setTitle("GROWLab");
        }
    }

}
