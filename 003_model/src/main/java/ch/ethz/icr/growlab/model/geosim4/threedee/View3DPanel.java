/*
 * Renders terrain in Java 3D with a white background, ambient and directional lights and a flying
 * camera, and can overlay the tick count and save frames as PNG. The constructor builds the canvas
 * and the static scene with rendering stopped. A load method then adds the terrain (and, for a
 * simulation, a GeosimModel node), sets clip distances from the terrain length, installs a
 * FlyingPlatform and sends it home. Snapshots read the canvas into one shared BufferedImage
 * through addMovieFrame and write that image out.
 */
package ch.ethz.icr.growlab.model.geosim4.threedee;

import ch.ethz.icr.growlab.mapping.OneToOneMapping;
import ch.ethz.icr.growlab.model.geosim4.Actor;
import ch.ethz.icr.growlab.model.geosim4.Geosim4Model;
import ch.ethz.icr.growlab.space.twod.SimpleTwoDSpace;
import ch.ethz.icr.growlab.space.twod.TwoDLocation;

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

/**  A class to display a simple Model.
 */
public class View3DPanel
        extends JPanel {

    // Geometry node constants
    private static final int FIELD_OF_VIEW = 50; // degree

    // Color constants
    private Color3f backgroundColor = new Color3f(1.0f, 1.0f, 1.0f);
    private Color3f ambientColor = new Color3f(0.2f, 0.2f, 0.2f);
    private Color3f directionalColor = new Color3f(1.0f, 1.0f, 1.0f);

    // Scene graph constants
    private SimpleUniverse universe = null;

    private Canvas3D canvas = null;

    // Scene Graph elements
    private SimpleElevationModel model = null;
    private ViewPlatformAWTBehavior platform = null;
    private BranchGroup world = null;
    /**
     * A sphere of radius Double.MAX_VALUE around the origin, shared by the background, both lights
     * and the platform's scheduling so that they act everywhere in the scene.
     */
    private BoundingSphere infiniteBounds = new BoundingSphere(new Point3d(), Double.MAX_VALUE);
    /**
     * Set only by the simulation load; after a file load it stays null, so the tick overlay is not
     * drawn and update does nothing.
     */
    GeosimModel geosimModel;

    protected String snapshotFile = null;
    /**
     * Created once by the first addMovieFrame at the canvas size of that moment and reused
     * afterwards, so a later resize does not change the captured size.
     */
    protected BufferedImage buffImage = null;
    protected Graphics2D g2 = null;

    final int frameRate = 8;
    int movieWidth;
    int movieHeight;

    public View3DPanel(int width, int height) {
        setLayout(new BorderLayout());

        GraphicsConfiguration config =
                SimpleUniverse.getPreferredConfiguration();

        // The anonymous subclass draws a 2D overlay after each 3D frame, and it fixes its minimum
        // and preferred size to the constructor's width and height, which the frame's pack() then
        // uses.
        canvas = new Canvas3D(config) {
            private GraphicsContext3D gc;
            private J3DGraphics2D g2 = null;
            private Dimension d = new Dimension(0, 0);

            @Override
            public void postRender() {
                // The 2D graphics is fetched on the first frame and reused, so text anti-aliasing
                // is set only once.
                if (g2 == null) {
                    g2 = getGraphics2D();
                    g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
                }

                getSize(d);

                // overlay the tick counter on the rendered scene
                if (geosimModel != null) {
                    paintTick(this, g2);
                }

                // Passing true waits until the queued 2D drawing is done, so the overlay is part
                // of the frame shown.
                g2.flush(true);
            }

            @Override
            public Dimension getMinimumSize() {
                return new Dimension(width, height);
            }

            @Override
            public Dimension getPreferredSize() {
                return new Dimension(width, height);
            }
        };

        // Nothing renders until setRendering(true). postRender draws the tick only once
        // geosimModel is set.
        canvas.stopRenderer();

        add("Center", canvas);

        // Create the root of the branch graph
        world = new BranchGroup();
        world.setCapability(14);

        // Create a simple background node
        Background bg = new Background(backgroundColor);
        bg.setApplicationBounds(infiniteBounds);
        world.addChild(bg);

        // Create lights for the scene
        BranchGroup lights = new BranchGroup();

        AmbientLight ambLight = new AmbientLight(true, ambientColor);
        ambLight.setInfluencingBounds(infiniteBounds);
        ambLight.setCapability(13);
        ambLight.setEnable(true);
        lights.addChild(ambLight);

        // The terrain model puts west at negative x and south at positive z, so this light shines
        // westward, downward and southward.
        Vector3f dir = new Vector3f(-1.0f, -1.0f, 1.0f);

        DirectionalLight dirLight = new DirectionalLight(true, directionalColor, dir);
        dirLight.setCapability(17);
        dirLight.setCapability(13);
        dirLight.setInfluencingBounds(infiniteBounds);
        dirLight.setEnable(true);
        lights.addChild(dirLight);

        world.addChild(lights);

        // Assemble the universe
        universe = new SimpleUniverse(canvas);
        universe.addBranchGraph(world);

    }

    public void update() {
        // isShowing skips the work while the panel is not on screen.
        if (isShowing() && geosimModel != null) {
            geosimModel.update();
        }
    }

    public void load(Geosim4Model m, SimpleTwoDSpace space,
            OneToOneMapping<Actor, TwoDLocation> mapping) {
        // The terrain is built from the actors' altitudes and attached to the already live world,
        // after the scene lights.
        model = new SimpleElevationModel(m, space, mapping);
        world.addChild(model);

        geosimModel = new GeosimModel(m, space, mapping, model);
        world.addChild(geosimModel);

        // Update the viewing frustum
        View view = universe.getViewer().getView();
        // With a terrain length of 10000 m the back plane sits at 20000 m, so the whole terrain
        // stays visible from anywhere on it.
        view.setFrontClipDistance(1.0);
        view.setBackClipDistance(model.getModelLength() * 2f);
        view.setFieldOfView(Math.toRadians(FIELD_OF_VIEW));

        // Create a control platform for the universe
        platform = new FlyingPlatform(canvas, model);
        platform.setSchedulingBounds(infiniteBounds);
        universe.getViewingPlatform().setViewPlatformBehavior(platform);

        platform.goHome();
    }

    /**
     * Create scene geometry from an elevation file.
     * @param fileName Full path and file name of elevation file.
     */
    public void load(String fileName, StatusWindow stat) {
        // This variant builds no GeosimModel and reports progress through stat, which may be null.
        model = new SimpleElevationModel(fileName, stat);
        world.addChild(model);

        // Update the viewing frustum
        View view = universe.getViewer().getView();
        view.setFrontClipDistance(1.0);
        view.setBackClipDistance(model.getModelLength() * 2f);
        view.setFieldOfView(Math.toRadians(FIELD_OF_VIEW));

        // Create a control platform for the universe
        platform = new FlyingPlatform(canvas, model);
        platform.setSchedulingBounds(infiniteBounds);
        universe.getViewingPlatform().setViewPlatformBehavior(platform);

        platform.goHome();
    }

    public SimpleElevationModel getModel() {
        return model;
    }

    /**
     * Rendering is off from construction until this is called with true.
     */
    public void setRendering(boolean value) {
        if (value) {
            canvas.startRenderer();
        } else {
            canvas.stopRenderer();
        }
    }

    public void setSnapshotFileName(String fileName) {
        snapshotFile = fileName;
    }

    /**
     * If a frame was already captured, that stored frame is written rather than a fresh one; only
     * the first call triggers a capture. The file name is the prefix followed by the current tick
     * and ".png".
     */
    public void takeSnapshot() {
        if (snapshotFile == null) {
            System.err.println("file not defined - use setSnapshotFileName");
            return;
        } else {
            if (buffImage == null) {
                addMovieFrame();
            }
            String file = snapshotFile + geosimModel.getTickCount() + ".png";
            DataOutputStream os = null;
            try {
                os =
                        new DataOutputStream(new FileOutputStream(file));
                takeSnapshot(os);
            } catch (IOException ex) {
                ex.printStackTrace();
            } finally {
                // The stream is closed in finally, so a failed write still releases the file;
                // errors are only printed.
                try {
                    if (os != null) {
                        os.close();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();

                }
            }
        }
    }

    public void setMovieName(String fileName, String movieType) {
    }

    public void addMovieFrame() {
        if (buffImage == null) {
            // The size is read on the first call only; every later frame is read into the same
            // buffer.
            movieWidth = canvas.getWidth();
            movieHeight = canvas.getHeight();
            buffImage = this
                    .getGraphicsConfiguration().createCompatibleImage(
                            movieWidth, movieHeight);
            System.err.println(buffImage);
            g2 = (Graphics2D) buffImage.getGraphics();
        }

        GraphicsContext3D ctx = canvas.getGraphicsContext3D();

        // Because the ImageComponent2D is by reference, readRaster writes the canvas pixels
        // directly into buffImage, starting at source offset (0,0). The null depth argument means
        // no depth values are read.
        Raster ras = new Raster(new Point3f(-1.0f, -1.0f, -1.0f),
                1, 0, 0, movieWidth, movieHeight, new ImageComponent2D(
                        1, buffImage, true, false), null);
        ctx.readRaster(ras);
    }

    public void closeMovie() {
    }

    /**
     * The caller owns the stream and closes it; an empty PNG is not written if buffImage is null,
     * since ImageIO then fails.
     */
    public void takeSnapshot(DataOutputStream os) {
        try {
            ImageIO.write(buffImage, "png", os);
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Right-aligns the tick text with a margin equal to the font height. On a 1024x768 canvas,
     * with text 80 wide and a font height of 33, it draws at x = 911 and y = 735.
     */
    public void paintTick(Component c, Graphics g) {
        Dimension d = c.getSize();
        Font font = new Font("ETH Light", Font.BOLD | Font.ITALIC, 28);

        g.setFont(font);
        g.setColor(Color.black);

        FontMetrics fontMetrics = g.getFontMetrics();

        // The cast truncates any fractional tick count.
        String t = "t = " + Integer.toString((int) geosimModel.getTickCount());

        g.drawString(t, d.width - fontMetrics.stringWidth(t) - fontMetrics.getHeight(),
                d.height - fontMetrics.getHeight());

    }

}
