/*
 * Base for strategies that stores the actor's view, the model's view, a type number and a shared
 * random source, all set by init before the strategy is used. It also supplies defaults for value
 * lookup and colour, and builds fresh copies of the concrete subclass by reflection.
 */
package ch.ethz.icr.growlab.model.geocontest;

import ch.ethz.icr.growlab.random.UniformDistribution;

import java.awt.Color;

public abstract class AbstractStrategy implements Strategy {

    protected ActorAccessor actor;

    protected ModelAccessor model;

    public UniformDistribution random;

    private int type;

    public void init(ActorAccessor actor, ModelAccessor model, int type, UniformDistribution random) {
        this.random = random;
        this.actor = actor;
        this.model = model;
        this.type = type;
    }

    /**
     * Copies type and random source from another strategy, so the new instance shares the
     * template's random generator.
     */
    public void init(ActorAccessor actor, ModelAccessor model, Strategy s) {
        init(actor, model, s.getType(), s.getRandom());
    }

    public int getType() {
        return type;
    }

    /**
     * Default for strategies that expose no named values: every lookup throws, so callers must
     * only ask for names the subclass handles.
     */
    public double getValue(String name) {
        throw new RuntimeException("The specified value could not be found");
    }

    public Color getColor() {
        return Color.white;
    }

    public UniformDistribution getRandom() {
        return random;
    }

    /**
     * Instantiates the runtime subclass, which needs an accessible no-argument constructor; on
     * failure it prints the trace and returns null.
     */
    public Strategy newInstance() {
        try {

            return (Strategy) this.getClass().newInstance();

        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return null;
    }

}
