/*
 * Builds the Swing tables, trees, charts and two-dimensional space views that show a simulation's
 * layers, configuration, collected data and spaces. Each static method wraps one layer,
 * configuration, collector or space in a component and gives it a shared look: sortable tables
 * with alternate light-gray and white striping, and charts on a light-gray background. Charts plot
 * the collector's series or dataset itself, so they redraw as the collector adds data. The
 * power-law plot also listens to its dataset and rebuilds its fit lines on each change. Space
 * views are picked by the space's concrete type, and grid views get a popup menu for saving an
 * image.
 */
package ch.ethz.icr.growlab.view;

import ch.ethz.icr.growlab.action.SaveImageAction;
import ch.ethz.icr.growlab.collector.CategoryDatasetCollector;
import ch.ethz.icr.growlab.collector.PowerLawSeriesCollector;
import ch.ethz.icr.growlab.collector.TableModelCollector;
import ch.ethz.icr.growlab.collector.XYSeriesCollectionCollector;
import ch.ethz.icr.growlab.collector.XYSeriesCollector;
import ch.ethz.icr.growlab.configuration.Configuration;
import ch.ethz.icr.growlab.coordinator.TableSelectionCoordinator;
import ch.ethz.icr.growlab.geo.GeoTwoDSpace;
import ch.ethz.icr.growlab.layer.Layer;
import ch.ethz.icr.growlab.simulator.Simulator;
import ch.ethz.icr.growlab.space.twod.TwoDGridSpace;
import ch.ethz.icr.growlab.space.twod.TwoDSpace;
import ch.ethz.icr.growlab.space.twod.hex.TwoDHexSpace;
import ch.ethz.icr.growlab.swing.GenericConfigurationTreeModel;
import ch.ethz.icr.growlab.swing.GenericLayerTableModel;
import ch.ethz.icr.growlab.variable.Variable;

import com.daltevex.udm.selection.MutableSingleSelection;
import com.daltevex.util.swing.table.ColorTableCellRenderer;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Paint;
import java.awt.geom.Ellipse2D;
import java.util.List;

import javax.swing.JPopupMenu;
import javax.swing.ListSelectionModel;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

import org.jdesktop.swingx.JXTable;
import org.jdesktop.swingx.JXTree;
import org.jdesktop.swingx.decorator.Highlighter;
import org.jdesktop.swingx.decorator.HighlighterFactory;
import org.jfree.chart.ChartFactory;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.annotations.XYAnnotation;
import org.jfree.chart.annotations.XYLineAnnotation;
import org.jfree.chart.axis.LogarithmicAxis;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.axis.ValueAxis;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.XYAreaRenderer;
import org.jfree.chart.renderer.xy.XYLineAndShapeRenderer;
import org.jfree.data.category.CategoryDataset;
import org.jfree.data.function.Function2D;
import org.jfree.data.function.PowerFunction2D;
import org.jfree.data.general.DatasetChangeEvent;
import org.jfree.data.general.DatasetChangeListener;
import org.jfree.data.general.DatasetUtils;
import org.jfree.data.statistics.Regression;
import org.jfree.data.statistics.Statistics;
import org.jfree.data.xy.XYDataset;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;

public class ViewFactory {

	/**
	 * Shows one row per layer element through a GenericLayerTableModel. Columns of type Paint are
	 * drawn by ColorTableCellRenderer. Users can sort the rows and show or hide columns.
	 */
	public static <E> JXTable createTable(Layer<E> layer) {
		GenericLayerTableModel<E> tableModel = new GenericLayerTableModel<E>(layer);
		JXTable table = new JXTable(tableModel);
		table.setDefaultRenderer(Paint.class, new ColorTableCellRenderer());
		table.setSortable(true);
		table.setColumnControlVisible(true); 
		table.setHighlighters(new Highlighter[] { HighlighterFactory.createAlternateStriping(new Color(244, 244, 242), Color.white) });
		table.setShowHorizontalLines(false);
		return table;
	}

	/**
	 * Builds the same table as the single-argument version but allows only one selected row. It
	 * hands the table, the shared selection and the model to a TableSelectionCoordinator, which
	 * ties the table's row selection to that selection object.
	 */
	public static <E> JXTable createTable(Layer<E> layer, MutableSingleSelection<E> selection) {
		final GenericLayerTableModel<E> tableModel = new GenericLayerTableModel<E>(layer);
		JXTable table = new JXTable(tableModel);
		table.setDefaultRenderer(Paint.class, new ColorTableCellRenderer());
		table.setSortable(true);
		table.setColumnControlVisible(true); 
		table.setHighlighters(new Highlighter[] { HighlighterFactory.createAlternateStriping(new Color(244, 244, 242), Color.white) });
		table.setShowHorizontalLines(false);
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		
		boolean updatingSelection = false;
		new TableSelectionCoordinator<E>(table, selection, tableModel);
		
		return table;
	}

	/**
	 * Shows the configuration as a tree through a GenericConfigurationTreeModel.
	 */
	public static <P, C> JXTree createTree(Configuration<P, C> configuration) {
		JXTree t = new JXTree(new GenericConfigurationTreeModel<P, C>(configuration));
		return t;
	}

	/**
	 * Uses the collector itself as the table model, so rows appear as the collector adds them.
	 */
	public static <E> JXTable createTable(final TableModelCollector collector) {
		final JXTable table = new JXTable(collector);
		table.setSortable(true);
		table.setColumnControlVisible(true); 
		table.setHighlighters(new Highlighter[] { HighlighterFactory.createAlternateStriping(new Color(244, 244, 242), Color.white) });
		table.setShowHorizontalLines(false);
		// After every model change the table scrolls to the last row, so the newest entry stays in
		// view.
		collector.addTableModelListener(new TableModelListener(){

			public void tableChanged(TableModelEvent e) {
				table.scrollRectToVisible(table.getCellRect(collector.getRowCount()-1, 0, true));
			}
		});
		return table;
	}

	/**
	 * Plots the collector's single series against time as a line chart, with no legend, tooltips
	 * or URLs.
	 */
	public static JFreeChart createTimeSeriesChart(XYSeriesCollector collector) {
		XYSeriesCollection dataset = new XYSeriesCollection();
		dataset.addSeries(collector.getSeries());
		JFreeChart chart = ChartFactory.createXYLineChart("", "Time", collector.getLabel(), dataset, PlotOrientation.VERTICAL, false, false, false);
		chart.setBackgroundPaint(new Color(245,246,247));
		return chart;
	}

	public static JFreeChart createTimeSeriesAreaChart(XYSeriesCollector collector) {
		XYSeriesCollection dataset = new XYSeriesCollection();
		dataset.addSeries(collector.getSeries());
		JFreeChart chart = ChartFactory.createXYAreaChart("", "Time", collector.getLabel(), dataset, PlotOrientation.VERTICAL, false, false, false);
		chart.setBackgroundPaint(new Color(245,246,247));
		((XYAreaRenderer)chart.getXYPlot().getRenderer()).setOutline(true);
		return chart;
	}

	/**
	 * Plots the collector's points on log-log axes, with the y axis labelled as a tail probability
	 * Pr(X > x). Each dataset change redraws a green line and a blue line, both from linear least
	 * squares, a magenta chord of a fitted power curve, and the sampled power curve itself.
	 */
	public static JFreeChart createPowerLawPlot(PowerLawSeriesCollector collector) {
	
		final XYSeriesCollection dataset = new XYSeriesCollection();
		dataset.addSeries(collector.getSeries());
		String label = collector.getLabel();
		String rangeLabel = "Pr("+label.toUpperCase()+" > "+label+")";
		final JFreeChart chart = ChartFactory.createScatterPlot("",label, rangeLabel, dataset, PlotOrientation.VERTICAL, false, false, false);

		// Customize the chart
		final XYPlot plot = chart.getXYPlot();
		
		// Draws each point as a circle 6 pixels across, centred on its value.
		plot.getRenderer().setSeriesShape(0, new Ellipse2D.Double(-3.0, -3.0, 6.0, 6.0));
		NumberAxis domainAxis = new LogarithmicAxis(label);
		domainAxis.setAutoRangeStickyZero(true);
		domainAxis.setUpperMargin(0.0);  
		domainAxis.setLowerMargin(0.0);  
		NumberAxis rangeAxis = new LogarithmicAxis(rangeLabel);
		rangeAxis.setUpperMargin(0.0);  
		// Caps the y axis at 1, the largest value a probability can take.
		rangeAxis.setUpperBound(1.0);  
		rangeAxis.setAutoTickUnitSelection(true);
		plot.setDomainAxis(domainAxis);
		plot.setRangeAxis(rangeAxis);
		chart.setBackgroundPaint(new Color(245,246,247));

		// Add listener
		dataset.addChangeListener(new DatasetChangeListener() {

			// Recomputes every fit from the full series on each change. It needs at least two
			// points and at least two distinct x values.
			public void datasetChanged(DatasetChangeEvent event) {
				
				// Compute Linear Regression
				XYSeries series = dataset.getSeries(0);
				
				if(series.getItemCount() < 2) return;
				
				int linePoints = 0;
				double sx = 0;
				double sy = 0;
				double sxx = 0;
				double sxy = 0;
				// Points with x at or above this threshold feed the sums for the blue line. The
				// threshold is 0, so every point with non-negative x counts.
				double minThresholdX = 0;
				// Starts at 1 and rises to the largest x. The blue line therefore ends at x =
				// max(1, largest x).
				double maxThresholdX = 1;

				Number[] xArray = new Number[series.getItemCount()];
				Number[] yArray = new Number[series.getItemCount()];
				
				Number min = null, max = null;
				// A single pass copies the values for the library fit, tracks the smallest and
				// largest x, and builds the least-squares sums.
				for(int i = 0 ; i < series.getItemCount() ; i++) {
					double x = series.getX(i).doubleValue();
					double y = series.getY(i).doubleValue();	
					xArray[i] = series.getX(i);
					yArray[i] = series.getY(i);
					if(min==null || min.doubleValue()>series.getX(i).doubleValue()) min = series.getX(i);
					if(max==null || max.doubleValue()<series.getX(i).doubleValue()) max = series.getX(i);
					if(x>=minThresholdX) {
						linePoints++;
						sx += x;
						sy += y;
						sxx += (x * x);
						sxy += (x * y);
					}
					if(x>maxThresholdX) {
						maxThresholdX = x;
					}
				}
				// It also needs two different sizes: with one, the curve below has no range to sample.
				if(min.doubleValue() == max.doubleValue()) return;
					
				// getLinearFit gives [intercept, slope] of the least-squares line through all
				// points.
				double[] coeff = Statistics.getLinearFit(xArray, yArray);
				// Draw Regression Line
				ValueAxis xAxis = chart.getXYPlot().getDomainAxis();
				// The green line spans the whole visible x range, from the axis's lower bound to
				// its upper bound.
				double x1 = xAxis.getLowerBound();
				double y1 = coeff[0] + coeff[1] * x1;
				double x2 = xAxis.getUpperBound();
				double y2 = coeff[0] + coeff[1] * x2;
				XYLineAnnotation line1 = new XYLineAnnotation(x1, y1, x2, y2, new BasicStroke(2.0f), Color.green);
				
				// Draw Slope
				double b = (linePoints*sxy - sx*sy) / (linePoints*sxx - sx*sx);
				double a = (sy - b * sx) / linePoints;
				
				// It runs from the smallest x to the largest x (at least 1), evaluated on the
				// fitted line a + b*x.
				XYLineAnnotation line2 = new XYLineAnnotation(min.doubleValue(), a + b * min.doubleValue(), maxThresholdX, a + b * maxThresholdX, new BasicStroke(1.0f), Color.blue);

				XYPlot plot = chart.getXYPlot();
				// Clears the annotations left by the last update, so only the current lines are
				// shown.
				for(XYAnnotation ann : (List<XYAnnotation>)plot.getAnnotations()) {
					plot.removeAnnotation(ann);
				}			
				chart.getXYPlot().addAnnotation(line1);
				chart.getXYPlot().addAnnotation(line2);
				
				// Fitted Regression Line
				double[] coefficients = Regression.getPowerRegression(dataset, 0);
			    
				Function2D curve = new PowerFunction2D(coefficients[0], coefficients[1]);
				// Samples the fitted curve at 100 points from the smallest to the largest x.
				XYDataset regressionData = DatasetUtils.sampleFunction2D(curve, min.doubleValue(), max.doubleValue(), 100, "Fitted Regression Line");
				// The magenta line is a straight chord between the curve's values at the two x
				// extremes, not the curve itself.
				XYLineAnnotation line3 = new XYLineAnnotation(min.doubleValue(), curve.getValue(min.doubleValue()), max.doubleValue(), curve.getValue(max.doubleValue()), new BasicStroke(2.0f), Color.magenta);
				chart.getXYPlot().addAnnotation(line3);
		        
				XYLineAndShapeRenderer renderer2 = new XYLineAndShapeRenderer(true, false);
				renderer2.setSeriesPaint(0, Color.orange);
				
				// Dataset slot 1 holds the sampled curve, drawn as an orange line without shapes.
				// Each update replaces the previous curve.
				plot.setDataset(1, regressionData);
		        plot.setRenderer(1, renderer2);
			}
		});		
		
		return chart;
	}

	/**
	 * Plots every series of the collector against time, with a legend, tooltips and URLs.
	 */
	public static JFreeChart createTimeSeriesChart(XYSeriesCollectionCollector collector) {
		XYSeriesCollection dataset = collector.getSeries();
		JFreeChart chart = ChartFactory.createXYLineChart("", "Time", collector.getLabel(), dataset, PlotOrientation.VERTICAL, true, true, true);
		XYPlot plot = chart.getXYPlot();
		XYLineAndShapeRenderer renderer = (XYLineAndShapeRenderer)plot.getRenderer();
		int i = 0;
		// Series i gets the color of the i-th variable, so the collector's series must come in the
		// same order as its variables. A null color leaves the renderer's default.
		for(Variable variable : collector.getVariables()) {
			Color color = variable.getColor();
			if(color != null) {
				renderer.setSeriesPaint(i, color);	
			}
			i++;
		}
		chart.setBackgroundPaint(new Color(245,246,247));
		return chart;
	}

	/**
	 * Plots every series of the collector as filled areas with a legend.
	 */
	public static JFreeChart createTimeSeriesAreaChart(XYSeriesCollectionCollector collector) {
		XYSeriesCollection dataset = collector.getSeries();
		JFreeChart chart = ChartFactory.createXYAreaChart("", "Time", collector.getLabel(), dataset, PlotOrientation.VERTICAL, true, true, true);
		chart.setBackgroundPaint(new Color(245,246,247));
		((XYAreaRenderer)chart.getXYPlot().getRenderer()).setOutline(true);
		return chart;
	}

	/**
	 * Plots the collector's category dataset as vertical bars with a legend, on the library's
	 * default background.
	 */
	public static JFreeChart createBarChart(CategoryDatasetCollector collector) {
		CategoryDataset dataset = collector.getDataset();
		return ChartFactory.createBarChart("", "", "Value", dataset, PlotOrientation.VERTICAL, true, true, true);
	}

	/**
	 * Fixes the y axis to [min, max]; setting the range this way turns off the axis's
	 * auto-ranging.
	 */
	public static JFreeChart createTimeSeriesChart(XYSeriesCollector collector, double min, double max) {
		JFreeChart chart = createTimeSeriesChart(collector);
		chart.getXYPlot().getRangeAxis().setRange(min, max);
		return chart;
	}
	
	/**
	 * Returns a grid view for grid spaces and a hex view for hex spaces. Any other space type
	 * gives null.
	 */
	public static <E> TwoDSpaceView createTwoDSpaceView(TwoDSpace space, Simulator simulator) {
		if(space instanceof TwoDGridSpace) {
			TwoDGridSpace twoDGridSpace = (TwoDGridSpace)space;
			return new TwoDGridSpaceView(twoDGridSpace, simulator);
		}
		if(space instanceof TwoDHexSpace) {
			TwoDHexSpace twoDHexSpace = (TwoDHexSpace)space;
			return new TwoDHexSpaceView(twoDHexSpace, simulator);
		}
		return null;
	}

	/**
	 * Shows the part of the space starting at (x, y), with the given width and height.
	 */
	public static <E> TwoDGridSpaceView createTwoDGridSpaceView(GeoTwoDSpace space, String name, int x, int y, int width, int height, Simulator simulator) {
		TwoDGridSpaceView view = new TwoDGridSpaceView(space, x, y, width, height, simulator);
		
		JPopupMenu popup = new JPopupMenu();
		// The saved image is twice the world size in each direction. For example, a 100 by 50
		// world saves as 200 by 100.
		popup.add(new SaveImageAction(view, name, space.getWorldSizeX()*2, space.getWorldSizeY()*2));
		view.setComponentPopupMenu(popup);
				
		return view;
	}

	public static <E> TwoDGridSpaceView createTwoDGridSpaceView(GeoTwoDSpace space, String name, Simulator simulator) {
		// Shows the whole world, starting from the origin.
		return createTwoDGridSpaceView(space, name, 0, 0, space.getWorldSizeX(), space.getWorldSizeY(), simulator);
	}

}
