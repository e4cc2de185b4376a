package ch.ethz.icr.growlab.variable;

/**
 * A variable with a Double value.
 */
public abstract class DoubleVariable<M> extends AbstractVariable<Double, M> {

    public DoubleVariable(String name, String description) {
        super(Double.class, name, description);
    }
}
