/*
 * Stores a variable's fixed descriptive fields and passes change notices on to registered
 * listeners. Subclasses supply getValue and must call notifyVariableChanged themselves, since
 * nothing here detects a change. The shorter constructors chain into the four-argument one, which
 * sets the description to the name and the colour to null.
 */
package ch.ethz.icr.growlab.variable;

import java.awt.Color;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Holds a variable's name, description, type and colour and notifies its listeners. Subclasses
 * only compute the value.
 */
public abstract class AbstractVariable<T, M> implements Variable<T, M> {

    private final Class<T> type;
    private final String name;
    private final String description;
    /**
     * May be null, and the two shorter constructors always leave it null.
     */
    private final Color color;
    // Parameters are set from the worker threads of a parallel batch.
    private final List<VariableListener> listeners = new CopyOnWriteArrayList<VariableListener>();

    public AbstractVariable(Class<T> type, String name) {
        this(type, name, name);
    }

    public AbstractVariable(Class<T> type, String name, String description) {
        this(type, name, description, null);
    }

    public AbstractVariable(Class<T> type, String name, String description, Color color) {
        this.type = type;
        this.name = name;
        this.description = description;
        this.color = color;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getDescription() {
        return description;
    }

    @Override
    public Class<T> getType() {
        return type;
    }

    @Override
    public Color getColor() {
        return color;
    }

    @Override
    public void addVariableListener(VariableListener listener) {
        listeners.add(listener);
    }

    @Override
    public void removeVariableListener(VariableListener listener) {
        listeners.remove(listener);
    }

    /**
     * Iterates a snapshot of the copy-on-write list, so a listener that adds or removes listeners
     * during its callback causes no ConcurrentModificationException and does not change this
     * round. Listeners are called in registration order, and an exception from one stops the rest.
     */
    protected void notifyVariableChanged() {
        for (VariableListener listener : listeners) {
            listener.variableChanged(this);
        }
    }
}
