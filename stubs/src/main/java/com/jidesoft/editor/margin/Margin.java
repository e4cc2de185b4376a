/*
 * Stand-in for the commercial JIDE code editor (com.jidesoft.editor), written on plain Swing with
 * only the members GROWLab calls. A margin of a MarginArea, painted line by line beside the text;
 * with the helpers its painters share.
 */
package com.jidesoft.editor.margin;

import java.awt.Dimension;
import java.awt.geom.Rectangle2D;

import javax.swing.JComponent;
import javax.swing.JTextArea;
import javax.swing.text.BadLocationException;

abstract class Margin extends JComponent {

    abstract int getMarginWidth();

    JTextArea getTextArea() {
        return ((MarginArea) getParent()).textArea;
    }

    @Override
    public Dimension getPreferredSize() {
        return new Dimension(getMarginWidth(), getTextArea().getPreferredSize().height);
    }

    @Override
    public Dimension getMaximumSize() {
        return new Dimension(getMarginWidth(), Short.MAX_VALUE);
    }

    static int lineHeight(JTextArea text) {
        return text.getFontMetrics(text.getFont()).getHeight();
    }

    static int lineTop(JTextArea text, int line) {
        try {
            Rectangle2D bounds = text.modelToView2D(text.getLineStartOffset(line));
            return bounds == null ? text.getInsets().top + line * lineHeight(text) : (int) bounds.getY();
        } catch (BadLocationException e) {
            return 0;
        }
    }

    static int lineOf(JTextArea text, int offset) {
        try {
            return text.getLineOfOffset(offset);
        } catch (BadLocationException e) {
            return 0;
        }
    }

    /**
     * The position of the bracket that matches the one at pos, or -1.
     */
    static int matchingBrace(String text, int pos) {
        String braces = "(){}[]";
        int k = braces.indexOf(text.charAt(pos));
        if (k < 0) {
            return -1;
        }
        char self = braces.charAt(k);
        char other = braces.charAt(k ^ 1);
        int step = k % 2 == 0 ? 1 : -1;
        int depth = 0;
        for (int i = pos; i >= 0 && i < text.length(); i += step) {
            char c = text.charAt(i);
            if (c == self) {
                depth++;
            } else if (c == other && --depth == 0) {
                return i;
            }
        }
        return -1;
    }
}
