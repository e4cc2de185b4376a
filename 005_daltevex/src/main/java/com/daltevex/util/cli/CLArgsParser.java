package com.daltevex.util.cli;

import java.util.Vector;

/**
 * Parses command-line arguments against option descriptors. Long names take one or two dashes
 * (-help, --help, --models=dir, -models dir); a letter id gives the short form (-h, -m dir,
 * -mdir). Every other word is a plain argument with id 0. Parsing stops at the first error.
 */
public final class CLArgsParser {

    private final Vector<CLOption> arguments = new Vector<CLOption>();
    private String errorString;

    public CLArgsParser(String[] args, CLOptionDescriptor[] descriptors) {
        for (int i = 0; i < args.length && errorString == null; i++) {
            String arg = args[i];
            if (!arg.startsWith("-") || arg.length() == 1) {
                arguments.add(new CLOption(0, arg));
                continue;
            }
            String body = arg.substring(arg.startsWith("--") ? 2 : 1);
            int equals = body.indexOf('=');
            String name = equals < 0 ? body : body.substring(0, equals);
            String value = equals < 0 ? null : body.substring(equals + 1);
            CLOptionDescriptor descriptor = null;
            for (CLOptionDescriptor d : descriptors) {
                if (d.getName().equals(name)) {
                    descriptor = d;
                }
            }
            if (descriptor == null && !arg.startsWith("--") && body.length() > 0) {
                for (CLOptionDescriptor d : descriptors) {
                    // a short option without argument must stand alone, so -bogus is not -b
                    if (d.getId() == body.charAt(0)
                            && (body.length() == 1 || (d.getFlags() & CLOptionDescriptor.ARGUMENT_DISALLOWED) == 0)) {
                        descriptor = d;
                        value = body.length() == 1 ? null : body.substring(body.charAt(1) == '=' ? 2 : 1);
                    }
                }
            }
            if (descriptor == null) {
                errorString = "Unknown option " + arg;
            } else if ((descriptor.getFlags() & CLOptionDescriptor.ARGUMENT_REQUIRED) != 0 && value == null) {
                if (i + 1 < args.length) {
                    arguments.add(new CLOption(descriptor.getId(), args[++i]));
                } else {
                    errorString = "Missing argument to option " + descriptor.getName();
                }
            } else if ((descriptor.getFlags() & CLOptionDescriptor.ARGUMENT_DISALLOWED) != 0 && value != null) {
                errorString = "Option " + descriptor.getName() + " takes no argument";
            } else {
                arguments.add(new CLOption(descriptor.getId(), value));
            }
        }
    }

    /**
     * Returns the error that stopped parsing, or null when all arguments were understood.
     */
    public String getErrorString() {
        return errorString;
    }

    /**
     * Returns the parsed options and plain arguments (CLOption) in command-line order.
     */
    public Vector getArguments() {
        return arguments;
    }
}
