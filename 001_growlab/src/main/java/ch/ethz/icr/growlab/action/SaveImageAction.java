/*
 * Renders a Swing component offscreen into a PNG file of a fixed size when the action fires. The
 * constructor captures the component, a base file name and the target width and height.
 * actionPerformed defers the work to the event dispatch thread. There the component is resized,
 * painted onto a white RGB image and written to name + ".png", and then its earlier size is
 * restored.
 */
package ch.ethz.icr.growlab.action;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.SwingUtilities;

/**
 * Saves an image.
 *
 */
public class SaveImageAction extends AbstractAction {

    private final JComponent component;

    private final String name;

    private final int width;

    private final int height;

    public SaveImageAction(JComponent component, String name, int width, int height) {
        super("Save Image...");
        this.component = component;
        this.name = name;
        this.width = width;
        this.height = height;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                // The current size is saved first so the component can be put back after being
                // stretched to width by height for painting.
                Dimension d = component.getSize();
                component.setEnabled(true);
                component.setVisible(true);
                component.setSize(width,height);
                // layout them
                component.validate();
                // create bufferedImage
                BufferedImage bufferedImage = new BufferedImage(width, height,
                        BufferedImage.TYPE_INT_RGB);

                // obtain graphics from image
                Graphics bufferedGraphics = bufferedImage.createGraphics();
                // A fresh TYPE_INT_RGB image starts black, so filling it first gives white
                // wherever the component leaves pixels unpainted.
                bufferedGraphics.setColor(Color.white);
                bufferedGraphics.fillRect(0,0,width,height);

                // draw component
                component.paint(bufferedGraphics);
                bufferedGraphics.dispose();
                // The path is relative, so the file lands in the process working directory, and an
                // existing file with this name is replaced.
                File file = new File(name + ".png");
                try {
                    ImageIO.write(bufferedImage, "png", file);
                    System.out.println("Created image " + file.getName());
                } catch (IOException e) {
                    e.printStackTrace();
                }

                // restore original size
                component.setSize(d);
                component.validate();
            }
        });
    }
}
