package com.daltevex.util.logging;

/**
 * Where Logging sends its messages.
 */
public interface LoggingOutput {

    /**
     * Shows one message; it may span several lines.
     */
    void log(String message);
}
