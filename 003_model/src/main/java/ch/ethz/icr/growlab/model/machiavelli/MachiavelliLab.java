/*
 * Configures the Machiavelli simulation: it declares the world, state and algorithm parameters,
 * queues a batch of runs, builds the interactive views and saves batch results. The constructor
 * registers the parameters and adds 200 runs that differ only by seed. createModel passes the lab
 * itself to each new MachiavelliModel. In a visual session, buildUI first initialises the five
 * selected algorithm instances and registers their own parameters, then draws the hex map and a
 * per-state strength chart that each state appends to as it grows. In batch mode, setupBatch
 * collects each run's data and writes one gzip file per experiment after the last run.
 */
package ch.ethz.icr.growlab.model.machiavelli;

import ch.ethz.icr.growlab.collector.Collector;
import ch.ethz.icr.growlab.lab.AbstractLab;
import ch.ethz.icr.growlab.model.machiavelli.MachiavelliModel.DefaultWarCostFunctionParameterSet;
import ch.ethz.icr.growlab.model.machiavelli.MachiavelliModel.DefaultWarWinFunctionParameterSet;
import ch.ethz.icr.growlab.model.machiavelli.MachiavelliModel.INITIATOR_SELECTOR;
import ch.ethz.icr.growlab.model.machiavelli.MachiavelliModel.MachiavelliParameterSet;
import ch.ethz.icr.growlab.model.machiavelli.MachiavelliModel.SPACE_DISTRIBUTION_ALGORITHM;
import ch.ethz.icr.growlab.model.machiavelli.MachiavelliModel.SPACE_LOSS_FUNCTION;
import ch.ethz.icr.growlab.model.machiavelli.MachiavelliModel.SimpleInitiatorSelectorParameterSet;
import ch.ethz.icr.growlab.model.machiavelli.MachiavelliModel.SimpleSpaceDistributionAlgorithmParameterSet;
import ch.ethz.icr.growlab.model.machiavelli.MachiavelliModel.SimpleSpaceLossFunctionParameterSet;
import ch.ethz.icr.growlab.model.machiavelli.MachiavelliModel.WAR_COST_FUNCTION;
import ch.ethz.icr.growlab.model.machiavelli.MachiavelliModel.WAR_WIN_FUNCTION;
import ch.ethz.icr.growlab.model.machiavelli.analysis.RunResult;
import ch.ethz.icr.growlab.model.machiavelli.analysis.RunResults;
import ch.ethz.icr.growlab.parameter.BooleanParameter;
import ch.ethz.icr.growlab.parameter.DoubleParameter;
import ch.ethz.icr.growlab.parameter.EnumParameter;
import ch.ethz.icr.growlab.parameter.IntegerParameter;
import ch.ethz.icr.growlab.parameter.Parameter;
import ch.ethz.icr.growlab.resources.IconFactory;
import ch.ethz.icr.growlab.simulator.Simulator;
import ch.ethz.icr.growlab.simulator.SimulatorFactory;
import ch.ethz.icr.growlab.simulator.VisualSimulator;
import ch.ethz.icr.growlab.swing.AspectJPanel;
import ch.ethz.icr.growlab.view.ElementViewRenderer;
import ch.ethz.icr.growlab.view.OneToManyConfigurationElementRenderer;
import ch.ethz.icr.growlab.view.OneToManyConfigurationElementRenderer.Coloring;
import ch.ethz.icr.growlab.view.TwoDHexSpaceView;

import java.awt.Color;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;

public class MachiavelliLab extends AbstractLab<MachiavelliModel> {
	
	// World configuration
	protected final IntegerParameter seed = new IntegerParameter("seed", "Random seed", 0);
	protected final IntegerParameter worldSizeX = new IntegerParameter("worldXSize", "Grid width", 14);
	protected final IntegerParameter worldSizeY = new IntegerParameter("worldYSize", "Grid height", 7);
	protected final BooleanParameter worldWrapAround = new BooleanParameter("worldWrapAround", "Wrap around world", false);
	
	// State configuration
	protected final IntegerParameter numStates;
	protected final IntegerParameter strengthDistMean;
	protected final IntegerParameter strengthDistSD;
	protected final DoubleParameter strengthStepGain;
	
	protected final DoubleParameter ownStrengthError;
	protected final DoubleParameter otherStrengthError;
	protected final DoubleParameter loserSpoil;
	
	// Algorithms configuration (initiator selection, war cost, war outcome, space loss, space gain)
	protected final EnumParameter<INITIATOR_SELECTOR> initiatorSelector;
	protected final EnumParameter<WAR_COST_FUNCTION> warCostFunction;
	protected final EnumParameter<WAR_WIN_FUNCTION> warWinFunction;
	protected final EnumParameter<SPACE_LOSS_FUNCTION> spaceLossFunction;
	protected final EnumParameter<SPACE_DISTRIBUTION_ALGORITHM> spaceDistributionAlgorithm;
	
	/**
	 * Null until buildUI runs; it then holds the per-state strength series plotted in the Graph
	 * view, replaced on each buildUI call.
	 */
	XYSeriesCollection collection;
	
	public MachiavelliLab() {
		addParameters(seed, worldSizeX, worldSizeY, worldWrapAround);
		// The default is derived from the default grid size, 14 × 7 = 98, so by default there are
		// as many states as cells; changing the grid parameters at run time does not change this
		// default.
		numStates = new IntegerParameter("numStates", "Number of initial States", worldSizeX.getDefaultValue() * worldSizeY.getDefaultValue());
		addParameters(numStates);
		strengthDistMean = new IntegerParameter("strengthDistMean", "Mean of the unit strength", 100);
		strengthDistSD = new IntegerParameter("strengthDistSD", "Standard deviation of the unit strength", 20);
		strengthStepGain = new DoubleParameter("strengthStepGain", "The gain-factor of initial strength per step", 0.03);
		addParameters(strengthDistMean, strengthDistSD, strengthStepGain);
		
		ownStrengthError = new DoubleParameter("ownStrengthError", "The error rate for self estimations", 0.0);
		otherStrengthError = new DoubleParameter("otherStrengthError", "The error rate for estimations of others", 0.0);
		addParameters(ownStrengthError, otherStrengthError);
		loserSpoil = new DoubleParameter("loserSpoil", "The amount of strength contributed to indemnity (in %)", 10.0);
		addParameters(loserSpoil);
		
		// These enums choose which implementation of each algorithm runs; the chosen
		// implementation's extra parameters are only registered later, in buildUI.
		initiatorSelector = new EnumParameter<INITIATOR_SELECTOR>(INITIATOR_SELECTOR.class, "initiatorSelector", "The algrithm to select the initiator for each round", INITIATOR_SELECTOR.DEFAULT);
		warCostFunction = new EnumParameter<WAR_COST_FUNCTION>(WAR_COST_FUNCTION.class, "warCostFunction", "The function to calculate the war costs", WAR_COST_FUNCTION.DEFAULT);
		warWinFunction = new EnumParameter<WAR_WIN_FUNCTION>(WAR_WIN_FUNCTION.class, "warWinFunction", "The function to calculate the outcome of a war", WAR_WIN_FUNCTION.DEFAULT);
		spaceLossFunction = new EnumParameter<SPACE_LOSS_FUNCTION>(SPACE_LOSS_FUNCTION.class, "spaceLossFunction", "The function to calculate the space loss for the loser of a war", SPACE_LOSS_FUNCTION.DEFAULT);
		spaceDistributionAlgorithm = new EnumParameter<SPACE_DISTRIBUTION_ALGORITHM>(SPACE_DISTRIBUTION_ALGORITHM.class, "spaceDistributionAlgorithm", "The algorithm to distribute space among the winners", SPACE_DISTRIBUTION_ALGORITHM.DEFAULT);
		addParameters(initiatorSelector, warCostFunction, warWinFunction, spaceLossFunction, spaceDistributionAlgorithm);
		
		int maxSeed = 200;
		
		int experiment = 1;
		
		// The counter starts at 1 and is raised seven times here, so every run queued below
		// carries experiment number 8.
		experiment++;
		experiment++;
		experiment++;
		experiment++;
		experiment++;
		experiment++;
		experiment++;
		
		// Error rate 0.1
		for (int seed = 1; seed <= maxSeed; seed++) {
			addRun(new MachiavelliParameterSet(
					experiment, "error10", seed,
					14, 7, false,
					98, 100, 20, 0.03,
					0.1, 0.1,
					10.0,
					new SimpleInitiatorSelectorParameterSet(INITIATOR_SELECTOR.DEFAULT),
					new DefaultWarCostFunctionParameterSet(10.0),
					new DefaultWarWinFunctionParameterSet(0.25),
					new SimpleSpaceLossFunctionParameterSet(SPACE_LOSS_FUNCTION.DEFAULT),
					new SimpleSpaceDistributionAlgorithmParameterSet(SPACE_DISTRIBUTION_ALGORITHM.DEFAULT)
			));
		}
		experiment++;
	}
	
	public String getName() {
		return "Machiavelli in Machina";
	}
	
	@Override
	public MachiavelliModel createModel() {
		return new MachiavelliModel(this);
	}
	
	@Override
	public void buildUI(final MachiavelliModel model, VisualSimulator simulator) {
		// Load algorithm parameters
		initiatorSelector.getValue(model).getInstance(model).init();
		warCostFunction.getValue(model).getInstance(model).init();
		warWinFunction.getValue(model).getInstance(model).init();
		spaceLossFunction.getValue(model).getInstance(model).init();
		spaceDistributionAlgorithm.getValue(model).getInstance(model).init();
		
		for (Parameter param : initiatorSelector.getValue(model).getInstance(model).getParameters())
			addParameters(param);
		for (Parameter param : warCostFunction.getValue(model).getInstance(model).getParameters())
			addParameters(param);
		for (Parameter param : warWinFunction.getValue(model).getInstance(model).getParameters())
			addParameters(param);
		for (Parameter param : spaceLossFunction.getValue(model).getInstance(model).getParameters())
			addParameters(param);
		for (Parameter param : spaceDistributionAlgorithm.getValue(model).getInstance(model).getParameters())
			addParameters(param);
				
		// The map shows the model's space on a hex grid; each space unit is filled with the colour
		// of the state that owns it in statesToSpace and outlined in dark grey.
		TwoDHexSpaceView spaceView = new TwoDHexSpaceView(model.space, simulator);
		ElementViewRenderer<SpaceUnit> lvr = new ElementViewRenderer<SpaceUnit>(model.space, spaceView);
		lvr.addRenderer(new OneToManyConfigurationElementRenderer<State, SpaceUnit>(model.statesToSpace,
				new Coloring<State>() {
					@Override
					public Color getFillColor(State element) {
						return element.getColor();
					}
					@Override
					public Color getOutlineColor(State element) {
						return Color.darkGray;
					}
				}));
		spaceView.addRenderer(lvr);
		simulator.addSpace("Space", new AspectJPanel(spaceView), IconFactory.getMapIcon());
		
		// There is one series per state, named by its ID, with autosort off so points stay in the
		// order they were added. The first point is the current time and the state's real
		// strength. After setSeries, the state's updateStrength adds a point at each step.
		collection = new XYSeriesCollection();
		
		for (State state : model.states.orderedIterator()) {
			XYSeries series = new XYSeries(state.getID(), false);
			series.add((double) getCurrentTime().getValue(model), state.getStrength());
			state.setSeries(series);
			collection.addSeries(series);
		}
		
		// The chart has an empty title and no legend, tooltips or URLs.
		JFreeChart chart =  ChartFactory.createXYLineChart("",
				"Time",
				"Strength",
				collection,
				PlotOrientation.VERTICAL,
		        false,
		        false,
		        false);
		
		// Series index num matches the order in which the series were added above, because both
		// loops walk states.orderedIterator(); for example, the third state's series has index 2
		// and gets that state's colour.
		int num = 0;
		for (State state : model.states.orderedIterator()) {
			chart.getXYPlot().getRenderer().setSeriesPaint(num, state.getColor());
			num++;
		}
		
		chart.setBackgroundPaint(Color.white);
		simulator.addProcess("Graph", new ChartPanel(chart), IconFactory.getChartCurveIcon());
	}
	
	/**
	 * Hands the run data of each finished batch run on. Once every run of the batch has finished,
	 * the runs of each experiment are saved together, gzip-serialized, to
	 * &lt;experimentName&gt;.data, the file the analysis tools read.
	 */
	@Override
	public void setupBatch(Simulator simulator) {
		// This map is shared by every collector call in the batch and is keyed by experiment name,
		// so runs of the same experiment end up in one RunResults.
		final Map<String, RunResults> results = new HashMap<String, RunResults>();
		simulator.addFinishCollectors(new Collector<MachiavelliModel>() {
			private int finished = 0;
			// The method is synchronized so concurrent calls cannot interleave their updates to
			// the finished counter and the results map.
			public synchronized void record(MachiavelliModel model, Simulator simulator) {
				RunResult run = model.getRunData();
				// A run that yields no data is still counted below but adds nothing to the saved
				// results.
				if (run != null)
					results.computeIfAbsent(model.experimentName.getValue(model), k -> new RunResults()).addRun(run);
				// Writing happens only on the call that brings finished up to getRunCount(); with
				// the 200 queued runs that is the 200th call, and every earlier call returns here.
				if (++finished < getRunCount())
					return;
				for (Map.Entry<String, RunResults> experiment : results.entrySet()) {
					// try-with-resources closes the stream chain, which finishes the gzip output.
					// The file is created relative to the working directory and replaces any
					// existing file of that name.
					try (ObjectOutputStream out = new ObjectOutputStream(new GZIPOutputStream(new FileOutputStream(experiment.getKey() + ".data")))) {
						out.writeObject(experiment.getValue());
					} catch (IOException e) {
						// An I/O failure aborts with an unchecked exception, so experiments later
						// in the map are not written.
						throw new RuntimeException(e);
					}
				}
			}
		});
	}
	
	/**
	 * Main method
	 * 
	 * @param args command-line arguments
	 */
	public static void main(String[] args) {
		// Builds a simulator for a new lab from the command-line arguments and starts it through
		// setup().
		SimulatorFactory.createSimulator(new MachiavelliLab(), args).setup();
	}
	
}
