package ch.ethz.icr.growlab.simulator;

import javax.swing.ImageIcon;
import javax.swing.JComponent;

/**
 * Interface to simulator that can display components into a GUI.
 */
public interface VisualSimulator extends Simulator {

    /**
     * Mark the simulator as invalid.
     */
    public void invalidate();

    /**
     * Add a space with the given title to the application.
     */
    public void addSpace(String title, JComponent space, ImageIcon icon);

    /**
     * DockingSimulator attaches configurations to its west bar and processes to its south bar. The
     * two-argument forms use a default icon.
     */
    public void addConfiguration(String title, JComponent configuration, ImageIcon icon);

    public void addConfiguration(String title, JComponent configuration);

    public void addProcess(String title, JComponent process, ImageIcon icon);

    public void addProcess(String title, JComponent process);
}
