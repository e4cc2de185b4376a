/*
 * Swing panel that plots threshold curves, probability against ratio, in a JFreeChart XY line
 * chart whose axes are both fixed to 0..1. The main method builds a series sampled every 0.05 from
 * ratio 0 with all y values set to zero and wraps it in a view. It then overwrites each point's y
 * with a logistic model's probability and shows the chart in a tabbed frame. Because the chart
 * keeps the dataset itself, changing the series after construction is enough to redraw the curve.
 */
package ch.ethz.icr.growlab.model.orgforms.threshold;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.OverlayLayout;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.plot.XYPlot;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;

public class ChartThresholdView extends JPanel {

    public ChartThresholdView(XYSeriesCollection dataset) {

        // Legend and tooltips are on and URLs are off; the chart listens to the dataset, so later
        // series updates repaint it.
        JFreeChart thresholdsChart = ChartFactory.createXYLineChart("Threshold", "Ratio", "Probability",
                dataset, PlotOrientation.VERTICAL, true, true, false);
        XYPlot thresholdsPlot = thresholdsChart.getXYPlot();
        // The cast holds because createXYLineChart builds numeric axes; pinning both to 0..1 keeps
        // the scale fixed whatever the curve values are.
        NumberAxis thresholdsAxis = (NumberAxis) thresholdsPlot.getRangeAxis();
        thresholdsAxis.setLowerBound(0.00);
        thresholdsAxis.setUpperBound(1.00);
        NumberAxis thresholdsDomainAxis = (NumberAxis) thresholdsPlot.getDomainAxis();
        thresholdsDomainAxis.setLowerBound(0.00);
        thresholdsDomainAxis.setUpperBound(1.00);

        // OverlayLayout lets the single chart panel fill the view.
        setLayout(new OverlayLayout(this));
        add(new ChartPanel(thresholdsChart));
    }

    public static void main(String[] args) {
        // Auto-sort is on and duplicate x values are off; each x in the loop is distinct, so every
        // add creates a new item.
        XYSeries thresholdSeries = new XYSeries("Superiority threshold", true, false);

        for (double x = 0.0; x <= 1.0; x += 0.05) {
            thresholdSeries.add(x, 0.0);
        }

        XYSeriesCollection thresholdsDataset = new XYSeriesCollection();
        thresholdsDataset.addSeries(thresholdSeries);

        JFrame chartFrame = new JFrame("Threshold Charts");
        chartFrame.setSize(400, 400);

        JTabbedPane tabbedPane = new JTabbedPane();
        JPanel container = new JPanel();

        ChartThresholdView chartView = new ChartThresholdView(thresholdsDataset);
        container.add(chartView);


        // Slope 15 and threshold 0.75 give probability 0.5 at ratio 0.75.
        ThresholdModel sMAmodel = new LogisticThresholdModel(15, 0.75);
        // Runs after the view exists; the series change notifies the chart, which redraws with the
        // model's values.
        chartView.update(thresholdSeries, sMAmodel);
        container.add(new JPanel());
        tabbedPane.add("Threshold", chartView);

        chartFrame.getContentPane().add(tabbedPane);
        chartFrame.setVisible(true);
    }

    /**
     * Steps x exactly as main did when filling the series, so index i is the item added at that x.
     * The series must already hold at least as many items as this loop visits.
     */
    private void update(XYSeries thresholdSeries, ThresholdModel thresholdModel) {
        int i = 0;
        for (double x = 0.0; x <= 1.0; x += 0.05) {
            thresholdSeries.updateByIndex(i, thresholdModel.getProbability(x));
            i++;
        }
    }


}
