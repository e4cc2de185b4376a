/*
 * Builds the bar shown below the main panel: two clickable logo images, a status text label that
 * takes the spare width, and a busy indicator at the right end, laid out left to right in the
 * order they are added. Clicking either logo opens a fixed web page, through an applet context if
 * one is present and otherwise through OpenBrowserAction. Callers change only the status text and
 * the busy state after construction.
 */
package ch.ethz.icr.growlab;

import java.applet.AppletContext;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;

import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JLabel;

import org.jdesktop.swingx.JXBusyLabel;
import org.jdesktop.swingx.JXStatusBar;
import org.jdesktop.swingx.action.OpenBrowserAction;
import org.jdesktop.swingx.plaf.basic.BasicStatusBarUI;

public class GrowlabStatusBar extends JXStatusBar {

    private final JXBusyLabel busyLabel;
    private final JLabel statusLabel;

    public GrowlabStatusBar() {
        // Automatic separators are turned off, so spacing comes only from the struts added below.
        putClientProperty(BasicStatusBarUI.AUTO_ADD_SEPARATOR, false);

        // One listener serves both logos; if the URL is malformed, the error is printed and
        // nothing opens.
        MouseAdapter logoListener = new MouseAdapter() {
            private AppletContext appletContext;

            @Override
            public void mousePressed(MouseEvent e) {
                URL url = null;
                try {
                    url = new URL("http://www.lab-site.example/research/growlab/");
                } catch (MalformedURLException e1) {
                    url = null;
                    e1.printStackTrace();
                }

                if (url != null) {
                    if (appletContext != null)
                        appletContext.showDocument(url, "_blank");
                    else {

                        try {
                            OpenBrowserAction openBrowserAction = new OpenBrowserAction(url);
                            openBrowserAction.actionPerformed(new ActionEvent(this, 0, null));

                        } catch (URISyntaxException e1) {
                            e1.printStackTrace();
                        }
                    }
                }
            }
        };


        JLabel logoView1 = new JLabel(new ImageIcon(getClass().getResource("ethlogo1.png")));
        logoView1.setOpaque(false);
        logoView1.addMouseListener(logoListener);

        add(logoView1);
        add(Box.createHorizontalStrut(8));
        JLabel logoView2 = new JLabel(new ImageIcon(getClass().getResource("ethlogo2.png")));
        logoView2.setOpaque(false);
        logoView2.addMouseListener(logoListener);

        add(logoView2);
        add(Box.createHorizontalStrut(15));

        statusLabel = new JLabel();
        // The FILL constraint gives this label all spare width, which pushes the busy indicator to
        // the right edge.
        add(statusLabel, new Constraint(Constraint.ResizeBehavior.FILL));
        add(Box.createHorizontalStrut(5));

        busyLabel = new JXBusyLabel(new Dimension(26, 26));
        add(busyLabel);

        // validate lays out the components added above before the bar is first shown.
        validate();
    }

    public void setBusy(boolean busy) {
        busyLabel.setBusy(busy);
    }

    public void setStatus(String status) {
        statusLabel.setText(status);
    }

}
