package ch.ethz.icr.growlab.model.geosim0;

import ch.ethz.icr.growlab.collector.Collector;
import ch.ethz.icr.growlab.collector.FileCollector;
import ch.ethz.icr.growlab.collector.TableModelCollector;
import ch.ethz.icr.growlab.collector.XYSeriesCollectionCollector;
import ch.ethz.icr.growlab.lab.AbstractLab;
import ch.ethz.icr.growlab.parameter.DoubleParameter;
import ch.ethz.icr.growlab.parameter.IntegerParameter;
import ch.ethz.icr.growlab.parameter.Parameter;
import ch.ethz.icr.growlab.resources.IconFactory;
import ch.ethz.icr.growlab.simulator.Simulator;
import ch.ethz.icr.growlab.simulator.SimulatorFactory;
import ch.ethz.icr.growlab.simulator.VisualSimulator;
import ch.ethz.icr.growlab.space.twod.TwoDSpaceFactory;
import ch.ethz.icr.growlab.swing.AspectJPanel;
import ch.ethz.icr.growlab.swing.ExtendedChartPanel;
import ch.ethz.icr.growlab.variable.AbstractVariable;
import ch.ethz.icr.growlab.variable.Variable;
import ch.ethz.icr.growlab.view.OneToOneMappingViewRenderer;
import ch.ethz.icr.growlab.view.TwoDSpaceView;
import ch.ethz.icr.growlab.view.ViewFactory;

import java.io.File;

import javax.swing.JScrollPane;

/**
 * Geosim 0 experiment.
 *
 */
public class Geosim0Lab extends AbstractLab<Geosim0Model> {

    /** used to store the used random seed */
    IntegerParameter seed;

    /** space parameters */
    TwoDSpaceFactory.Parameters spaceParameters = new TwoDSpaceFactory.Parameters();

    /** initial polarity */
    IntegerParameter initPolarity;

    /** probability of random attacks */
    DoubleParameter probAttack;

    /** superiority factor */
    DoubleParameter superiorityThreshold;

    /** logistic slope */
    DoubleParameter superioritySlope;

    /** how fungible are the resources at the front */
    DoubleParameter propMobileResources;

    /** trust level at or below which a neighbor is taken as a threat */
    double minThreat;
    /** the amount of time steps to run the simulation */
    int runUntil;
    /** Whether to copy neighbor-held res's here on propagation */
    boolean claimEvent;
    /** Whether to feed res's each step 'continuously' as opposed to discretely upon standard propagation */
    boolean cumulRes;
    /** The tax rate collected from provinces in cumulative mode */
    double taxRate;
    /** amount of resources to be lost on attack */
    double warCost;

    /** stores the average amount of resources each land tile produces */
    public double mHarvest;
    /** stores the resource deviation of the resource generation */
    public double sHarvest;
    /** Whether winning side in a war fully annexes the loser */
    boolean decisiveBattles;

    // -----------------------------------------------------
    // * variables
    // -----------------------------------------------------

    /** global polarity variable */
    protected Variable<Integer, Geosim0Model> polarity = new AbstractVariable<Integer, Geosim0Model>(Integer.class, "polarity", "Polarity") {
        @Override
        public Integer getValue(Geosim0Model model) {
            // Polarity is the number of sovereign states.
            return model.sovActors.size();
        }
    };

    /** global security variable */
    protected Variable<Double, Geosim0Model> security = new AbstractVariable<Double, Geosim0Model>(Double.class, "security", "Security") {
        // Security is the share of grid cells belonging to secure states: 450 secure cells on the
        // default 30x30 grid gives 0.5. numSecureActors is built up in perceive.
        @Override
        public Double getValue(Geosim0Model model) {
            // share of secure actors over all cells
            return (double) model.numSecureActors / (spaceParameters.worldSizeX.getValue(model) * spaceParameters.worldSizeY.getValue(model));
        }
    };

    /** creates a new simulation */
    public Geosim0Lab() {

        seed = new IntegerParameter("seed", "Random seed", 1);

        // The default is a 30x30 grid with a von Neumann radius of 1, so each cell has at most 4
        // neighbors.
        spaceParameters.worldSizeX.setDefaultValue(30);
        spaceParameters.worldSizeY.setDefaultValue(30);
        spaceParameters.topology.setDefaultValue(TwoDSpaceFactory.Topology.Grid);
        spaceParameters.neighborhood.setDefaultValue(TwoDSpaceFactory.Neighborhood.VonNeumann);
        spaceParameters.radius.setDefaultValue(1);

        initPolarity = new IntegerParameter("initPolarity", "Initial polarity", 180);
        probAttack = new DoubleParameter("probAttack", "Probability of trying unprovoked attack", 0.2);
        superiorityThreshold = new DoubleParameter("superiorityThreshold", "Superiority threshold", 3.0);
        // Slope 0 selects the deterministic ratio test in strongerThan.
        superioritySlope = new DoubleParameter("superioritySlope", "Superiority logistical slope", 0.0);
        // At 1.0 all resources are mobile and the fixed per-front share is 0.
        propMobileResources = new DoubleParameter("propMobileResources", "Proportion of fungible front-allocated resources", 1.0); // 0.0 disconnects fronts

        addParameters(new Parameter[] { seed, initPolarity, probAttack, superiorityThreshold, superioritySlope, propMobileResources });
        addParameters(spaceParameters);

        // fixed defaults not exposed as parameters
        cumulRes = true;
        warCost = 0.1;
        // With taxRate 1.0 the capital takes the whole provincial harvest. With sHarvest 0 every
        // harvest is exactly mHarvest.
        taxRate = 1.0;
        mHarvest = 1.0;
        sHarvest = 0;
        decisiveBattles = true;

        // Derived from the default threshold (giving -3.0), not from its current value, so
        // changing superiorityThreshold leaves minThreat unchanged.
        minThreat = - (Double)superiorityThreshold.getDefaultValue();
        runUntil = 10000;
        stoppingTime.setDefaultValue((double) runUntil);

        // claim mode disabled
        claimEvent = false;

    }

    /** the laboratory name */
    public String getName() {
        return "Geosim 0";
    }

    /** creates the model */
    @Override
    public Geosim0Model createModel() {
        return new Geosim0Model(this);
    }

    /** basic simulator setup */
    public void setup(Simulator simulator) {
        // Each step writes seed, time, polarity and security to geosim0.txt, resolved against the
        // working directory.
        simulator.setStepCollectors(new Collector[] {
                new FileCollector(new File("geosim0.txt"), new Variable[] { (Variable) seed, (Variable) currentTime, polarity, security })
        });
    }

    /** creates the simulator's visual interface */
    @Override
    public void buildUI(Geosim0Model model, VisualSimulator simulator) {

        TwoDSpaceView spaceView = ViewFactory.createTwoDSpaceView(model.space, simulator);

        // Renderers draw in the order added: fill, then capital dot, then borders on top.
        OneToOneMappingViewRenderer<Actor> lvr = new OneToOneMappingViewRenderer<Actor>("Provinces", model.mapping, spaceView);
        lvr.addRenderer(new ProvinceRenderer());
        lvr.addRenderer(new CapitalRenderer());
        lvr.addRenderer(new BordersRenderer(model.space, model.mapping));
        spaceView.addRenderer(lvr);

        simulator.addSpace("Space", new AspectJPanel(spaceView), IconFactory.getMapIcon());

        // collectors
        TableModelCollector tableCollector = new TableModelCollector(new Variable[] { (Variable) currentTime, polarity, security });
        XYSeriesCollectionCollector polarityCollector = new XYSeriesCollectionCollector("Polarity", new Variable[] { polarity });
        XYSeriesCollectionCollector securityCollector = new XYSeriesCollectionCollector("Security", new Variable[] { security });
        // The same collectors are used at start and on each step, so charts and table include the
        // initial state.
        simulator.setStartCollectors(new Collector[] { tableCollector, polarityCollector, securityCollector });
        simulator.setStepCollectors( new Collector[] { tableCollector, polarityCollector, securityCollector });

        // graphic views of variables
        simulator.addProcess("Polarity", new ExtendedChartPanel( ViewFactory.createTimeSeriesChart(polarityCollector)));
        simulator.addProcess("Security", new ExtendedChartPanel( ViewFactory.createTimeSeriesChart(securityCollector)));
        simulator.addProcess("Table", new JScrollPane(ViewFactory.createTable(tableCollector)), IconFactory.getChartCurveIcon());
    }

    /** main method to run the simulation as a java application */
    public static void main(String[] args) {
        SimulatorFactory.createSimulator(new Geosim0Lab(), args).setup();
    }

}
