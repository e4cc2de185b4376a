package com.daltevex.util.cli;

/**
 * One parsed option, or a plain argument when its id is 0.
 */
public class CLOption {

    private final int id;
    private final String argument;

    CLOption(int id, String argument) {
        this.id = id;
        this.argument = argument;
    }

    /**
     * Returns the id of the option's descriptor, or 0 for a plain argument.
     */
    public int getId() {
        return id;
    }

    /**
     * Returns the argument, or null when the option has none.
     */
    public String getArgument() {
        return argument;
    }

    public int getArgumentCount() {
        return argument == null ? 0 : 1;
    }
}
