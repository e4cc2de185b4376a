package ch.ethz.icr.growlab.model.geomodel.threedee;

import ch.ethz.icr.growlab.mapping.OneToOneMapping;
import ch.ethz.icr.growlab.model.geomodel.Capital;
import ch.ethz.icr.growlab.model.geomodel.Cell;
import ch.ethz.icr.growlab.model.geomodel.GeoModel;
import ch.ethz.icr.growlab.parameter.Parameter;
import ch.ethz.icr.growlab.space.twod.TwoDLocation;
import ch.ethz.icr.growlab.space.twod.TwoDSpace;

import org.jogamp.java3d.Appearance;
import org.jogamp.java3d.BranchGroup;
import org.jogamp.java3d.Material;
import org.jogamp.java3d.Node;
import org.jogamp.java3d.Transform3D;
import org.jogamp.java3d.TransformGroup;
import org.jogamp.java3d.utils.geometry.Sphere;
import org.jogamp.vecmath.Color3f;
import org.jogamp.vecmath.Vector3f;

/**
 * What a model shows on the terrain of the 3D view: here a blue ball on each capital. Its tick is
 * the run's time when it is given one; else it counts the updates the view passes on, since a geo
 * model keeps no time of its own. Overlays of other models extend it.
 */
public class GeosimModel<D extends Cell, C extends Capital> extends BranchGroup {

    private int tickCount = 0;
    private GeoModel model;
    private Parameter<Double> time;

    protected GeosimModel() {
        setCapability(BranchGroup.ALLOW_DETACH);
    }

    public GeosimModel(GeoModel m, TwoDSpace<TwoDLocation> space, OneToOneMapping<D, TwoDLocation> cells,
            OneToOneMapping<C, TwoDLocation> capitals, SimpleElevationModel terrain) {
        this();
        for (C capital : capitals.getLayer().orderedIterator()) {
            TwoDLocation l = capitals.getLocation(capital);
            addChild(createMarker(terrain, l.getX(), l.getY(), new Color3f(0f, 0f, 1f)));
        }
    }

    /**
     * As above, with the run's time as the tick.
     */
    public GeosimModel(GeoModel m, TwoDSpace<TwoDLocation> space, OneToOneMapping<D, TwoDLocation> cells,
            OneToOneMapping<C, TwoDLocation> capitals, SimpleElevationModel terrain, Parameter<Double> time) {
        this(m, space, cells, capitals, terrain);
        this.model = m;
        this.time = time;
    }

    /**
     * A ball of half a cell across, lying on the terrain at the space location (x, y).
     */
    protected static Node createMarker(SimpleElevationModel terrain, int x, int y, Color3f color) {
        float radius = (terrain.getMaxX(x) - terrain.getX(x)) / 4;
        Appearance appearance = new Appearance();
        appearance.setMaterial(new Material(color, new Color3f(), color, new Color3f(1f, 1f, 1f), 32f));
        Transform3D position = new Transform3D();
        position.setTranslation(new Vector3f(terrain.getX(x), terrain.getElevation(x, y) + radius, terrain.getZ(y)));
        TransformGroup group = new TransformGroup(position);
        group.addChild(new Sphere(radius, appearance));
        return group;
    }

    public void update() {
        tickCount++;
    }

    public double getTickCount() {
        return time != null ? time.getValue(model) : tickCount;
    }
}
