/*
 * Draws Paint cell values as a filled swatch. The superclass still prepares the cell's background,
 * selection and focus border, but without text, and the remembered Paint is filled inset inside it
 * at paint time.
 */
package com.daltevex.util.swing.table;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Renders a cell whose value is a Color (or any Paint) as a swatch filling the cell.
 */
public class ColorTableCellRenderer extends DefaultTableCellRenderer {

    private Paint paint;

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        // Passing null instead of the value keeps the colour's text out of the cell while still
        // applying the selection and focus styling.
        super.getTableCellRendererComponent(table, null, isSelected, hasFocus, row, column);
        paint = (value instanceof Paint) ? (Paint) value : null;
        return this;
    }

    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        if (paint != null) {
            // The fill uses a copy of the Graphics, so the changed paint does not leak back to the
            // caller, and the copy is disposed.
            Graphics2D g2d = (Graphics2D) g.create();
            g2d.setPaint(paint);
            // The 2-pixel inset leaves the cell's border and background visible around the swatch.
            g2d.fillRect(2, 2, getWidth() - 4, getHeight() - 4);
            g2d.dispose();
        }
    }
}
