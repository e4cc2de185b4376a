/*
 * Chooses the simulator from a name. "batch" gives a ParallelBatchSimulator. Any other name,
 * including null, gives a DockingSimulator, which can optionally be attached to an existing frame.
 */
package ch.ethz.icr.growlab.simulator;

import ch.ethz.icr.growlab.GrowlabFrame;
import ch.ethz.icr.growlab.lab.Lab;

/**
 * Factory to create the appropriate simulator.
 */
public class SimulatorFactory {

    public static Simulator createSimulator(Lab lab, String[] args) {
        String simulatorName = null;
        // Only the first command-line argument selects the simulator.
        if (args != null && args.length > 0) {
            simulatorName = args[0];
        }
        return createSimulator(null, lab, simulatorName);
    }

    public static Simulator createSimulator(GrowlabFrame frame, Lab lab, String simulatorName) {
        if (simulatorName != null && simulatorName.equals("batch")) {
            return new ParallelBatchSimulator(lab);
        } else {
            // Turns off Java2D's DirectDraw use before the GUI simulator creates its components.
            System.setProperty("sun.java2d.noddraw", "true");
            DockingSimulator simulator = new DockingSimulator(lab);
            if (frame != null) {
                // When frame is null, as from the args overload, the simulator keeps the
                // GrowlabFrame it created itself.
                simulator.setMainFrame(frame);
            }
            return simulator;
        }
    }
}
