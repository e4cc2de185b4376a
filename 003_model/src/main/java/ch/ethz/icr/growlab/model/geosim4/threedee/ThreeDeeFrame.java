/*
 * Provides a window that shows a 1024x768 3D view of a simulation and refreshes it only while the
 * window is on screen. setModel loads the model's terrain into the view and then starts rendering.
 * update forwards to the view only when the visible flag, which the window listener maintains, is
 * true.
 */
package ch.ethz.icr.growlab.model.geosim4.threedee;

import ch.ethz.icr.growlab.mapping.OneToOneMapping;
import ch.ethz.icr.growlab.model.geosim4.Actor;
import ch.ethz.icr.growlab.model.geosim4.Geosim4Model;
import ch.ethz.icr.growlab.space.twod.SimpleTwoDSpace;
import ch.ethz.icr.growlab.space.twod.TwoDLocation;

import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.JFrame;

public class ThreeDeeFrame
        extends JFrame {

    View3DPanel viewPane;
    StatusWindow stat;
    /**
     * The flag turns true on open, activation and deiconify, and false only on iconify;
     * deactivation leaves it as it is.
     */
    boolean visible = false;

    public ThreeDeeFrame() { //construct the frame
        stat = new StatusWindow(this);
        viewPane = new View3DPanel(1024, 768);
        setTitle("Geosim 3D Display");
        // Closing this window ends the whole application.
        setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        getContentPane().add("Center", viewPane);
        pack();
        addWindowListener(new WindowListener() {
            public void windowActivated(WindowEvent e) {
                visible = true;
                update();
            }

            public void windowClosed(WindowEvent e) {
            }

            public void windowClosing(WindowEvent e) {
            }

            public void windowDeactivated(WindowEvent e) {
            }

            public void windowDeiconified(WindowEvent e) {
                visible = true;
                update();
            }

            public void windowIconified(WindowEvent e) {
                visible = false;
            }

            public void windowOpened(WindowEvent e) {
                visible = true;
                update();
            }
        });

    }

    public void setModel(Geosim4Model model, SimpleTwoDSpace space,
            OneToOneMapping<Actor, TwoDLocation> mapping) {
        viewPane.load(model, space, mapping);
        // The panel stops its renderer at construction, so starting it only after load means the
        // first frame drawn already holds the terrain.
        viewPane.setRendering(true);
    }

    public void update() {
        if (visible) {
            viewPane.update();
        }
    }
}
