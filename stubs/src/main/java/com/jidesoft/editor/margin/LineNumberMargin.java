/*
 * Stand-in for the commercial JIDE code editor (com.jidesoft.editor), written on plain Swing with
 * only the members GROWLab calls. Shows the line numbers.
 */
package com.jidesoft.editor.margin;

import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.JTextArea;

public class LineNumberMargin extends Margin {

    @Override
    int getMarginWidth() {
        JTextArea text = getTextArea();
        int digits = Math.max(2, String.valueOf(text.getLineCount()).length());
        return text.getFontMetrics(text.getFont()).charWidth('0') * digits + 8;
    }

    @Override
    protected void paintComponent(Graphics g) {
        JTextArea text = getTextArea();
        g.setFont(text.getFont());
        g.setColor(getForeground());
        FontMetrics metrics = g.getFontMetrics();
        Rectangle clip = g.getClipBounds();
        for (int line = 0; line < text.getLineCount(); line++) {
            int top = lineTop(text, line);
            if (top > clip.y + clip.height) {
                break;
            }
            if (top + metrics.getHeight() >= clip.y) {
                String number = String.valueOf(line + 1);
                g.drawString(number, getWidth() - 4 - metrics.stringWidth(number), top + metrics.getAscent());
            }
        }
    }
}
