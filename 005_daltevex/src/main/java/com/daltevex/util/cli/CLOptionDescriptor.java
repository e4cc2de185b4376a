package com.daltevex.util.cli;

/**
 * Describes one command-line option: its long name, its argument flag, its id and its
 * description. An id that is a letter also serves as the short form of the option (-c).
 */
public final class CLOptionDescriptor {

    /** The option needs an argument: --name value, --name=value, -c value or -cvalue. */
    public static final int ARGUMENT_REQUIRED = 1 << 1;
    /** The option may have an argument, but only attached to it: --name=value or -cvalue. */
    public static final int ARGUMENT_OPTIONAL = 1 << 2;
    /** The option takes no argument. */
    public static final int ARGUMENT_DISALLOWED = 1 << 3;

    private final String name;
    private final int flags;
    private final int id;
    private final String description;

    public CLOptionDescriptor(String name, int flags, int id, String description) {
        this.name = name;
        this.flags = flags;
        this.id = id;
        this.description = description;
    }

    public String getName() {
        return name;
    }

    public int getFlags() {
        return flags;
    }

    public int getId() {
        return id;
    }

    public String getDescription() {
        return description;
    }
}
