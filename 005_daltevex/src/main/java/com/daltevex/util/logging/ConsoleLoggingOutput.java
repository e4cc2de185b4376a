/*
 * Shows log text in a read-only text area inside a window. Logged messages and, optionally,
 * redirected System.out and System.err all pass through one method that appends on the Swing event
 * thread.
 */
package com.daltevex.util.logging;

import java.io.OutputStream;
import java.io.PrintStream;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

/**
 * A logging window: it shows the logged messages and, if asked, what is written to System.out
 * and System.err.
 */
public class ConsoleLoggingOutput implements LoggingOutput {

    private final JTextArea textArea = new JTextArea(25, 80);
    private final JFrame frame;

    public ConsoleLoggingOutput(String title, boolean out, boolean err) {
        textArea.setEditable(false);
        frame = new JFrame(title);
        frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        frame.add(new JScrollPane(textArea));
        frame.pack();
        // An auto-flushing stream that sends whatever is written to it into the text area.
        PrintStream stream = new PrintStream(new OutputStream() {
            public void write(int b) {
                append(String.valueOf((char) b));
            }

            public void write(byte[] b, int off, int len) {
                // Decodes the bytes with the platform default charset.
                append(new String(b, off, len));
            }
        }, true);
        if (out) {
            System.setOut(stream);
        }
        if (err) {
            System.setErr(stream);
        }
    }

    public void log(String message) {
        append(message + "\n");
    }

    private void append(final String text) {
        // Swing components must be changed on the event thread, so callers on any thread only
        // queue the update. The window is shown when text first arrives, not at construction.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                textArea.append(text);
                frame.setVisible(true);
            }
        });
    }
}
