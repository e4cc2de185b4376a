/*
 * Stand-in for the commercial JIDE code editor (com.jidesoft.editor), written on plain Swing with
 * only the members GROWLab calls. Marks each block between braces that spans several lines:
 * a box at its first line and a line down to its last.
 */
package com.jidesoft.editor.margin;

import java.awt.Color;
import java.awt.Graphics2D;

import javax.swing.JComponent;
import javax.swing.JTextArea;

public class DefaultCodeFoldingPainter implements MarginPainter {

    public void paint(Graphics2D g, JTextArea text, JComponent margin) {
        String code = text.getText();
        int half = Margin.lineHeight(text) / 2;
        int x = margin.getWidth() / 2;
        g.setColor(Color.gray);
        for (int i = 0; i < code.length(); i++) {
            if (code.charAt(i) != '{') {
                continue;
            }
            int end = Margin.matchingBrace(code, i);
            int first = Margin.lineOf(text, i);
            int last = end < 0 ? first : Margin.lineOf(text, end);
            if (last > first) {
                int top = Margin.lineTop(text, first) + half - 4;
                int bottom = Margin.lineTop(text, last) + half;
                g.drawRect(x - 4, top, 8, 8);
                g.drawLine(x - 2, top + 4, x + 2, top + 4);
                g.drawLine(x, top + 8, x, bottom);
                g.drawLine(x, bottom, x + 4, bottom);
            }
        }
    }
}
