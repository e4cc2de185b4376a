/*
 * Defines the lab: five integer parameters plus processor settings, a factory for the CultureModel
 * that reads them, and the Swing UI. The UI records a polarity value at start and after each step
 * into a table and a time series, and shows the actors both in a table and on a grid view with two
 * renderers. Polarity is the number of connected regions of actors with identical cultures, found
 * by flood fill over each actor's neighbor list.
 */
package ch.ethz.icr.growlab.model.culture;

import ch.ethz.icr.growlab.collector.Collector;
import ch.ethz.icr.growlab.collector.TableModelCollector;
import ch.ethz.icr.growlab.collector.XYSeriesCollectionCollector;
import ch.ethz.icr.growlab.lab.AbstractLab;
import ch.ethz.icr.growlab.parameter.IntegerParameter;
import ch.ethz.icr.growlab.parameter.Parameter;
import ch.ethz.icr.growlab.process.ProcessorFactory;
import ch.ethz.icr.growlab.resources.IconFactory;
import ch.ethz.icr.growlab.simulator.SimulatorFactory;
import ch.ethz.icr.growlab.simulator.VisualSimulator;
import ch.ethz.icr.growlab.swing.AspectJPanel;
import ch.ethz.icr.growlab.swing.ExtendedChartPanel;
import ch.ethz.icr.growlab.variable.AbstractVariable;
import ch.ethz.icr.growlab.variable.Variable;
import ch.ethz.icr.growlab.view.GridViewRenderer;
import ch.ethz.icr.growlab.view.OneToOneMappingViewRenderer;
import ch.ethz.icr.growlab.view.TwoDGridSpaceView;
import ch.ethz.icr.growlab.view.ViewFactory;

import javax.swing.JScrollPane;

/**
 * This lab implements Axelrod's model of cultural dissemination.
 * 
 */
public class CultureLab extends AbstractLab<CultureModel> {
	/**
	 * The model reads these through getValue(model); the defaults are seed 1, a 10 by 10 grid, 5
	 * features and 10 traits.
	 */
	final IntegerParameter seed;
	final IntegerParameter worldSizeX;
	final IntegerParameter worldSizeY;
	final IntegerParameter numFeatures;
	final IntegerParameter numTraits;
	/**
	 * One instance serves both collectors, so the table and the chart show the same values.
	 */
	final PolarityVariable polarityVariable = new PolarityVariable();
	ProcessorFactory.Parameters processorParameters = new ProcessorFactory.Parameters();

	public CultureLab() {
		this.seed = new IntegerParameter("seed", "Random seed", 1);
		this.worldSizeX = new IntegerParameter("worldXSize", "Grid width", 10);
		this.worldSizeY = new IntegerParameter("worldYSize", "Grid height", 10);
		this.numFeatures = new IntegerParameter("numFeatures",
				"The number of sites in culture vector", 5);
		this.numTraits = new IntegerParameter("numTraits",
				"The number of possible values per feature", 10);

		this.processorParameters.regime.setDefaultValue(ProcessorFactory.Type.Synchronous);

		addParameters(new Parameter[] { seed, worldSizeX, worldSizeY,
				numFeatures, numTraits });
		// Registers the processor settings alongside the other parameters; CultureModel.buildModel
		// later passes them to ProcessorFactory.
		addParameters(this.processorParameters);
	}

	public String getName() {
		return "Axelrod's Culture Model";
	}

	@Override
	public CultureModel createModel() {
		return new CultureModel(this);
	}

	@Override
	public void buildUI(final CultureModel model,
			final VisualSimulator simulator) {
		final TableModelCollector tableCollector = new TableModelCollector(
				new Variable[] { currentTime, this.polarityVariable });
		final XYSeriesCollectionCollector polarityCollector = new XYSeriesCollectionCollector(
				"Polarity", new Variable[] { this.polarityVariable });
		// The same collectors run at start and on each step, so the series also holds the initial
		// state.
		simulator.setStartCollectors(new Collector[] { tableCollector,
				polarityCollector });
		simulator.setStepCollectors(new Collector[] { tableCollector,
				polarityCollector });

		// /////////////////////////////////////////////////
		// The model configuration
		simulator.addConfiguration("Actors",
				new JScrollPane(ViewFactory.createTable(model.mapping.getLayer())),
				IconFactory.getTableEditIcon());

		// /////////////////////////////////////////////////
		// space view
		final TwoDGridSpaceView spaceView = new TwoDGridSpaceView(model.space,
				simulator);
		final OneToOneMappingViewRenderer<Actor> lvr = new OneToOneMappingViewRenderer<Actor>(
				"Actors", model.mapping, spaceView);
		lvr.addRenderer(new BordersRenderer());
		lvr.addRenderer(new TraitsRenderer());
		spaceView.addRenderer(lvr);
		spaceView.addRenderer(new GridViewRenderer(spaceView));
		simulator.addSpace("Space", new AspectJPanel(spaceView),
				IconFactory.getMapIcon());

		// /////////////////////////////////////////////////
		// the time series view
		simulator.addProcess("Polarity", new ExtendedChartPanel(
				ViewFactory.createTimeSeriesChart(polarityCollector)));
		simulator.addProcess(
				"Table",
				new JScrollPane(ViewFactory.createTable(tableCollector)),
				IconFactory.getChartCurveIcon());
	}

	final class PolarityVariable extends
			AbstractVariable<Integer, CultureModel> {

		public PolarityVariable() {
			super(Integer.class, "polarity", "Polarity");
		}

		/**
		 * Works in two passes: every region is first reset to 0, meaning unvisited, then each
		 * still-unvisited actor opens a new region number 1, 2, ... and floods it. For two
		 * adjacent actors with cultures 12345 and 12346 the result is 2; a grid sharing one
		 * culture gives 1.
		 */
		@Override
		public Integer getValue(final CultureModel model) {
			// clear previous values
			for (final Actor actor : model.mapping.getLayer().orderedIterator()) {
				// The region field persists in each actor between calls, so stale numbers would
				// otherwise block the flood fill.
				actor.region = 0;
			}
			// identify contiguous regions
			int numRegions = 0;
			for (final Actor actor : model.mapping.getLayer().orderedIterator()) {
				if (actor.region == 0) {
					numRegions++;
					markRegion(actor, numRegions);
				}
			}
			return numRegions;
		}

		/**
		 * Depth-first recursion that spreads the region number only across neighbors whose
		 * cultures match in every feature; the exact comparison with 1 holds because equal counts
		 * divide to exactly 1.0.
		 */
		void markRegion(final Actor actor, final int numRegions) {
			actor.region = numRegions;
			for (final Actor neighbor : actor.neighbors) {
				if (neighbor.region == 0 && actor.similarTo(neighbor) == 1) {
					markRegion(neighbor, numRegions);
				}
			}
		}
	}

	/**
	 * Builds a simulator for a new lab from the command-line arguments and runs its setup.
	 */
	public static void main(final String[] args) {
		SimulatorFactory.createSimulator(new CultureLab(), args).setup();
	}
}
