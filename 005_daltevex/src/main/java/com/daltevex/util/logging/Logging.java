package com.daltevex.util.logging;

import java.io.PrintWriter;
import java.io.StringWriter;

import org.apache.commons.logging.LogFactory;

/**
 * The application's logging: messages and throwables go to the current output, or to
 * System.err while none is set. It neither throws nor exits.
 */
public class Logging {

    private static final Logging instance = new Logging();

    private volatile LoggingOutput output;

    private Logging() {
    }

    public static Logging getInstance() {
        return instance;
    }

    /**
     * Makes commons-logging create its logs with the given factory. It must be called before
     * commons-logging is first used.
     */
    public static void setCommonsLogFactory(Class<? extends LogFactory> factoryClass) {
        System.setProperty(LogFactory.FACTORY_PROPERTY, factoryClass.getName());
    }

    public void setOutput(LoggingOutput output) {
        this.output = output;
    }

    /**
     * Reports a throwable with its stack trace.
     */
    public void process(Throwable throwable) {
        StringWriter text = new StringWriter();
        throwable.printStackTrace(new PrintWriter(text, true));
        log(text.toString());
    }

    public void log(String message) {
        LoggingOutput current = output;
        if (current != null) {
            current.log(message);
        } else {
            System.err.println(message);
        }
    }
}
