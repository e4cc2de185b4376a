package ch.ethz.icr.growlab.model.geomodel.threedee;

import ch.ethz.icr.growlab.mapping.OneToOneMapping;
import ch.ethz.icr.growlab.model.geomodel.Capital;
import ch.ethz.icr.growlab.model.geomodel.Cell;
import ch.ethz.icr.growlab.model.geomodel.GeoModel;
import ch.ethz.icr.growlab.space.twod.TwoDLocation;
import ch.ethz.icr.growlab.space.twod.TwoDSpace;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.JPanel;

import org.jogamp.java3d.AmbientLight;
import org.jogamp.java3d.Background;
import org.jogamp.java3d.BoundingSphere;
import org.jogamp.java3d.BranchGroup;
import org.jogamp.java3d.Canvas3D;
import org.jogamp.java3d.DirectionalLight;
import org.jogamp.java3d.GraphicsContext3D;
import org.jogamp.java3d.ImageComponent2D;
import org.jogamp.java3d.J3DGraphics2D;
import org.jogamp.java3d.Raster;
import org.jogamp.java3d.View;
import org.jogamp.java3d.utils.behaviors.vp.ViewPlatformAWTBehavior;
import org.jogamp.java3d.utils.universe.SimpleUniverse;
import org.jogamp.vecmath.Color3f;
import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.Point3f;
import org.jogamp.vecmath.Vector3f;

/**
 * Panel class for 3D visualization.
 *
 * @extends JPanel
 */

public class View3DPanel<D extends Cell,C extends Capital> extends JPanel {

  /*
   * Class constants
   */
  private static final int FIELD_OF_VIEW=50;

  /*
   * World attributes
   */
  private final Color3f backgroundColor=new Color3f(1.0f,1.0f,1.0f);
  private final Color3f ambientColor=new Color3f(0.2f,0.2f,0.2f);
  private final Color3f directionalColor=new Color3f(1.0f,1.0f,1.0f);

  /*
   * class fields
   */
  private SimpleUniverse universe=null;
  private Canvas3D canvas=null;
  private SimpleElevationModel model=null; // SimpleElevationModel
  private ViewPlatformAWTBehavior platform=null;
  private BranchGroup world=null;
  /**
   * Radius Double.MAX_VALUE makes the background, lights and behaviour apply wherever the viewer
   * goes.
   */
  private final BoundingSphere infiniteBounds=new BoundingSphere(new Point3d(), Double.MAX_VALUE);
  private GeosimModel<D,C> geosimModel; // GeoSim Model

  /*
   * movie fields
   */
  private String snapshotFile=null;
  private BufferedImage buffImage=null;
  private Graphics2D g2=null;
  final int frameRate=8;
  private int movieWidth;
  private int movieHeight;

  /*
   * constructors
   */
  public View3DPanel(int width,int height) {
    setLayout(new BorderLayout());

    GraphicsConfiguration config=SimpleUniverse.getPreferredConfiguration();
    // Fixing minimum and preferred size to the requested width and height lets pack() size the
    // enclosing frame.
    canvas=new Canvas3D(config) {
	  private GraphicsContext3D gc;
	  private J3DGraphics2D g2=null;
	  private Dimension d=new Dimension(0,0);
	  @Override
	  public void postRender() {
		// Fetched once, on the first frame. This g2 hides the panel field of the same name.
		if(g2==null) {
		  g2=getGraphics2D();
		  g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		}
		getSize(d);
		// overlay the tick counter on the rendered scene
		if(geosimModel!=null) paintTick(this,g2);
		// Waits until the overlay has been drawn onto the canvas.
		g2.flush(true);
	  }
	  public Dimension getMinimumSize() {
		return new Dimension(width,height);
	  }
	  public Dimension getPreferredSize() {
		return new Dimension(width,height);
	  }
    };
    // Rendering stays off until setRendering(true), so the world is not drawn before load().
    canvas.stopRenderer();
    add("Center",canvas);

    world=new BranchGroup();
    // Required so load() can add the model and overlay to world after addBranchGraph has made it
    // live.
    world.setCapability(BranchGroup.ALLOW_CHILDREN_EXTEND);

    // background and lights
    Background bg = new Background(backgroundColor);
    bg.setApplicationBounds(infiniteBounds);
    world.addChild(bg);

    //creating light sources
    BranchGroup lights=new BranchGroup();
        AmbientLight ambLight = new AmbientLight(true, ambientColor);
    ambLight.setInfluencingBounds(infiniteBounds);
    ambLight.setCapability(13);
    ambLight.setEnable(true);
    lights.addChild(ambLight);
        // Light shines down and toward +Z, i.e. from the north-east over the terrain.
        Vector3f dir = new Vector3f(-1.0f, -1.0f, 1.0f);
    DirectionalLight dirLight = new DirectionalLight(true, directionalColor, dir);
    dirLight.setCapability(17);
    dirLight.setCapability(13);
    dirLight.setInfluencingBounds(infiniteBounds);
    dirLight.setEnable(true);
    lights.addChild(dirLight);
    world.addChild(lights);

    // Simple Universe setup
    universe=new SimpleUniverse(canvas);
    // Attaching world makes it live; later children rely on ALLOW_CHILDREN_EXTEND.
    universe.addBranchGraph(world);
  }

  /**
   * The update method
   */
  public void update() {
    if(isShowing() && geosimModel!=null) {
      geosimModel.update();
      // The overlay changes nothing in the scene, so ask for a frame to redraw the time label.
      canvas.getView().repaint();
    }
  }

  /**
   * Load the 3D world from a geo model
   * @param m The geo model;
   * @param space The two-dimensional space;
   * @param cells The cell mapping;
   * @param capitals The capital mapping;
   */
  public void load(GeoModel m, TwoDSpace<TwoDLocation> space,
    OneToOneMapping<D,TwoDLocation> cells, OneToOneMapping<C,TwoDLocation> capitals) {

    SimpleElevationModel terrain=new SimpleElevationModel(m,space,cells); // MODEL
    load(terrain,new GeosimModel<D,C>(m,space,cells,capitals,terrain)); // GEOSIM MODEL
  }

  /**
   * Load the 3D world from a terrain and what a model shows on it
   * @param terrain The terrain;
   * @param overlay The model's objects on the terrain;
   */
  public void load(SimpleElevationModel terrain, GeosimModel<D,C> overlay) {

    // Each load adds new children to world; children from earlier loads stay attached.
    model=terrain;
    world.addChild(model);

    geosimModel=overlay;
    world.addChild(geosimModel);

    // setting scheduling bounds
    View view=universe.getViewer().getView();
    view.setFrontClipDistance(1.0);
    // Back clip scales with terrain size, e.g. a 10000 m model clips beyond 20000 units.
    view.setBackClipDistance(model.getModelLength()*2.0f);
    // FIELD_OF_VIEW is in degrees; View expects radians.
    view.setFieldOfView(Math.toRadians(FIELD_OF_VIEW));
    platform=new FlyingPlatform(canvas,model);
    platform.setSchedulingBounds(infiniteBounds);
    universe.getViewingPlatform().setViewPlatformBehavior(platform); // add platform behavior

    // goHome runs after the behaviour is installed on the viewing platform.
    platform.goHome();
  }

  /**
   * Load the 3D world from a DEM file
   * @param fileName The DEM file name;
   * @param stat The status window, may be null;
   */
  public void load(String fileName, StatusWindow stat) {

    model=new SimpleElevationModel(fileName,stat); // MODEL
    world.addChild(model);

    // setting scheduling bounds
    View view=universe.getViewer().getView();
    view.setFrontClipDistance(1.0);
    view.setBackClipDistance(model.getModelLength()*2.0f);
    view.setFieldOfView(Math.toRadians(FIELD_OF_VIEW));
    platform=new FlyingPlatform(canvas,model);
    platform.setSchedulingBounds(infiniteBounds);
    universe.getViewingPlatform().setViewPlatformBehavior(platform); // add platform behavior

    platform.goHome();
  }

  /**
   * get the model
   * @return The current model;
   */
  public SimpleElevationModel getModel() { return model; }

  /**
   * set the render state
   * @param value the render state value
   */
  public void setRendering(boolean value) {
    if(value) canvas.startRenderer();
    else canvas.stopRenderer();
  }

  /**
   * Set the snapshot(s) file name
   *
   * @param fileName The file name to use for snapshotting to.  The file name must
   * not contain a filename extension, this is automatically added to the final
   * file name.
   */
  public void setSnapshotFileName(String fileName) { snapshotFile=fileName; }

  /**
   * Take a snapshot of the display area, assumes that the snapshot file name
   * has been set via {@link #setSnapshotFileName(String)}
   */
  public void takeSnapshot() {
    if(snapshotFile==null) {
      System.err.println("file not defined - use setSnapshotFileName");
      return;
    }

    if(buffImage==null) addMovieFrame();
    // The name is the prefix plus the tick plus ".png", e.g. "frame" at tick 12 gives
    // "frame12.png". The image written is buffImage, filled by addMovieFrame.
    String file=snapshotFile+geosimModel.getTickCount()+".png";
    DataOutputStream os=null;
    try {
      os=new DataOutputStream(new FileOutputStream(file));
      takeSnapshot(os);
    } catch(IOException ex) {
      ex.printStackTrace();
    } finally {
      try { if(os!=null) os.close(); } catch(Exception ex) { ex.printStackTrace(); }
    }
  }

  /**
   * Set the movie name; currently does nothing.
   */
  public void setMovieName(String fileName,String movieType) {
  }

  /**
   * Read the current canvas contents into the movie frame buffer
   */
  public void addMovieFrame() {
    // The buffer is created once, on the first frame, at movieWidth by movieHeight; later frames
    // reuse it at that size.
    if(buffImage==null) {
      movieWidth=canvas.getWidth();
      movieHeight=canvas.getHeight();
      buffImage=getGraphicsConfiguration().createCompatibleImage(
        movieWidth,movieHeight);
      System.err.println(buffImage);
      g2=(Graphics2D) buffImage.getGraphics();
    }

    GraphicsContext3D ctx=canvas.getGraphicsContext3D();

    // The raster copies colour from the canvas origin into buffImage through an RGB
    // ImageComponent2D.
    Raster ras=new Raster(new Point3f(-1,-1,-1),Raster.RASTER_COLOR,0,0,
      movieWidth,movieHeight,new ImageComponent2D(ImageComponent2D.FORMAT_RGB,buffImage,true,false),null);

    ctx.readRaster(ras);
  }

  /**
   * Close the current movie
   */
  public void closeMovie() {
    // NOT IMPLEMENTED
  }

  /**
   * Take a snapshot of the display area and save to the
   * <code>DataOutputStream</code>
   *
   * @param os <code>DataOutputStream</code> to save snapshot to.
   */
  void takeSnapshot(DataOutputStream os) {
    try {
      ImageIO.write(buffImage,"png",os);
    } catch(IOException ex) { ex.printStackTrace(); }
  }

  public void paintTick(Component c, Graphics g) {
    Dimension d=c.getSize();
    Font font=new Font("ETH Light",Font.BOLD|Font.ITALIC,28);
    g.setFont(font);
    g.setColor(Color.black);
    FontMetrics fontMetrics=g.getFontMetrics();
    // The tick is truncated to int and drawn at the bottom right, inset by one font height from
    // both edges.
    String t="t = "+Integer.toString((int) geosimModel.getTickCount());
    g.drawString(t,d.width-fontMetrics.stringWidth(t)-fontMetrics.getHeight(),
         d.height-fontMetrics.getHeight());
  }
}
