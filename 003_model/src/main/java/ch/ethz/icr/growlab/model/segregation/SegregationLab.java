package ch.ethz.icr.growlab.model.segregation;

import ch.ethz.icr.growlab.collector.CategoryDatasetCollector;
import ch.ethz.icr.growlab.collector.Collector;
import ch.ethz.icr.growlab.collector.FileCollector;
import ch.ethz.icr.growlab.collector.TableModelCollector;
import ch.ethz.icr.growlab.collector.XYSeriesCollectionCollector;
import ch.ethz.icr.growlab.lab.AbstractLab;
import ch.ethz.icr.growlab.parameter.DoubleParameter;
import ch.ethz.icr.growlab.parameter.EnumParameter;
import ch.ethz.icr.growlab.parameter.IntegerParameter;
import ch.ethz.icr.growlab.parameter.Parameter;
import ch.ethz.icr.growlab.parameter.SimpleParametersSetters;
import ch.ethz.icr.growlab.process.ProcessorFactory;
import ch.ethz.icr.growlab.resources.IconFactory;
import ch.ethz.icr.growlab.simulator.Simulator;
import ch.ethz.icr.growlab.simulator.SimulatorFactory;
import ch.ethz.icr.growlab.simulator.VisualSimulator;
import ch.ethz.icr.growlab.space.twod.TwoDSpaceFactory;
import ch.ethz.icr.growlab.swing.AspectJPanel;
import ch.ethz.icr.growlab.swing.ExtendedChartPanel;
import ch.ethz.icr.growlab.variable.AbstractVariable;
import ch.ethz.icr.growlab.variable.Variable;
import ch.ethz.icr.growlab.view.NeighborhoodViewRenderer;
import ch.ethz.icr.growlab.view.OneToOneMappingViewRenderer;
import ch.ethz.icr.growlab.view.TwoDSpaceView;
import ch.ethz.icr.growlab.view.ViewFactory;

import java.io.File;

import javax.swing.JScrollPane;

/**
 * A Schelling segregation model
 * 
 */
public class SegregationLab extends AbstractLab<SegregationModel> {

	/**
	 * The strategy agents use to move
	 * 
	 */
	enum MoveStrategy {
		/**
		 * MoveProcess treats Better and Best exactly like Closest.
		 */
		Random, Better, Best, Closest
	};

	//
	// Parameters
	//

	// The space parameters
	TwoDSpaceFactory.Parameters spaceParameters = new TwoDSpaceFactory.Parameters();

	// the random seed
	final IntegerParameter seed = new IntegerParameter("seed", "Random seed", 0);

	// A parameter to control the emptiness of the world
	final DoubleParameter emptiness = new DoubleParameter("emptiness",
			"Proportion of empty spots", 0.1d);

	// A parameter to control the intolerance of the agents to the other type
	final DoubleParameter intolerance = new DoubleParameter("intolerance",
			"Intolerance ratio", 0.33d);

	// The processor parameters
	ProcessorFactory.Parameters processorParameters = new ProcessorFactory.Parameters();

	// A parameter to represent the moving strategy of agents
	final EnumParameter<MoveStrategy> strategy = new EnumParameter<MoveStrategy>(
			MoveStrategy.class, "strategy", "Move strategy",
			MoveStrategy.Random);

	//
	// Variables
	//

	// A variable representing the average happiness of the agents
	public Variable<Double, SegregationModel> happiness = new AbstractVariable<Double, SegregationModel>(
			Double.class, "happiness") {

		// This is the fraction of agents that are happy: 90 happy of 100 gives 0.9.
		// SegregationModel.step stops the run when it reaches 1.0.
		@Override
		public Double getValue(final SegregationModel model) {
			double sum = 0.0;
			double count = 0.0;
			for (final Agent agent : model.mapping.getLayer()
					.orderedIterator()) {
				if (agent.isHappy()) {
					sum += 1.0;
				}
				count += 1.0;
			}
			// An empty layer yields 0.0 rather than 0/0.
			if (count > 0) {
				return sum / count;
			} else {
				return 0.0;
			}
		}
	};

	// Variables represent the number of red and blue agents
	public Variable<Integer, SegregationModel> numRed = new AbstractVariable<Integer, SegregationModel>(
			Integer.class, "numRed") {

		@Override
		public Integer getValue(SegregationModel model) {
			int count = 0;
			for (final Agent agent : model.mapping.getLayer()
					.orderedIterator()) {
				// Every agent is RED or BLUE, so numRed plus numBlue equals the number of agents.
				if (agent.getType().equals(Agent.Type.RED))
					count++;
			}
			return count;
		}
	};

	public Variable<Integer, SegregationModel> numBlue = new AbstractVariable<Integer, SegregationModel>(
			Integer.class, "numBlue") {

		@Override
		public Integer getValue(SegregationModel model) {
			int count = 0;
			for (final Agent agent : model.mapping.getLayer()
					.orderedIterator()) {
				if (agent.getType().equals(Agent.Type.BLUE))
					count++;
			}
			return count;
		}
	};

	public SegregationLab() {

		super();

		// We set the stopping time to a very high number so we can set it
		// dynamically
		stoppingTime.setDefaultValue(100000.0d);

		// We now set the appropriate default for the space parameters
		spaceParameters.worldSizeX.setDefaultValue(30);
		// A 30x30 grid has 900 locations. With the default emptiness of 0.1, that gives 810
		// agents.
		spaceParameters.worldSizeY.setDefaultValue(30);
		spaceParameters.topology
				.setDefaultValue(TwoDSpaceFactory.Topology.Grid);
		spaceParameters.neighborhood
				.setDefaultValue(TwoDSpaceFactory.Neighborhood.Moore);
		// A Moore neighbourhood of radius 1 gives each location up to eight neighbours, so an
		// agent's happiness ratio has at most eight in its denominator.
		spaceParameters.radius.setDefaultValue(1);

		// Set the appropriate default for a processor
		processorParameters.regime
				.setDefaultValue(ProcessorFactory.Type.Synchronous);

		// Add all the parameters we defined above
		addParameters(new Parameter<?>[] { stoppingTime, seed, emptiness,
				intolerance, strategy });

		// Add all parameters from the space
		addParameters(spaceParameters);

		// Add all parameters from the processor
		addParameters(processorParameters);

		// Now we create the different robustness runs
		for (final ProcessorFactory.Type type : ProcessorFactory.Type.values()) {
			// This loop makes one run per processor regime and seed 0 to 9, so ten runs per
			// regime. Each run overrides only regime and seed. The loop variable shadows the seed
			// field, so the parameter must be reached as this.seed.
			for (Integer seed = 0; seed < 10; seed++) {
				final SimpleParametersSetters setters = new SimpleParametersSetters();
				setters.addParameter(this.processorParameters.regime, type);
				setters.addParameter(this.seed, seed);
				addRun(setters);
			}
		}
	}

	public String getName() {
		return "Schelling's segregation model";
	}

	@Override
	public SegregationModel createModel() {
		return new SegregationModel(this);
	}

	/**
	 * When a run finishes, its seed, time, regime and happiness go to segregation.txt, resolved
	 * against the working directory.
	 */
	public void setup(final Simulator simulator) {
		// Here we setup a collector to collect data on disk
		simulator.setFinishCollectors(new Collector[] { new FileCollector(
				new File("segregation.txt"), seed, currentTime,
				processorParameters.regime, happiness) });
	}

	@Override
	public void buildUI(final SegregationModel model,
			final VisualSimulator simulator) {

		//
		// Prepare Collectors
		//
		final TableModelCollector tableCollector = new TableModelCollector(
				currentTime, happiness);

		// The happiness series plotted in the "Average Happiness" tab.
		final XYSeriesCollectionCollector timeSeries = new XYSeriesCollectionCollector(
				"Average Happiness", happiness);

		// The red and blue counts, shown as a bar chart in the "Histogram" tab.
		final CategoryDatasetCollector histogram = new CategoryDatasetCollector(
				"Segregation", numRed, numBlue);

		//
		// Attach the collectors
		//
		simulator.setStartCollectors(new Collector[] { tableCollector,
				timeSeries, histogram });
		// The same collectors run at start and on every step, so the series include the initial
		// state before any agent moves.
		simulator.setStepCollectors(new Collector[] { tableCollector,
				timeSeries, histogram });

		//
		// Configuration Panel
		//
		simulator.addConfiguration("Players", new JScrollPane(ViewFactory
				.createTable(model.mapping.getLayer())),
				IconFactory.getTableEditIcon());

		//
		// User Interface
		//

		// Create the view of our space
		final TwoDSpaceView spaceView = ViewFactory.createTwoDSpaceView(
				model.space, simulator);

		// Build a layer view using the newly created space view
		final OneToOneMappingViewRenderer<Agent> lvr = new OneToOneMappingViewRenderer<Agent>(
				"Identity", model.mapping, spaceView);

		// Add a neighborhood renderer
		spaceView.addRenderer(new NeighborhoodViewRenderer(spaceView));

		// Add a renderer for the agent
		lvr.addRenderer(new SchellingAgentRenderer());

		// Add the layer view renderer
		spaceView.addRenderer(lvr);

		// Add everything to tabs
		simulator.addSpace("Space", new AspectJPanel(spaceView),
				IconFactory.getMapIcon());

		simulator.addProcess("Average Happiness", new ExtendedChartPanel(
				ViewFactory.createTimeSeriesChart(timeSeries)));
		simulator.addProcess("Histogram", new ExtendedChartPanel(ViewFactory
				.createBarChart(histogram)));
		// This table displays the same tableCollector that is fed at start and on every step.
		simulator.addProcess("Table", new JScrollPane(ViewFactory
				.createTable(tableCollector)), IconFactory.getChartCurveIcon());

	}

	public static void main(final String[] args) {
		// Start the simulator
		SimulatorFactory.createSimulator(new SegregationLab(), args).setup();
	}

}
