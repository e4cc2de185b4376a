/*
 * Shows a 1024x768 View3DPanel in a window that ends the application when closed. setModel loads
 * the model's terrain and overlay into the panel and then starts its renderer. A window listener
 * keeps a visibility flag, so update() reaches the panel only after the window is opened,
 * activated or deiconified, and not after it is iconified.
 */
package ch.ethz.icr.growlab.model.geomodel.threedee;

import ch.ethz.icr.growlab.mapping.OneToOneMapping;
import ch.ethz.icr.growlab.model.geomodel.Capital;
import ch.ethz.icr.growlab.model.geomodel.Cell;
import ch.ethz.icr.growlab.model.geomodel.GeoModel;
import ch.ethz.icr.growlab.space.twod.SimpleTwoDSpace;
import ch.ethz.icr.growlab.space.twod.TwoDLocation;

import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.JFrame;

/**
 * Simple window class that has a View3DPanel as contents.
 *
 * @extends JFrame
 */

class ThreeDeeFrame extends JFrame {

  private final View3DPanel viewPane;
  private final StatusWindow stat;

  /**
   * Stays false until the window is first opened, activated or deiconified.
   */
  private boolean visible=false;

  public ThreeDeeFrame() {
    super();

    stat=new StatusWindow(this);

    viewPane=new View3DPanel(1024,768);

    setTitle("Geosim 3D Display");
    setDefaultCloseOperation(EXIT_ON_CLOSE);
    getContentPane().add("Center",viewPane);
    pack();

    addWindowListener(new WindowListener() {
	  public void windowActivated(WindowEvent e) {
	    visible=true;
	    update();
	  }
	  public void windowClosed(WindowEvent e) {}
	  public void windowClosing(WindowEvent e) {}
	  public void windowDeactivated(WindowEvent e) {}
	  public void windowDeiconified(WindowEvent e) {
	    visible=true;
	    update();
	  }
	  // Iconifying clears the flag without an update, so updates stop until the window is shown
	  // again.
	  public void windowIconified(WindowEvent e) { visible=false; }
	  public void windowOpened(WindowEvent e) {
	    visible=true;
	    update();
	  }
    });
  }

  /**
   * set the current model;
   * @param model The current model;
   */
  public void setModel(GeoModel model, SimpleTwoDSpace space,
    OneToOneMapping<Cell,TwoDLocation> cells,
    OneToOneMapping<Capital,TwoDLocation> capitals) {

    viewPane.load(model,space,cells,capitals);
    // Rendering starts only once the scene is loaded.
    viewPane.setRendering(true);
  }

  /**
   * the update method
   */
  void update() {
    if(visible) viewPane.update();
  }
}
