/*
 * Prints a component on one page through the standard PrinterJob. On each call the action installs
 * a Printable that moves to the page's imageable area and shrinks the component to fit, shows the
 * print dialog, and reports a PrinterException in a message box over the component.
 */
package com.daltevex.util.swing.action;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

/**
 * A "Print" action that prints the given component on one page, scaled down to fit.
 */
public class PrintJComponentAction extends AbstractAction {

    private final Component component;

    public PrintJComponentAction(Component component) {
        super("Print...");
        this.component = component;
    }

    public void actionPerformed(ActionEvent e) {
        PrinterJob job = PrinterJob.getPrinterJob();
        job.setPrintable(new Printable() {
            public int print(Graphics g, PageFormat pf, int page) {
                // Only page index 0 exists, so the job always prints exactly one page.
                if (page > 0) {
                    return NO_SUCH_PAGE;
                }
                Graphics2D g2d = (Graphics2D) g;
                g2d.translate(pf.getImageableX(), pf.getImageableY());
                // The scale is capped at 1.0, so a small component is never enlarged. For example,
                // an imageable area of 468x648 and a 936x400 component give min(1.0, min(0.5,
                // 1.62)) = 0.5.
                double scale = Math.min(1.0, Math.min(pf.getImageableWidth() / component.getWidth(),
                        pf.getImageableHeight() / component.getHeight()));
                g2d.scale(scale, scale);
                component.printAll(g2d);
                return PAGE_EXISTS;
            }
        });
        // printDialog returns false when the user cancels, and then nothing is printed.
        if (job.printDialog()) {
            try {
                job.print();
            } catch (PrinterException ex) {
                JOptionPane.showMessageDialog(component, ex.getMessage(), "Print", JOptionPane.ERROR_MESSAGE);
            }
        }
    }
}
