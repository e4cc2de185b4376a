/*
 * Checks CLArgsParser against four option descriptors. describe turns a parse into a compact
 * string: each option as its id character, plain arguments as "arg", any argument as "=value", or
 * the error text when parsing fails.
 */
package com.daltevex.util.cli;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Vector;

import org.junit.Test;

public class CLArgsParserTest {

    /**
     * As the assertions below show, models needs an argument, disable-logging takes one only in
     * the "=" form, and batch and help take none.
     */
    private static final CLOptionDescriptor[] OPTIONS = {
            new CLOptionDescriptor("models", 2, 'm', "models"),
            new CLOptionDescriptor("disable-logging", 4, 'g', "logging"),
            new CLOptionDescriptor("batch", 8, 'b', "batch"),
            new CLOptionDescriptor("help", 8, 'h', "help")
    };

    private static String describe(String... args) {
        CLArgsParser parser = new CLArgsParser(args, OPTIONS);
        if (parser.getErrorString() != null) {
            return "error: " + parser.getErrorString();
        }
        StringBuilder text = new StringBuilder();
        for (Object o : (Vector<?>) parser.getArguments()) {
            CLOption option = (CLOption) o;
            // An id of 0 marks a plain argument rather than an option.
            text.append(option.getId() == 0 ? "arg" : String.valueOf((char) option.getId()));
            text.append(option.getArgumentCount() > 0 ? "=" + option.getArgument() + " " : " ");
        }
        return text.toString().trim();
    }

    @Test
    public void parsesOptionsAndPlainArgumentsInOrder() {
        // "-g x" yields g without an argument followed by the plain argument x. Only
        // "--disable-logging=err" attaches err.
        assertEquals("m=a,b h b arg=ipd g arg=x g=err",
                describe("-models", "a,b", "-help", "--batch", "ipd", "-g", "x", "--disable-logging=err"));
        // The argument may follow as the next word, be glued to the short form ("-md2"), or follow
        // "=" in the long form.
        assertEquals("m=dir m=d2 m=d3 h", describe("-m", "dir", "-md2", "--models=d3", "-h"));
    }

    @Test
    public void reportsErrors() {
        assertEquals("error: Unknown option -bogus", describe("-bogus", "ipd"));
        // A double dash needs the full long name, so "--h" is unknown even though -h works.
        assertEquals("error: Unknown option --h", describe("--h"));
        assertEquals("error: Missing argument to option models", describe("ipd", "--models"));
        assertEquals("error: Option help takes no argument", describe("--help=yes"));
        // An empty argument list parses without an error.
        assertNull(new CLArgsParser(new String[0], OPTIONS).getErrorString());
    }
}
