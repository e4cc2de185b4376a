/*
 * Holds the eye's position, heading (yaw) and tilt (pitch) in fields, turns each input event into
 * a relative move through fly, and lets place clamp the new pose and write it into
 * targetTransform. integrateTransforms then copies that transform onto the view's transform group.
 * goHome resets to the start pose worked out in the constructor.
 */
package ch.ethz.icr.growlab.model.geomodel.threedee;

import org.jogamp.java3d.Canvas3D;
import org.jogamp.java3d.Transform3D;
import org.jogamp.java3d.utils.behaviors.vp.ViewPlatformAWTBehavior;
import org.jogamp.vecmath.Vector3d;

import java.awt.AWTEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;

import javax.swing.SwingUtilities;

/**
 * Flies the viewer over a terrain. Dragging with the left button turns and tilts the view,
 * dragging with the right button or turning the wheel moves forward and back, the arrow keys move
 * and turn, Page Up and Page Down climb and sink. The eye stays above the ground and within one
 * model length of the terrain. Home is above the south edge, looking north.
 */
public class FlyingPlatform extends ViewPlatformAWTBehavior {

    private final ElevationModel terrain;
    private final double step;
    private final double homeY, homeZ, homePitch;
    private double x, y, z, yaw, pitch;
    private int lastX, lastY;

    public FlyingPlatform(Canvas3D canvas, ElevationModel terrain) {
        super(canvas, MOUSE_LISTENER | MOUSE_MOTION_LISTENER | KEY_LISTENER | MOUSE_WHEEL_LISTENER);
        this.terrain = terrain;
        // A fiftieth of the longer model side: a side of 1000 gives a step of 20, and the eye then
        // keeps at least 4 above the ground.
        this.step = Math.max(terrain.getModelLength(), terrain.getModelWidth()) / 50.0;

        homeY = terrain.getMaxElevation() + terrain.getModelLength() * 0.6;
        homeZ = terrain.getSouthZ() + terrain.getModelWidth() * 0.8;
        // With homeZ positive, this is the downward tilt that aims the view from (0, homeY, homeZ)
        // at the model origin.
        homePitch = Math.atan2(homeY, homeZ);
        place(0, homeY, homeZ, 0, homePitch);
    }

    private void place(double x, double y, double z, double yaw, double pitch) {
        double margin = terrain.getModelLength();
        // The eye may go one model length past each edge, on both axes.
        this.x = Math.max(terrain.getWestX() - margin, Math.min(terrain.getEastX() + margin, x));
        this.z = Math.max(terrain.getNorthZ() - margin, Math.min(terrain.getSouthZ() + margin, z));
        // The height is clamped after x and z, against the ground under the clamped position.
        this.y = Math.max(terrain.getElevationAt((float) this.x, (float) this.z) + step / 5, y);
        this.yaw = yaw;
        this.pitch = Math.max(-Math.PI / 2, Math.min(Math.PI / 2, pitch));

        Transform3D rotation = new Transform3D();
        rotation.rotY(this.yaw);
        Transform3D tilt = new Transform3D();
        tilt.rotX(-this.pitch);
        // The turn is applied outside the tilt, so the tilt is about the already turned sideways
        // axis; a positive pitch looks down.
        rotation.mul(tilt);
        rotation.setTranslation(new Vector3d(this.x, this.y, this.z));
        targetTransform.set(rotation);
    }

    /**
     * Moves along the view direction on the ground plane.
     */
    private void fly(double forward, double up, double turn, double tilt) {
        // Yaw 0 looks toward -z, so moving forward lowers z; the pitch plays no part in the move.
        place(x - Math.sin(yaw) * forward, y + up, z - Math.cos(yaw) * forward, yaw + turn, pitch + tilt);
        // Tells the behaviour that integrateTransforms has a new pose to apply.
        motion = true;
    }

    @Override
    protected void processAWTEvents(AWTEvent[] events) {
        for (AWTEvent event : events) {
            if (event instanceof MouseWheelEvent) {
                // Turning the wheel away from the user gives a negative rotation, so it flies
                // forward.
                fly(-((MouseWheelEvent) event).getWheelRotation() * step, 0, 0, 0);
            } else if (event instanceof MouseEvent) {
                MouseEvent e = (MouseEvent) event;
                if (e.getID() == MouseEvent.MOUSE_DRAGGED) {
                    int dx = e.getX() - lastX, dy = e.getY() - lastY;
                    if (SwingUtilities.isRightMouseButton(e)) {
                        // Dragging up moves forward: 10 pixels up is one step.
                        fly(-dy * step / 10, 0, 0, 0);
                    } else {
                        // At 0.005 radians per pixel, dragging right turns right and dragging down
                        // tilts down.
                        fly(0, 0, -dx * 0.005, dy * 0.005);
                    }
                }
                // These are updated on every mouse event, the press included, so a drag's first
                // delta is measured from where the button went down.
                lastX = e.getX();
                lastY = e.getY();
            } else if (event instanceof KeyEvent && event.getID() == KeyEvent.KEY_PRESSED) {
                switch (((KeyEvent) event).getKeyCode()) {
                    case KeyEvent.VK_UP: fly(step, 0, 0, 0); break;
                    case KeyEvent.VK_DOWN: fly(-step, 0, 0, 0); break;
                    case KeyEvent.VK_LEFT: fly(0, 0, 0.05, 0); break;
                    case KeyEvent.VK_RIGHT: fly(0, 0, -0.05, 0); break;
                    case KeyEvent.VK_PAGE_UP: fly(0, step, 0, 0); break;
                    case KeyEvent.VK_PAGE_DOWN: fly(0, -step, 0, 0); break;
                    case KeyEvent.VK_HOME: goHome(); break;
                    default:
                }
            }
        }
    }

    @Override
    protected void integrateTransforms() {
        targetTG.setTransform(targetTransform);
        motion = false;
    }

    @Override
    public void goHome() {
        place(0, homeY, homeZ, 0, homePitch);
        // targetTG stays null until the behaviour gets a transform group; until then only the
        // stored pose is reset.
        if (targetTG != null) {
            targetTG.setTransform(targetTransform);
        }
    }
}
