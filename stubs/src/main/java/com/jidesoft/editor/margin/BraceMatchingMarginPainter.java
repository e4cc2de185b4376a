/*
 * Stand-in for the commercial JIDE code editor (com.jidesoft.editor), written on plain Swing with
 * only the members GROWLab calls. When the caret stands at a bracket, draws a bar from its line to
 * the line of the matching bracket.
 */
package com.jidesoft.editor.margin;

import java.awt.Color;
import java.awt.Graphics2D;

import javax.swing.JComponent;
import javax.swing.JTextArea;

public class BraceMatchingMarginPainter implements MarginPainter {

    public void paint(Graphics2D g, JTextArea text, JComponent margin) {
        String code = text.getText();
        int caret = text.getCaretPosition();
        for (int pos = caret - 1; pos <= caret; pos++) {
            int match = pos >= 0 && pos < code.length() ? Margin.matchingBrace(code, pos) : -1;
            if (match >= 0) {
                int top = Margin.lineTop(text, Margin.lineOf(text, Math.min(pos, match)));
                int bottom = Margin.lineTop(text, Margin.lineOf(text, Math.max(pos, match))) + Margin.lineHeight(text);
                g.setColor(new Color(48, 96, 192));
                g.fillRect(margin.getWidth() - 3, top, 2, bottom - top);
                return;
            }
        }
    }
}
