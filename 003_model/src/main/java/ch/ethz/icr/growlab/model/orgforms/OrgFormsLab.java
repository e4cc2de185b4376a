/*
 * Defines the OrgForms lab: the seed, tax, superiority-threshold and loss-of-strength parameters
 * with their defaults, a queued batch of runs, and the Swing view of a single visual run. The
 * constructor combines five tax variants with seeds 1 to 30, giving 150 runs numbered as
 * experiments 6 to 10. setupBatch gives each batch a fresh row model. buildUI stacks three map
 * views, adds a table and five JFreeChart charts fed by the model, then records the initial state.
 * main hands a new lab and the command-line arguments to SimulatorFactory.
 */
package ch.ethz.icr.growlab.model.orgforms;

import ch.ethz.icr.growlab.collector.ImageCollector;
import ch.ethz.icr.growlab.lab.AbstractLab;
import ch.ethz.icr.growlab.model.orgforms.OrgFormsModel.LossOfStrenghFunction;
import ch.ethz.icr.growlab.model.orgforms.view.AbstractView;
import ch.ethz.icr.growlab.model.orgforms.view.BorderView;
import ch.ethz.icr.growlab.model.orgforms.view.DirectRuleDepthView;
import ch.ethz.icr.growlab.model.orgforms.view.HierarchicalView;
import ch.ethz.icr.growlab.parameter.DoubleParameter;
import ch.ethz.icr.growlab.parameter.IntegerParameter;
import ch.ethz.icr.growlab.parameter.Parameter;
import ch.ethz.icr.growlab.parameter.SimpleParameter;
import ch.ethz.icr.growlab.parameter.SimpleParametersSetters;
import ch.ethz.icr.growlab.resources.IconFactory;
import ch.ethz.icr.growlab.simulator.Simulator;
import ch.ethz.icr.growlab.simulator.SimulatorFactory;
import ch.ethz.icr.growlab.simulator.VisualSimulator;
import ch.ethz.icr.growlab.swing.AspectJPanel;

import com.daltevex.data.RowMajorDataModel;
import com.daltevex.data.TableModelDataModelAdapter;

import java.awt.BorderLayout;
import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.OverlayLayout;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

import org.jdesktop.swingx.JXTable;
import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.plot.XYPlot;
import org.jfree.data.xy.XYSeriesCollection;

/**
 * createModel passes the lab itself to OrgFormsModel, so the model is built with a reference to
 * these parameter fields.
 */
public class OrgFormsLab extends AbstractLab<OrgFormsModel> {
	// General parameters
	IntegerParameter experiment = new IntegerParameter("experiment", 1);
	/**
	 * Single runs use the default seed 5; each batch run overrides it with a seed from 1 to 30.
	 */
	IntegerParameter seed = new IntegerParameter("seed", "Random seed", 5);
	DoubleParameter taxRate = new DoubleParameter("taxRate", "Tax rate", 0.2);
	/**
	 * Built in the constructor; by their labels each pair holds a value at t0 and at t1, and
	 * LogisticalParameters sets all six together for a batch run.
	 */
	DoubleParameter taxSlope;
	DoubleParameter taxSlopeT1;
	DoubleParameter taxThreshold;
	DoubleParameter taxThresholdT1;
	DoubleParameter taxGradient;
	DoubleParameter taxGradientT1;
	DoubleParameter superiorityThreshold;
	/**
	 * A SimpleParameter over the enum, defaulting to Logistical; three of the five batch variants
	 * switch it to Exponential.
	 */
	Parameter<OrgFormsModel.LossOfStrenghFunction> lossOfStrenghFunction;
	/** The rows of the batch's finished runs, written to data.raw; null in the visual simulator. */
	RowMajorDataModel batchRows;
	
	public String getName() {
		return "OrgForms";
	}

	@Override
	public OrgFormsModel createModel() {
		return new OrgFormsModel(this);
	}

	public OrgFormsLab() {
		taxThreshold = new DoubleParameter("taxThreshold", "Tax threshold at t0", 3);
		taxSlope = new DoubleParameter("taxSlope", "Tax slope at t0", 10);
		taxThresholdT1 = new DoubleParameter("taxThresholdT1", "Tax threshold at t1", 10);
		taxSlopeT1 = new DoubleParameter("taxSlopeT1", "Tax slope at t1", 5);
		taxGradient = new DoubleParameter("taxGradient","Tax gradient at t0", 0.8);
		taxGradientT1 = new DoubleParameter("taxGradientT1","Tax gradient at t1", 0.9);
		superiorityThreshold = new DoubleParameter("superiorityThreshold", "Superiority threshold", 5./7.);
		lossOfStrenghFunction = new SimpleParameter<OrgFormsModel.LossOfStrenghFunction>(OrgFormsModel.LossOfStrenghFunction.class, "lossOfStrenghFunction", OrgFormsModel.LossOfStrenghFunction.Logistical);
		
		// stoppingTime comes from AbstractLab; its default is set to 2000.0 before any run is
		// queued.
		stoppingTime.setDefaultValue(2000.0);
		// Registers these nine parameters with the lab; experiment and lossOfStrenghFunction are
		// assigned per batch run below instead.
		addParameters(seed, taxRate, taxThreshold, taxSlope, taxThresholdT1, taxSlopeT1, taxGradient, taxGradientT1, superiorityThreshold);
		
		// Each tax variant gets 30 seeds, and experiment starts at 6 and grows by one per variant.
		// This local shadows the field, which is why the loop writes this.experiment.
		int numberOfSeeds = 30;
		int experiment = 6;

		// General parameters overriden in experiments
			double defaultSuperiorityThreshold = 5./7.;
			double defaultTaxRate = 0.2;
			
			// This local shadows the field of the same name; LogisticalParameters still writes to
			// the field through its parameters argument.
			LossOfStrenghFunction lossOfStrenghFunction = OrgFormsModel.LossOfStrenghFunction.Logistical;
			Double defaultTaxGradient = 0.8;
			Double defaultTaxGradientT1 = 0.9;
			Double defaultTaxThreshold = 3.0;
			Double defaultTaxSlope = 10.0;
			Double defaultTaxThresholdT1 = 10.0;
			Double defaultTaxSlopeT1 = 5.0;
			new LogisticalParameters(this, lossOfStrenghFunction, defaultTaxGradient, defaultTaxGradientT1, defaultTaxSlope, defaultTaxSlopeT1, defaultTaxThreshold, defaultTaxThresholdT1);

			// Variant order matters for the experiment numbers. Variant 1 passes
			// defaultTaxThreshold as the t1 threshold, so the threshold is 3.0 at both times.
			// Variant 2 passes defaultTaxSlope as the t1 slope, so the slope is 10.0 at both
			// times. Variant 3 is Exponential with all defaults. Variants 4 and 5 are Exponential
			// with a t0 gradient of 0.50 or a t1 gradient of 0.95.
			List<LogisticalParameters> taxes = new ArrayList<LogisticalParameters>();
			taxes.add(new LogisticalParameters(this, lossOfStrenghFunction, defaultTaxGradient, defaultTaxGradientT1, defaultTaxSlope, defaultTaxSlopeT1, defaultTaxThreshold, defaultTaxThreshold));
			taxes.add(new LogisticalParameters(this, lossOfStrenghFunction, defaultTaxGradient, defaultTaxGradientT1, defaultTaxSlope, defaultTaxSlope, defaultTaxThreshold, defaultTaxThresholdT1));
			taxes.add(new LogisticalParameters(this, LossOfStrenghFunction.Exponential, defaultTaxGradient, defaultTaxGradientT1, defaultTaxSlope, defaultTaxSlopeT1, defaultTaxThreshold, defaultTaxThresholdT1));
			taxes.add(new LogisticalParameters(this, LossOfStrenghFunction.Exponential, 0.50, defaultTaxGradientT1, defaultTaxSlope, defaultTaxSlopeT1, defaultTaxThreshold, defaultTaxThresholdT1));
			taxes.add(new LogisticalParameters(this, LossOfStrenghFunction.Exponential, defaultTaxGradient, 0.95, defaultTaxSlope, defaultTaxSlopeT1, defaultTaxThreshold, defaultTaxThresholdT1));

			List<Double> superiorityThresholds = new ArrayList<Double>();
			superiorityThresholds.add(2./3.);
			superiorityThresholds.add(.75);
			
			List<Double> taxRates = new ArrayList<Double>();
			taxRates.add(0.1);
			taxRates.add(0.3);
			
			// The outer loop runs over variants and the inner over seeds, so the experiment number
			// identifies the variant; the third variant with seed 7 becomes experiment 8, seed 7.
			for(LogisticalParameters tax: taxes){
				// batch of experiments started with experiment parameter 
				for (int seed = 1; seed <= numberOfSeeds; seed++) {				
					SimpleParametersSetters run = new SimpleParametersSetters();
					// Every run fixes the superiority threshold at 5/7 and the tax rate at 0.2,
					// then adds the variant's seven settings.
					run.addParameter(this.experiment, experiment);
					run.addParameter(this.seed, seed);
					run.addParameter(superiorityThreshold, defaultSuperiorityThreshold);
					run.addParameter(taxRate, defaultTaxRate);
					run.addVariables(tax);
					addRun(run);
				}
				experiment++;
			}
	}
	
	/**
	 * Bundles one tax variant's seven settings so a run can take them with addVariables. Arguments
	 * run: function, t0 and t1 gradient, t0 and t1 slope, t0 and t1 threshold. The second and
	 * third set taxGradient and taxGradientT1, whatever their names say.
	 */
	public class LogisticalParameters extends SimpleParametersSetters{
		public LogisticalParameters(OrgFormsLab parameters, LossOfStrenghFunction lossOfStrenghFunctionDefaultValue, Double taxRateDefaultValue, Double taxRateT1DefaultValue, Double taxSlopeDefaultValue, Double taxSlopeT1DefaultValue, Double taxThresholdDefaultValue, Double taxThresholdT1DefaultValue) {
			addParameter(parameters.lossOfStrenghFunction, lossOfStrenghFunctionDefaultValue);
			addParameter(parameters.taxGradient, taxRateDefaultValue);
			addParameter(parameters.taxGradientT1, taxRateT1DefaultValue);
			addParameter(parameters.taxSlope, taxSlopeDefaultValue);
			addParameter(parameters.taxSlopeT1, taxSlopeT1DefaultValue);
			addParameter(parameters.taxThreshold, taxThresholdDefaultValue);
			addParameter(parameters.taxThresholdT1, taxThresholdT1DefaultValue);
        }
	}
	
	@Override
	public void setupBatch(Simulator simulator) {
		// A new row model per batch keeps rows from an earlier batch from carrying over.
		batchRows = new RowMajorDataModel();
	}

	@Override
	public void buildUI(final OrgFormsModel model, VisualSimulator frame) {

		// All three views draw the same model state and are sized to the world's width and height.
		AbstractView borderView = new BorderView(model.space, model.mapping, model.political, model.worldSizeX, model.worldSizeY);
		AbstractView hierarchicalView = new HierarchicalView(model.political, model.resourcesModel, model.worldSizeX, model.worldSizeY);
		AbstractView depthView = new DirectRuleDepthView(model.space, model.mapping, model.political, model.worldSizeX, model.worldSizeY);

		hierarchicalView.setBackground(Color.white);
		hierarchicalView.setForeground(Color.black);
		borderView.setBackground(Color.white);
		borderView.setForeground(Color.black);

		// Specifies that the contents of this component may be drawn with some
		// transparency. If this property is true, this component must ensure
		// that the transparent pixels allow whatever is underneath (this
		// component's parent or ancestor) to show through properly. Subclasses
		// that support a transparent appearance should return true when the
		// background has been made transparent and false otherwise. The default
		// for this property is false.
		hierarchicalView.setOpaque(false);
		borderView.setOpaque(false);

		// The three views are all added at CENTER. BorderLayout only lays out the last of these,
		// but the panel still holds all three, and OverlayLayout then stacks them at full size.
		// Swing paints the lowest index on top, so hierarchicalView lies over borderView over
		// depthView. The upper two are non-opaque, so the layers below them show through.
		JPanel gridView = new JPanel(new BorderLayout());
		gridView.add(hierarchicalView, BorderLayout.CENTER);
		gridView.add(borderView, BorderLayout.CENTER);
		gridView.add(depthView, BorderLayout.CENTER);
		gridView.setLayout(new OverlayLayout(gridView));
		gridView.validate();
		gridView.setVisible(true);
		
		// Added to the model's single-run collectors so it captures gridView during the run; the
		// same instance records the initial state at the end of this method.
		ImageCollector imageCollector = new ImageCollector(gridView, "orgforms", new Double[]{0., 137., 500., 768., 1000.});;
		model.singlerunCollector.add(imageCollector);
		frame.addSpace("Space", new AspectJPanel(gridView, model.worldSizeX, model.worldSizeY), IconFactory.getMapIcon());

		final JXTable actionsTable = new JXTable();
		actionsTable.setSortable(true);
		actionsTable.setColumnControlVisible(true);
		frame.addProcess("Process", new JScrollPane(actionsTable), IconFactory.getScriptGearIcon());

		// The adapter shows model.dataModelCollector as a table; the listener scrolls to the last
		// row on each change so the newest row stays visible.
		final TableModelDataModelAdapter tableModel = new TableModelDataModelAdapter(model.dataModelCollector);
		tableModel.addTableModelListener(new TableModelListener() {
			@Override
			public void tableChanged(TableModelEvent e) {
				actionsTable.scrollRectToVisible(actionsTable.getCellRect(tableModel.getRowCount() - 1, 0, true));
			}
		});
		actionsTable.setModel(tableModel);

		//process charts
		XYSeriesCollection ratioDataset = new XYSeriesCollection();
		ratioDataset.addSeries(model.indirectRuledRatioSeries.getSeries());
		// No title, then axis labels, dataset, vertical orientation, legend and tooltips on, URLs
		// off; the other charts use the same flags.
		JFreeChart ratioChart = ChartFactory.createXYLineChart(null, "Time", "Ratio", ratioDataset, PlotOrientation.VERTICAL, true, true, false);
		XYPlot ratioPlot = (XYPlot) ratioChart.getXYPlot();
		NumberAxis rangeAxis = (NumberAxis) ratioPlot.getRangeAxis();
		// Fixing the range to 0..1 stops the ratio axis from autoscaling.
		rangeAxis.setLowerBound(0.0);
		rangeAxis.setUpperBound(1.0);

		XYSeriesCollection depthDataset = new XYSeriesCollection();
		depthDataset.addSeries(model.averageDepthSeries.getSeries());
		depthDataset.addSeries(model.averageMaxDepthSeries.getSeries());
		depthDataset.addSeries(model.maxDepthSeries.getSeries());
		JFreeChart depthChart = ChartFactory.createXYLineChart(null, "Time", "Count", depthDataset, PlotOrientation.VERTICAL, true, true, false);

		XYSeriesCollection polarityDataset = new XYSeriesCollection();
		polarityDataset.addSeries(model.polaritySeries.getSeries());
		JFreeChart polarityChart = ChartFactory.createXYLineChart(null, "Time", "Polarity", polarityDataset, PlotOrientation.VERTICAL, true, true, false);
		
		XYSeriesCollection distanceDiscountingDataset = new XYSeriesCollection();
		distanceDiscountingDataset.addSeries(model.distanceDiscountingSeries);
		JFreeChart distanceDiscountingChart = ChartFactory.createXYLineChart(null, "Distance", "Discounting", distanceDiscountingDataset, PlotOrientation.VERTICAL, true, true, false);
		XYPlot distanceDiscountingPlot = (XYPlot) distanceDiscountingChart.getXYPlot();
		NumberAxis domainAxis = (NumberAxis) distanceDiscountingPlot.getDomainAxis();
		domainAxis.setLowerBound(0.0);
		// The x-axis spans 0 to the larger world side; a 120 by 80 world gives 0 to 120.
		int size = Math.max(model.worldSizeX, model.worldSizeY);
		domainAxis.setUpperBound(size);
		
		XYSeriesCollection thresholdsDataset = new XYSeriesCollection();
		thresholdsDataset.addSeries(model.superiorityThresholdSeries);
		thresholdsDataset.addSeries(model.secessionThresholdSeries);
		thresholdsDataset.addSeries(model.bypassThresholdSeries);
		JFreeChart thresholdsChart = ChartFactory.createXYLineChart(null, "Ratio", "Probability", thresholdsDataset, PlotOrientation.VERTICAL, true, true, false);
		XYPlot thresholdsPlot = (XYPlot) thresholdsChart.getXYPlot();
		// Both axes of the thresholds chart are fixed to 0..1.
		NumberAxis thresholdsAxis = (NumberAxis) thresholdsPlot.getRangeAxis();
		thresholdsAxis.setLowerBound(0.0);
		thresholdsAxis.setUpperBound(1.0);
		NumberAxis thresholdsDomainAxis = (NumberAxis) thresholdsPlot.getDomainAxis();
		thresholdsDomainAxis.setLowerBound(0.0);
		thresholdsDomainAxis.setUpperBound(1.0);

		frame.addProcess("Ratio", new ChartPanel(ratioChart), IconFactory.getChartCurveIcon());
		frame.addProcess("Depth", new ChartPanel(depthChart), IconFactory.getChartCurveIcon());
		frame.addProcess("Polarity", new ChartPanel(polarityChart), IconFactory.getChartCurveIcon());
		frame.addProcess("Distance discounting", new ChartPanel(distanceDiscountingChart), IconFactory.getChartCurveIcon());
		frame.addProcess("Thresholds", new ChartPanel(thresholdsChart), IconFactory.getChartCurveIcon());

		// record initial state
		model.analyze(0);
		imageCollector.record(model, frame);
	}

	public static void main(String[] args) {
		// Builds a simulator for a new lab from the command-line arguments and calls setup;
		// SimulatorFactory decides what kind of simulator that is.
		SimulatorFactory.createSimulator(new OrgFormsLab(), args).setup();
	}
}
