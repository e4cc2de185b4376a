/*
 * Extends the JFreeChart ChartPanel with a popup menu item that toggles freezing. While frozen,
 * repaint calls are dropped, so the chart stops redrawing when its data changes, and resuming
 * repaints once. The isFreeze flag is shared by the menu item, setFreeze and repaint.
 */
package ch.ethz.icr.growlab.swing;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;

/**
 * A ChartPanel whose popup menu can freeze and resume repainting.
 */
public class ExtendedChartPanel extends ChartPanel {

    private boolean isFreeze;

    private final String PLAY = "Play";
    private final String FREEZE = "Freeze";
    
    public ExtendedChartPanel(JFreeChart jFreeChart) {
        super(jFreeChart);
        isFreeze = false;
        createPopupMenu(true, true, true, true, true);
    }

    @Override
    protected JPopupMenu createPopupMenu(boolean properties, boolean save, boolean print, boolean zoom, boolean freeze) {

        JPopupMenu result = super.createPopupMenu(properties, false, save, print, zoom);

        if (freeze) {
            result.addSeparator(); // add a separator to add freeze menu afterwards
            JMenuItem freezeMenu = new JMenuItem("Freeze");
            freezeMenu.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    JMenuItem freezeMenu = (JMenuItem) e.getSource();
                    // Each click flips both the flag and the item label; the label names the
                    // action the next click will take, Play while frozen and Freeze otherwise.
                    if (!isFreeze) {
                        freezeMenu.setText(PLAY);
                        isFreeze = true;
                    } else {
                        freezeMenu.setText(FREEZE);
                        isFreeze = false;
                        // The flag is cleared first, so this call reaches super.repaint and shows
                        // the changes skipped while frozen.
                        repaint();
                    }
                }
            });
            result.add(freezeMenu);


        }

        return result;
    }

    public void setFreeze(boolean b) {
        isFreeze = b;
    }

    public void repaint() {
        if (!isFreeze) {
            super.repaint();
        }
    }
}
