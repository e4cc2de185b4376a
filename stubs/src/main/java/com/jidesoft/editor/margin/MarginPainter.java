/*
 * Stand-in for the commercial JIDE code editor (com.jidesoft.editor), written on plain Swing with
 * only the members GROWLab calls. Paints into a CodeFoldingMargin.
 */
package com.jidesoft.editor.margin;

import java.awt.Graphics2D;

import javax.swing.JComponent;
import javax.swing.JTextArea;

public interface MarginPainter {

    void paint(Graphics2D g, JTextArea text, JComponent margin);
}
