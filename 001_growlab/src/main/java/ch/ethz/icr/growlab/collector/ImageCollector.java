/*
 * Saves snapshots of a Swing component as 1050 by 1050 PNG files at chosen simulation times. Each
 * constructor sets either an update frequency or a set of exact times, and record checks the
 * current time against whichever is present. A matching step schedules work on the event dispatch
 * thread. That work enlarges the component, paints it, writes a file named after the time and
 * restores the original size.
 */
package ch.ethz.icr.growlab.collector;

import ch.ethz.icr.growlab.model.Model;
import ch.ethz.icr.growlab.simulator.Simulator;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import javax.imageio.ImageIO;
import javax.swing.JComponent;
import javax.swing.SwingUtilities;

/**
 * Writes images to be used to visualize the process.
 *
 * @param <M> model type
 */
public class ImageCollector<M extends Model> implements Collector<M> {

    private final JComponent component;

    private final int width = 1050;

    private final int height = 1050;

    private final String name;

    /**
     * Null when the times constructor is used; times is likewise null when this one is used.
     */
    private Integer updateFrequency;

    private Set<Double> times;

    public ImageCollector(JComponent component, String name, Integer updateFrequency) {
        this.component = component;
        this.name = name;
        this.updateFrequency = updateFrequency;
    }

    /**
     * Times are matched by exact double equality, so an entry of 10.0 matches only a current time
     * of exactly 10.0.
     */
    public ImageCollector(JComponent component, String name, Double... times) {
        this.component = component;
        this.name = name;
        this.times = new HashSet<Double>();
        this.times.addAll(Arrays.asList(times));
    }

    @Override
    public void record(M model, Simulator simulator) {
        double time = (Double) simulator.getCurrentTime().getValue(model);
        // With updateFrequency 5, times 0, 5 and 10 match. With times {2.0, 7.5}, only those two
        // steps match.
        if ((updateFrequency != null && time % updateFrequency == 0) || (times != null && times.contains(time))) {
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    Dimension d = component.getSize();
                    component.setEnabled(true);
                    component.setVisible(true);
                    component.setSize(width,height);
                    // layout them
                    component.validate();
                    // Validating the third ancestor lays out the enclosing containers at the new
                    // size too. The component must have at least three ancestors when this runs.
                    component.getParent().getParent().getParent().validate();
                    // create bufferedImage
                    BufferedImage bufferedImage = new BufferedImage(width, height,
                            BufferedImage.TYPE_INT_RGB);

                    // obtain graphics from image
                    Graphics bufferedGraphics = bufferedImage.createGraphics();
                    // draw component
                    component.paint(bufferedGraphics);
                    bufferedGraphics.dispose();
                    // The time is read again when the runnable runs, not when record matched.
                    // Adding 10000000 to the truncated time gives names of equal length that sort
                    // by time, for times from 0 up to 89999999; for example, time 42.7 yields
                    // name-t10000042.png. Times with the same integer part write to the same file.
                    File file = new File(name + "-t" + Integer.toString(10000000 + (int) ((Double) simulator.getCurrentTime().getValue(model)).doubleValue()) + ".png");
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
}
