/*
 * Checks that the power-law plot built by ViewFactory follows its collector. Two equal recorded
 * sizes both enter the series but leave the plot's second dataset empty, and a third, different
 * size makes that dataset appear.
 */
package ch.ethz.icr.growlab.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import ch.ethz.icr.growlab.collector.PowerLawSeriesCollector;
import ch.ethz.icr.growlab.variable.DoubleVariable;

import org.jfree.chart.JFreeChart;
import org.junit.Test;

public class ViewFactoryTest {

    @Test
    public void thePowerLawPlotTakesEqualSizesAndFitsOnceTheyDiffer() {
        // The one-element array lets the anonymous variable read a value that the test changes
        // later, since a captured local must be effectively final.
        final double[] size = {3};
        PowerLawSeriesCollector<Object> collector = new PowerLawSeriesCollector<Object>("s",
                new DoubleVariable<Object>("size", "war size") {
                    public Double getValue(Object model) {
                        return size[0];
                    }
                });
        // The chart is built before anything is recorded, so the assertions below see the plot
        // react to later records.
        JFreeChart chart = ViewFactory.createPowerLawPlot(collector);
        collector.record(null, null);
        collector.record(null, null);
        assertEquals(2, collector.getSeries().getItemCount());
        assertNull(chart.getXYPlot().getDataset(1));

        size[0] = 5;
        collector.record(null, null);
        assertNotNull(chart.getXYPlot().getDataset(1));
    }
}
