package ch.ethz.icr.growlab.model.geosim4.threedee;

import ch.ethz.icr.growlab.mapping.OneToOneMapping;
import ch.ethz.icr.growlab.model.geomodel.Capital;
import ch.ethz.icr.growlab.model.geomodel.Cell;
import ch.ethz.icr.growlab.model.geomodel.threedee.SimpleElevationModel;
import ch.ethz.icr.growlab.model.geosim4.Actor;
import ch.ethz.icr.growlab.model.geosim4.Geosim4Model;
import ch.ethz.icr.growlab.space.twod.SimpleTwoDSpace;
import ch.ethz.icr.growlab.space.twod.TwoDLocation;

import org.jogamp.java3d.BranchGroup;
import org.jogamp.vecmath.Color3f;

/**
 * The geosim4 actors on the terrain of the 3D view: a black ball on the capital of each
 * sovereign state, placed anew on every update. The tick is the model's.
 */
public class GeosimModel extends ch.ethz.icr.growlab.model.geomodel.threedee.GeosimModel<Cell, Capital> {

    private final Geosim4Model model;
    private final OneToOneMapping<Actor, TwoDLocation> mapping;
    private final SimpleElevationModel terrain;
    private BranchGroup capitals;

    public GeosimModel(Geosim4Model model, SimpleTwoDSpace space, OneToOneMapping<Actor, TwoDLocation> mapping,
            SimpleElevationModel terrain) {
        this.model = model;
        this.mapping = mapping;
        this.terrain = terrain;
        // the capitals are replaced while the scene is live
        setCapability(BranchGroup.ALLOW_CHILDREN_WRITE);
        setCapability(BranchGroup.ALLOW_CHILDREN_EXTEND);
        update();
    }

    @Override
    public void update() {
        BranchGroup group = new BranchGroup();
        group.setCapability(BranchGroup.ALLOW_DETACH);
        for (Actor actor : mapping.getLayer().orderedIterator()) {
            if (actor.isSov()) {
                group.addChild(createMarker(terrain, actor.getX(), actor.getY(), new Color3f(0f, 0f, 0f)));
            }
        }
        if (capitals != null) {
            capitals.detach();
        }
        addChild(group);
        capitals = group;
    }

    @Override
    public double getTickCount() {
        return model.getTickCount();
    }
}
