/*
 * Sets up the iterated prisoner's dilemma experiment. It declares the parameters and observables,
 * registers a batch of runs sweeping topology, processor regime and seed, and creates a fresh
 * IPDModel per run through createModel. setup attaches a file collector that writes the main
 * observables when a run finishes. buildUI wires collectors, charts, a players table and a
 * clickable space view around one shared selection. IPDModel reads its parameter values from the
 * objects held here, and also reads the strategy-count variables to decide when to stop.
 */
package ch.ethz.icr.growlab.model.experipd;

import ch.ethz.icr.growlab.collector.CategoryDatasetCollector;
import ch.ethz.icr.growlab.collector.Collector;
import ch.ethz.icr.growlab.collector.FileCollector;
import ch.ethz.icr.growlab.collector.TableModelCollector;
import ch.ethz.icr.growlab.collector.XYSeriesCollectionCollector;
import ch.ethz.icr.growlab.lab.AbstractLab;
import ch.ethz.icr.growlab.parameter.DoubleParameter;
import ch.ethz.icr.growlab.parameter.IntegerParameter;
import ch.ethz.icr.growlab.parameter.Parameter;
import ch.ethz.icr.growlab.parameter.SimpleParametersSetters;
import ch.ethz.icr.growlab.process.ProcessorFactory;
import ch.ethz.icr.growlab.resources.IconFactory;
import ch.ethz.icr.growlab.simulator.Simulator;
import ch.ethz.icr.growlab.simulator.SimulatorFactory;
import ch.ethz.icr.growlab.simulator.VisualSimulator;
import ch.ethz.icr.growlab.space.twod.TwoDLocation;
import ch.ethz.icr.growlab.space.twod.TwoDSpaceFactory;
import ch.ethz.icr.growlab.swing.AspectJPanel;
import ch.ethz.icr.growlab.swing.ExtendedChartPanel;
import ch.ethz.icr.growlab.variable.Variable;
import ch.ethz.icr.growlab.view.ElementRenderer;
import ch.ethz.icr.growlab.view.GridViewRenderer;
import ch.ethz.icr.growlab.view.NeighborhoodViewRenderer;
import ch.ethz.icr.growlab.view.OneToOneMappingViewRenderer;
import ch.ethz.icr.growlab.view.SelectedElementRenderer;
import ch.ethz.icr.growlab.view.TwoDSpaceView;
import ch.ethz.icr.growlab.view.ViewFactory;
import ch.ethz.icr.growlab.view.ViewRendererController;

import com.daltevex.udm.selection.MutableSingleSelection;
import com.daltevex.udm.selection.Selection;
import com.daltevex.udm.selection.implementation.SimpleSingleSelection;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.io.File;

import javax.swing.JScrollPane;

/**
 * ExperIPD lab (tutorial step #5)
 */
public final class IPDLab extends AbstractLab<IPDModel> {

    // Parameters
    final IntegerParameter seed = new IntegerParameter("seed", "Random seed", 1);
    /**
     * Fraction of space elements left without a player; IPDModel multiplies the space's element
     * count by one minus this value.
     */
    final DoubleParameter emptiness = new DoubleParameter("emptiness", "Proportion of empty spots",
            0.0);
    /**
     * The four proportions are each multiplied by the player count and truncated separately. With
     * the defaults of 0.25 and 256 players, each strategy gets 64.
     */
    final DoubleParameter pALLC = new DoubleParameter("pALLC", "Proportion of ALLC", 0.25);
    final DoubleParameter pTFT = new DoubleParameter("pTFT", "Proportion of TFT", 0.25);
    final DoubleParameter pATFT = new DoubleParameter("pATFT", "Proportion of ATFT", 0.25);
    final DoubleParameter pALLD = new DoubleParameter("pALLD", "Proportion of ALLD", 0.25);
    /**
     * Rounds played in each pairwise game. Round 1 uses each strategy's first action, and later
     * rounds react to the opponent's previous move.
     */
    final IntegerParameter maxIter = new IntegerParameter("maxIter", "Number of iteration cycles",
            4);
    /**
     * Upper bound on how many randomly ordered neighbors a player starts games with per step. A
     * player still plays extra games when neighbors pick it.
     */
    final IntegerParameter maxNeighbors = new IntegerParameter("maxNeighbors",
            "Number of neighbors", 4);

    /**
     * Grouped parameters for size, topology, neighborhood and radius, handed whole to
     * TwoDSpaceFactory when the model is built.
     */
    final TwoDSpaceFactory.Parameters spaceParameters = new TwoDSpaceFactory.Parameters();

    /**
     * Grouped parameters selecting the processor regime, handed whole to ProcessorFactory when the
     * model is built.
     */
    final ProcessorFactory.Parameters processorParameters = new ProcessorFactory.Parameters();

    // Observables
    final Variable<Integer, IPDModel> numALLC = new StrategyCountVariable(Strategy.ALLC);
    /**
     * IPDModel.step also reads these counts and stops a run once one strategy holds every placed
     * player.
     */
    final Variable<Integer, IPDModel> numTFT = new StrategyCountVariable(Strategy.TFT);
    final Variable<Integer, IPDModel> numATFT = new StrategyCountVariable(Strategy.ATFT);
    final Variable<Integer, IPDModel> numALLD = new StrategyCountVariable(Strategy.ALLD);
    /**
     * Averages over players rather than over plays, so a player with few games weighs as much as
     * one with many.
     */
    final Variable<Double, IPDModel> averagePayoff = new AveragePayoffVariable();

    // Constructor

    public IPDLab() {
        super();

        // Basic default parameters
        spaceParameters.worldSizeX.setDefaultValue(16);
        // Defaults give a 16 by 16 grid, a Moore neighborhood of radius 1 and synchronous
        // processing; the runs registered below override topology and regime.
        spaceParameters.worldSizeY.setDefaultValue(16);
        spaceParameters.topology.setDefaultValue(TwoDSpaceFactory.Topology.Grid);
        spaceParameters.neighborhood.setDefaultValue(TwoDSpaceFactory.Neighborhood.Moore);
        spaceParameters.radius.setDefaultValue(1);
        processorParameters.regime.setDefaultValue(ProcessorFactory.Type.Synchronous);

        // Add them to the lab
        addParameters(new Parameter[] { stoppingTime, seed, emptiness, pALLC, pTFT, pATFT, pALLD,
                maxIter, maxNeighbors });
        // The grouped parameters are registered too, alongside the individual ones listed above.
        addParameters(spaceParameters);
        addParameters(processorParameters);

        // Robustness analysis: 50 repetitions per space topology and processor regime
        for (TwoDSpaceFactory.Topology topology : TwoDSpaceFactory.Topology.values()) {
            // The nested loops register 50 runs for every pairing of a topology value with a
            // regime value.
            for (ProcessorFactory.Type regime : ProcessorFactory.Type.values()) {
                // This loop variable shadows the seed field, which is why the parameter itself is
                // reached as this.seed below.
                for (int seed = 1; seed <= 50; seed++) {
                    // Each run overrides only seed, regime, topology and stopping time; all other
                    // parameters keep their defaults.
                    SimpleParametersSetters run = new SimpleParametersSetters();
                    run.addParameter(this.seed, seed);
                    run.addParameter(processorParameters.regime, regime);
                    run.addParameter(spaceParameters.topology, topology);
                    // Ends the runs no strategy takes over, e.g. in the Jail, where nobody plays
                    run.addParameter(stoppingTime, 100.0);
                    addRun(run);
                }
            }
        }
    }

    // Methods

    @Override
    public String getName() {
        return "ExperIPD Model (Tutorial Step #5)";
    }

    @Override
    public IPDModel createModel() {
        // Each call creates a new model bound to this lab, which reads the parameter values during
        // buildModel and step.
        return new IPDModel(this);
    }

    /**
     * Registers a file collector to save the main observables at the end of a run.
     */
    public void setup(Simulator simulator) {
        // The relative file name resolves against the working directory. Each finished run records
        // its seed, end time, topology, regime, four strategy counts and average payoff.
        simulator.setFinishCollectors(new Collector[] { new FileCollector(new File("experidp.txt"),
                new Variable[] { seed, currentTime, spaceParameters.topology,
                        processorParameters.regime, numALLC, numTFT, numATFT, numALLD,
                        averagePayoff }) });
    }

    /**
     * Registers the simulation views into the simulator window.
     */
    public void buildUI(final IPDModel model, VisualSimulator simulator) {

        // Each time this collector is processed it takes the time, the four counts and the average
        // payoff for the table.
        TableModelCollector tableCollector = new TableModelCollector(new Variable[] { currentTime,
                        numALLC, numTFT, numATFT, numALLD, averagePayoff });

        XYSeriesCollectionCollector timeSeries = new XYSeriesCollectionCollector("Proportion",
                new Variable[] { numALLC, numTFT, numATFT, numALLD });

        CategoryDatasetCollector histogram = new CategoryDatasetCollector(
                "Strategy", new Variable[] { numALLC, numTFT, numATFT, numALLD });

        // This local collector shadows the averagePayoff field, hence this.averagePayoff on the
        // next line; the Average Payoff chart below plots this collector.
        XYSeriesCollectionCollector averagePayoff = new XYSeriesCollectionCollector(
                "Average Payoff", new Variable[] { this.averagePayoff });

        // Collectors processed at the beginning of a run and after each step

        simulator.setStartCollectors(new Collector[] { tableCollector, timeSeries, histogram });

        simulator.setStepCollectors(new Collector[] { tableCollector, timeSeries, histogram,
                averagePayoff });

        // Select players by clicking on them

        final MutableSingleSelection<Player> selection = new SimpleSingleSelection<Player>();

        // The same selection object goes to this players table, both mouse listeners and the
        // selection renderer, so all of them share one selected player.
        simulator.addConfiguration("Players", new JScrollPane(ViewFactory.createTable(
                model.agents, selection)), IconFactory.getTableEditIcon());

        // *** SPACE ***

        // Create space view

        final TwoDSpaceView spaceView = ViewFactory.createTwoDSpaceView(model.space, simulator);

        // Mouse listener

        spaceView.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                // The screen point is converted to grid coordinates; when the space returns no
                // location there, the selection is cleared.
                int x = spaceView.screenToWorldX(e.getX(), e.getY());
                int y = spaceView.screenToWorldY(e.getX(), e.getY());
                TwoDLocation location = model.space.getElementAt(x, y);
                if (location != null) {
                    Player player = model.mapping.getElement(location);
                    selection.setSelected(player, true);
                }
                else {
                    selection.clearSelection();
                }
            }
        });

        // Dragging repeats the press logic, so the selection follows the pointer from cell to
        // cell.
        spaceView.addMouseMotionListener(new MouseMotionAdapter() {
            @Override
            public void mouseDragged(MouseEvent e) {
                int x = spaceView.screenToWorldX(e.getX(), e.getY());
                int y = spaceView.screenToWorldY(e.getX(), e.getY());
                TwoDLocation location = model.space.getElementAt(x, y);
                if (location != null) {
                    Player player = model.mapping.getElement(location);
                    selection.setSelected(player, true);
                }
                else {
                    selection.clearSelection();
                }
            }
        });

        spaceView.addRenderer(new OneToOneMappingViewRenderer("Average payoff", model.mapping,
                spaceView, new ElementRenderer[] { new AveragePayoffRenderer() }));

        spaceView.addRenderer(new GridViewRenderer(spaceView), false);
        spaceView.addRenderer(new NeighborhoodViewRenderer(spaceView));

        spaceView.addRenderer(new OneToOneMappingViewRenderer("Strategy", model.mapping, spaceView,
                new ElementRenderer[] { new StrategyRenderer() }));

        spaceView.addRenderer(
                new OneToOneMappingViewRenderer("Selection", model.mapping, spaceView,
                    new ElementRenderer[] { new SelectedElementRenderer((Selection) selection,
                            spaceView, false) }));

        // The controller is created for its effect on spaceView; no reference to it is kept here.
        new ViewRendererController(spaceView, false);

        // Configure the simulator
        simulator.addSpace("Space", new AspectJPanel(spaceView), IconFactory.getMapIcon());

        // *** PLOTS ***

        simulator.addProcess("Time series", new ExtendedChartPanel(
                ViewFactory.createTimeSeriesChart(timeSeries)));

        simulator.addProcess("Histogram", new ExtendedChartPanel(ViewFactory.createBarChart(
                histogram)));

        // Plots the local averagePayoff collector, not the variable field of the same name.
        simulator.addProcess("Average Payoff", new ExtendedChartPanel(ViewFactory
                .createTimeSeriesAreaChart(averagePayoff)));

        // *** DATA ***

        // Table
        simulator.addProcess("Table", new JScrollPane(ViewFactory.createTable(tableCollector)),
                IconFactory.getChartCurveIcon());
    }

    /**
     * The main() method used to run the model using a simulator.
     *
     * @param args
     *            Command line arguments
     */
    public static void main(String[] args) {
        // The lab is constructed first, so its parameters and sweep runs exist before the
        // simulator is created and set up.
        SimulatorFactory.createSimulator(new IPDLab(), args).setup();
    }

}
