package ch.ethz.icr.growlab.model.geomodel.threedee;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JWindow;

/**
 * A small window with one line telling how far the loading of a terrain has got.
 */
public class StatusWindow extends JWindow {

    private final JLabel label2 = new JLabel(" ");

    public StatusWindow(JFrame owner) {
        super(owner);
        getContentPane().add(label2);
        pack();
        setLocationRelativeTo(owner);
    }

    public void setLabel2(String text) {
        label2.setText(text);
        pack();
    }

    /**
     * Shows the text followed by "current/total", e.g. "Creating geometry segment 3/12".
     */
    public void setLabel2(String text, int current, int total) {
        setLabel2(text + current + "/" + total);
    }
}
