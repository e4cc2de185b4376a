package ch.ethz.icr.growlab.model.geosim4;

import ch.ethz.icr.growlab.lab.AbstractLab;
import ch.ethz.icr.growlab.model.Model;
import ch.ethz.icr.growlab.parameter.IntegerParameter;

/**
 * What Geosim4Model reads of its lab besides the time: the seed and the grid size. Geosim4Lab and
 * Geosim2Lab hold them under the same ids.
 */
public abstract class GeosimLab<M extends Model> extends AbstractLab<M> {

    public IntegerParameter seed;
    public IntegerParameter worldSizeX;
    public IntegerParameter worldSizeY;
}
