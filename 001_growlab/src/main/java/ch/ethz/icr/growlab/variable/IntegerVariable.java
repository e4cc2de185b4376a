package ch.ethz.icr.growlab.variable;

/**
 * A variable with an Integer value.
 */
public abstract class IntegerVariable<M> extends AbstractVariable<Integer, M> {

    public IntegerVariable(String name, String description) {
        super(Integer.class, name, description);
    }
}
