package ch.ethz.icr.growlab.model.geosim2;

import ch.ethz.icr.growlab.model.geosim4.Geosim4Model;
import ch.ethz.icr.growlab.model.geosim4.War;
import ch.ethz.icr.growlab.parameter.Parameter;
import ch.ethz.icr.growlab.simulator.Simulator;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * The Geosim 2 model: the geosim4 model (its Actor, Relation and War) run with the settings that
 * Geosim2Lab holds. Geosim4Model declares every model setting of the lab under the same name; each
 * is copied into the model before it is built. The lab's warCounting holds for the whole run, and
 * every finished war is handed to the lab's war-size chart.
 */
public class Geosim2Model extends Geosim4Model {

    final Geosim2Lab lab;

    public Geosim2Model(Geosim2Lab lab) {
        super(lab);
        this.lab = lab;
        // geosim2 has neither nations nor provinces that act on their own
        nationalism = false;
        assimilPeriod = false;
        twoLevelAction = false;
    }

    @Override
    public void buildModel(Simulator simulator) {
        for (Field from : Geosim2Lab.class.getDeclaredFields()) {
            try {
                Field to = Geosim4Model.class.getDeclaredField(from.getName());
                // settings only: the chart state and the constants stay where they are
                if (to.getType().isPrimitive() && !Modifier.isStatic(to.getModifiers())) {
                    from.setAccessible(true);
                    to.setAccessible(true);
                    Object value = from.get(lab);
                    if (value instanceof Parameter) {
                        value = ((Parameter<?>) value).getValue(this);
                    }
                    if (to.getType() == long.class) {
                        value = ((Number) value).longValue();
                    }
                    to.set(this, value);
                }
            } catch (NoSuchFieldException e) {
                // a lab field that the model does not have
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        super.buildModel(simulator);
    }

    @Override
    public void step(Simulator simulator) {
        warCounting = lab.warCounting;
        super.step(simulator);
        while (lab.powerLawSeriesCollector != null && War.getFinishedCount() > 0) {
            lab.powerLawSeriesCollector.record(this, simulator);
        }
    }
}
