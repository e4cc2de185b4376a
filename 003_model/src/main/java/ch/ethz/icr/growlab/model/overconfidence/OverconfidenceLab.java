/*
 * Experiment definition for OverconfidenceModel: it declares parameters with defaults, queues
 * batch runs by type, builds the interactive view and sets up file output. The model receives this
 * lab in createModel, and actors read parameters through it, as in model.lab.pAttack. Step varies
 * warCost over 200 seeds; Sweep crosses seven parameters over 50 seeds. buildUI wires the grid
 * view and charts; setup picks file collectors by the same type.
 */
package ch.ethz.icr.growlab.model.overconfidence;

import ch.ethz.icr.growlab.collector.Collector;
import ch.ethz.icr.growlab.collector.FileCollector;
import ch.ethz.icr.growlab.collector.ImageCollector;
import ch.ethz.icr.growlab.collector.XYSeriesCollectionCollector;
import ch.ethz.icr.growlab.lab.AbstractLab;
import ch.ethz.icr.growlab.parameter.BooleanParameter;
import ch.ethz.icr.growlab.parameter.DoubleParameter;
import ch.ethz.icr.growlab.parameter.IntegerParameter;
import ch.ethz.icr.growlab.parameter.Parameter;
import ch.ethz.icr.growlab.parameter.SimpleParametersSetters;
import ch.ethz.icr.growlab.resources.IconFactory;
import ch.ethz.icr.growlab.simulator.Simulator;
import ch.ethz.icr.growlab.simulator.SimulatorFactory;
import ch.ethz.icr.growlab.simulator.VisualSimulator;
import ch.ethz.icr.growlab.swing.AspectJPanel;
import ch.ethz.icr.growlab.swing.ExtendedChartPanel;
import ch.ethz.icr.growlab.variable.Variable;
import ch.ethz.icr.growlab.view.BordersViewRenderer;
import ch.ethz.icr.growlab.view.OneToManyMappingViewRenderer;
import ch.ethz.icr.growlab.view.OneToOneMappingViewRenderer;
import ch.ethz.icr.growlab.view.TwoDGridSpaceView;
import ch.ethz.icr.growlab.view.ViewFactory;

import java.awt.Color;
import java.io.File;
import java.util.ArrayList;

import javax.swing.JScrollPane;

public class OverconfidenceLab extends AbstractLab<OverconfidenceModel> {

    /**
     * Fixed at construction; selects both the queued runs and the collectors set in setup.
     */
    private Type type;

    private enum Type {
        Step,
        Sweep
    }

    /**
     * Package-private so the model and actors can read values through model.lab.
     */
    final IntegerParameter worldXSize;
    final IntegerParameter worldYSize;
    final IntegerParameter initPolarity;
    final DoubleParameter k;
    final IntegerParameter seed;
    final DoubleParameter mean;
    final DoubleParameter stddev;
    final DoubleParameter initResPerProvince;
    final DoubleParameter resPerProvince;
    final DoubleParameter warCost;
    final DoubleParameter pAttack;
    final DoubleParameter attackThreshold;
    final BooleanParameter isTorus;

    public OverconfidenceLab() {
        // Defaults to Step, the same type main uses.
        this(Type.Step);
    }

    public OverconfidenceLab(Type type) {

        this.type = type;

        this.seed = new IntegerParameter("seed", "Random seed", 1);
        worldXSize = new IntegerParameter("worldXSize", "Grid width", 30);
        worldYSize = new IntegerParameter("worldYSize", "Grid height", 30);
        initPolarity = new IntegerParameter("initPolarity", "Initial polarity", 50);
        k = new DoubleParameter("k", "Slope of battle decision function", 5);
        stddev = new DoubleParameter("stddev",
                "Standard dev. of initial confidence factor distribution", 1);
        mean = new DoubleParameter("mean", "Mean of initial confidence factor distribution", 0);
        initResPerProvince = new DoubleParameter("initResPerProvince", "InitResPerProvince", 10);
        resPerProvince = new DoubleParameter("resPerProvince", "ResPerProvince", 1);
        warCost = new DoubleParameter("warCost", "WarCost", 0);
        // With the default 1, MasqAttActor's attack draw is compared against 1.
        pAttack = new DoubleParameter("pAttack", "pAttack", 1);
        // MasqAttActor defects only when its win probability is strictly above this value.
        attackThreshold= new DoubleParameter("attackThreshold", "attackThreshold", .5);
        isTorus = new BooleanParameter("isTorus", false);

        // Only parameters registered here can be assigned per run through SimpleParametersSetters
        // below.
        addParameters(new Parameter[] { seed, worldXSize, worldYSize, initPolarity, k, stddev, mean, initResPerProvince,
                resPerProvince, warCost, pAttack, attackThreshold, isTorus });

        switch (type) {
            case Step: {

                // Step runs: every warCost value paired with seeds 1 to 200; all other parameters
                // keep their defaults.
                int maxSeed = 200;
                ArrayList<Double> warCosts = new ArrayList<Double>();
                // Values come from repeated floating-point addition, so they carry rounding rather
                // than exact hundredths.
                for (double wc = 0; wc <= 0.1; wc += 0.01) {
                    warCosts.add(wc);
                }

                // warCost is the outer loop, so runs are grouped by cost, each group repeating the
                // same seeds.
                for (Double warCost : warCosts) {
                    for (int seed = 1; seed <= maxSeed; ++seed) {
                        SimpleParametersSetters run = new SimpleParametersSetters();
                        run.addParameter(this.seed, seed);
                        run.addParameter(this.warCost, warCost);
                        addRun(run);
                    }
                }

                break;
            }
            case Sweep: {

                // Each parameter combination in Sweep is repeated for seeds 1 to 50.
                int maxSeed = 50;

                // int params to investigate
                ArrayList<Integer> worldSizes = new ArrayList<Integer>();
                worldSizes.add(20);
                worldSizes.add(30);
                worldSizes.add(40);

                ArrayList<Integer> initPolarities = new ArrayList<Integer>();
                initPolarities.add(10);
                initPolarities.add(50);
                initPolarities.add(100);

                // double params to investigate
                ArrayList<Double> ks = new ArrayList<Double>();
                ks.add(3.0);
                ks.add(5.0);
                ks.add(7.0);

                ArrayList<Double> means = new ArrayList<Double>();
                means.add(-0.2);
                means.add(0.0);
                means.add(+0.2);

                ArrayList<Double> stddevs = new ArrayList<Double>();
                stddevs.add(0.5);
                stddevs.add(1.0);
                stddevs.add(1.5);

                ArrayList<Double> warCosts = new ArrayList<Double>();
                warCosts.add(0.0);
                warCosts.add(0.025);
                warCosts.add(0.05);

                // bool params to investigate
                ArrayList<Boolean> isToruss = new ArrayList<Boolean>();
                isToruss.add(false);
                isToruss.add(true);

                // Full factorial: 3×3×3×3×3×3×2 = 1458 combinations, times 50 seeds gives 72,900
                // runs.
                for (Integer worldSize : worldSizes) {
                    for (Integer initPolarity : initPolarities) {
                        for (Double k : ks) {
                            for (Double mean : means) {
                                for (Double stddev : stddevs) {
                                    for (Double warCost : warCosts) {
                                        for (Boolean isTorus : isToruss) {
                                            for (int seed = 1; seed <= maxSeed; ++seed) {

                                                // initResPerProvince, resPerProvince, pAttack and
                                                // attackThreshold are not set here, so Sweep runs
                                                // use their defaults.
                                                SimpleParametersSetters run = new SimpleParametersSetters();
                                                run.addParameter(this.seed, seed);
                                                // Both grid dimensions take the same value, so every
                                                // swept world is square.
                                                run.addParameter(worldXSize, worldSize);
                                                run.addParameter(worldYSize, worldSize);
                                                run.addParameter(this.initPolarity, initPolarity);
                                                run.addParameter(this.k, k);
                                                run.addParameter(this.mean, mean);
                                                run.addParameter(this.stddev, stddev);
                                                run.addParameter(this.warCost, warCost);
                                                run.addParameter(this.isTorus, isTorus);
                                                addRun(run);

                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }

                break;
            }
        }
    }

    public String getName() {
        return "OverconfidenceModel";
    }

    public OverconfidenceModel createModel() {
        // Passes this lab so the model can read the current parameter values.
        return new OverconfidenceModel(this);
    }

    @SuppressWarnings("unchecked")
    public void buildUI(OverconfidenceModel model, VisualSimulator simulator) {

        // Editable table of actors, shown as a configuration tab.
        JScrollPane table = new JScrollPane(ViewFactory.createTable(model.actors));
        simulator.addConfiguration("Actors", table, IconFactory.getTableEditIcon());

        // space view
        TwoDGridSpaceView spaceView = new TwoDGridSpaceView(model.grid, simulator);
        // provinces
        OneToManyMappingViewRenderer<Actor> provinceViewRenderer = new OneToManyMappingViewRenderer<Actor>(model.world,
                spaceView);
        provinceViewRenderer.addRenderer(new ProvinceRenderer(model.world));
        spaceView.addRenderer(provinceViewRenderer);

        // capitals
        OneToOneMappingViewRenderer<Actor> capitalViewRenderer = new OneToOneMappingViewRenderer<Actor>("Capitals",
                model.capitals, spaceView);
        capitalViewRenderer.addRenderer(new CapitalRenderer(model.capitals));
        spaceView.addRenderer(capitalViewRenderer);

        // borders
        BordersViewRenderer bordersRenderer = new BordersViewRenderer(spaceView, model.world, Color.black);
        spaceView.addRenderer(bordersRenderer);

        simulator.addSpace("Space", new AspectJPanel(spaceView), IconFactory.getMapIcon());

        // Each collector records one variable over time and feeds a chart added below.
        XYSeriesCollectionCollector polarityCollector = new XYSeriesCollectionCollector("Polarity",
                new Variable[] { new PolarityVariable() });
        XYSeriesCollectionCollector confidenceCollector = new XYSeriesCollectionCollector("Confidence",
                new Variable[] { new MedianConfidenceVariable() });

        // Image snapshots of the space view; registered at start, each step and finish.
        ImageCollector ic = new ImageCollector(spaceView, "overconf", 1);

        // The same collector objects serve start and every step, so the series begin at the
        // initial state and gain one point per step.
        simulator.setStartCollectors(new Collector[] { polarityCollector, confidenceCollector, ic });
        simulator.setStepCollectors(new Collector[] { polarityCollector, confidenceCollector, ic });
        simulator.setFinishCollectors(new Collector[] { ic });

        // process panels
        simulator.addProcess("Polarity", new ExtendedChartPanel(ViewFactory.createTimeSeriesChart(polarityCollector)));
        simulator.addProcess("Median confidence",
                new ExtendedChartPanel(ViewFactory.createTimeSeriesChart(confidenceCollector)));

    }

    /**
     * Batch output: Step writes start, per-step and finish files, while Sweep writes only one file
     * at finish.
     */
    public void setup(Simulator simulator) {

        switch (type) {
            case Step: {
                // Per-step rows identify the run by seed and warCost, the only parameters Step
                // varies, plus the current time and four summary measures.
                FileCollector stepCollector = new FileCollector(new File("overconf_step.txt"),
                        new Variable[]{seed, currentTime, warCost,
                                new PolarityVariable(),
                                new MedianConfidenceVariable(),
                                new AvConfidenceVariable(),
                                new WeightedAvConfidenceVariable()});
                // Final state with all parameter values except isTorus, which Step never changes
                // from its default.
                FileCollector finishCollector = new FileCollector(new File("overconf_finish.txt"),
                        new Variable[]{seed, currentTime, worldXSize, worldYSize, initPolarity, k, mean, stddev,
                                initResPerProvince, resPerProvince, warCost, pAttack, attackThreshold, new PolarityVariable(), new MedianConfidenceVariable(),
                                new AvConfidenceVariable(), new WeightedAvConfidenceVariable()});
                // Same columns as the finish file, recorded before the first step.
                FileCollector startCollector = new FileCollector(new File("overconf_start.txt"),
                        new Variable[]{seed, currentTime, worldXSize, worldYSize,
                                initPolarity, k, mean, stddev, initResPerProvince, resPerProvince, warCost, pAttack, attackThreshold,
                                new PolarityVariable(), new MedianConfidenceVariable(), new AvConfidenceVariable(), new WeightedAvConfidenceVariable()});

                simulator.setStartCollectors(new Collector[]{startCollector});
                simulator.setStepCollectors(new Collector[]{stepCollector});
                simulator.setFinishCollectors(new Collector[]{finishCollector});

                break;
            }
            case Sweep: {
                // One row per run at finish with every swept parameter, including isTorus, but no
                // time column.
                FileCollector finishCollector = new FileCollector(new File("overconf_sweep.txt"),
                        new Variable[]{seed, worldXSize, worldYSize,
                                initPolarity, k, mean, stddev, initResPerProvince, resPerProvince, warCost, pAttack, attackThreshold, isTorus,
                                new PolarityVariable(), new MedianConfidenceVariable(), new AvConfidenceVariable(), new WeightedAvConfidenceVariable()});

                simulator.setFinishCollectors(new Collector[]{finishCollector});

                break;
            }
        }

    }

    public static void main(String[] args) {
        // Starts a Step experiment and passes the command-line arguments to the simulator factory.
        SimulatorFactory.createSimulator(new OverconfidenceLab(Type.Step), args).setup();
    }

}
