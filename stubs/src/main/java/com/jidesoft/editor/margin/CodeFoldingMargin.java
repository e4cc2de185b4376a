/*
 * Stand-in for the commercial JIDE code editor (com.jidesoft.editor), written on plain Swing with
 * only the members GROWLab calls. A margin drawn by a code folding painter and further margin
 * painters (blocks are marked, not folded).
 */
package com.jidesoft.editor.margin;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.util.ArrayList;
import java.util.List;

public class CodeFoldingMargin extends Margin {

    private MarginPainter codeFoldingPainter;
    private final List<MarginPainter> marginPainters = new ArrayList<MarginPainter>();

    public void setCodeFoldingPainter(MarginPainter painter) {
        codeFoldingPainter = painter;
        repaint();
    }

    public void addMarginPainter(MarginPainter painter) {
        marginPainters.add(painter);
        repaint();
    }

    @Override
    int getMarginWidth() {
        return 14;
    }

    @Override
    protected void paintComponent(Graphics g) {
        if (isOpaque() && getBackground() != null) {
            g.setColor(getBackground());
            g.fillRect(0, 0, getWidth(), getHeight());
        }
        Graphics2D g2 = (Graphics2D) g;
        if (codeFoldingPainter != null) {
            codeFoldingPainter.paint(g2, getTextArea(), this);
        }
        for (MarginPainter painter : marginPainters) {
            painter.paint(g2, getTextArea(), this);
        }
    }
}
