/*
 * Prints a usage screen with a title line, a usage line naming the main class, and one aligned
 * line per option.
 */
package com.daltevex.util.cli;

import com.daltevex.application.ApplicationModel;

/**
 * Command-line helpers.
 */
public final class CLUtil {

    private CLUtil() {
    }

    /**
     * Prints the application's name and version and one line per option to System.out. It does
     * not exit.
     */
    public static void printUsage(ApplicationModel application, CLOptionDescriptor[] descriptors) {
        System.out.println(application.getName() + " " + application.getVersion() + ", (c) "
                + application.getCopyrightYears() + " " + application.getVendor());
        System.out.println("Usage: java " + application.getMainClass().getName() + " [options] [argument]");
        System.out.println("Options:");
        for (CLOptionDescriptor d : descriptors) {
            // A letter id gets a short form, for example id 'h' gives "-h, "; other ids get four
            // spaces so the long names still line up.
            String option = Character.isLetter(d.getId()) ? "-" + (char) d.getId() + ", " : "    ";
            option += "--" + d.getName();
            if ((d.getFlags() & CLOptionDescriptor.ARGUMENT_REQUIRED) != 0) {
                option += " <value>";
            } else if ((d.getFlags() & CLOptionDescriptor.ARGUMENT_OPTIONAL) != 0) {
                option += "[=<value>]";
            }
            // The option text is left-justified in 32 columns; a longer one pushes its description
            // to the right instead of being cut.
            System.out.println(String.format("  %-32s %s", option, d.getDescription()));
        }
    }
}
