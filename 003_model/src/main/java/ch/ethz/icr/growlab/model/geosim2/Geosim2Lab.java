package ch.ethz.icr.growlab.model.geosim2;

import ch.ethz.icr.growlab.collector.Collector;
import ch.ethz.icr.growlab.collector.PowerLawSeriesCollector;
import ch.ethz.icr.growlab.collector.TableModelCollector;
import ch.ethz.icr.growlab.collector.XYSeriesCollectionCollector;
import ch.ethz.icr.growlab.model.geosim4.Actor;
import ch.ethz.icr.growlab.model.geosim4.BordersRenderer;
import ch.ethz.icr.growlab.model.geosim4.CapitalRenderer;
import ch.ethz.icr.growlab.model.geosim4.GeosimLab;
import ch.ethz.icr.growlab.model.geosim4.War;
import ch.ethz.icr.growlab.parameter.BooleanParameter;
import ch.ethz.icr.growlab.parameter.DoubleParameter;
import ch.ethz.icr.growlab.parameter.IntegerParameter;
import ch.ethz.icr.growlab.parameter.Parameter;
import ch.ethz.icr.growlab.resources.IconFactory;
import ch.ethz.icr.growlab.simulator.SimulatorFactory;
import ch.ethz.icr.growlab.simulator.VisualSimulator;
import ch.ethz.icr.growlab.swing.AspectJPanel;
import ch.ethz.icr.growlab.swing.ExtendedChartPanel;
import ch.ethz.icr.growlab.variable.AbstractVariable;
import ch.ethz.icr.growlab.variable.Variable;
import ch.ethz.icr.growlab.view.OneToOneMappingViewRenderer;
import ch.ethz.icr.growlab.view.TwoDGridSpaceView;
import ch.ethz.icr.growlab.view.ViewFactory;

import java.awt.Color;
import java.text.DecimalFormat;
import java.util.ArrayList;

import javax.swing.JScrollPane;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.annotations.XYAnnotation;
import org.jfree.chart.annotations.XYLineAnnotation;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.plot.XYPlot;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;

/**
 * Lab for the Geosim 2 model. It holds the parameters, builds the map and chart views, and keeps a
 * running log-log plot of war sizes with a least-squares fit.
 */
public class Geosim2Lab extends GeosimLab<Geosim2Model> {

    // Operational parameters (seed, worldSizeX, worldSizeY) are GeosimLab's

    // Control parameters
    boolean createSystem;
    int initPolarity;

    // Battle parameters
    /** Probability of trying an unprovoked attack */
    DoubleParameter prAttack;
    /** Probability of picking the smallest enemy or a random one */
    double prWeakest;
    /** If set, the prolongation of battles is typical of an attrition campaign */
    boolean campaigns;
    /** The probability that an overmatched defender drops out of a campaign */
    double prDropCampaign;

    /** Superiority threshold */
    DoubleParameter sup;
    /** Superiority logistical slope */
    DoubleParameter supC;
    /** Std deviation of superiority */
    double supSD;
    /** Victory threshold */
    DoubleParameter vict;
    /** Logistical slope in victory probability as a function of superiority */
    DoubleParameter victC;
    /** Cost of war */
    double warCost;
    /** Probability that a battle ends in stalemate */
    DoubleParameter probStalemate;
    /** Prob that a defender tries to make peace at battle start */
    double prPeace;
    /** Proportion of fungible front-allocated resources */
    DoubleParameter mobil;
    /** Mean military resources */
    double mRes;
    /** Std deviation of military resources */
    double sRes;
    /** Mean agricultural harvest */
    double mHarvest;
    /** Std deviation of agricultural harvest */
    double sHarvest;
    /** If set, two-front wars are endogenous to adjacency with both polarities */
    boolean activeNeighs;
    /** Proportion of old enemies that are dropped and replaced at war start */
    double dropActive;
    /** Probability of two-front wars */
    DoubleParameter prTwoFront;

    // Alliance parameters
    /** Alliances */
    BooleanParameter alliances;
    /** Lowest threshold for invocation of alliance */
    DoubleParameter minThreat;
    /** Prob of allies honoring their obligation */
    DoubleParameter prOblig;
    /** Deterred states' perception of allies' contribution */
    DoubleParameter contrib;

    // Regime parameters
    /** Switch for democracy mode */
    BooleanParameter democracy;
    /** If set, the initial stage is placed under stationary rules of the Dem model */
    boolean initDemBias;
    /** The degree of democratic exploitation in the initial stage */
    double demShockBias;
    /** Initial proportion of democracies */
    DoubleParameter propDem;
    /** Switch for adaptive regime change */
    BooleanParameter democratization;
    /** Probability of a coup */
    double prCoup;
    double prDemocratize;
    /** Switch for collective security mechanism */
    DoubleParameter collSec;
    /** Relative defensive efficiency of democracy */
    double demBias;
    /** Switch for secession mechanism */
    boolean secession;

    // Economy parameters
    /** The rate at which taxes increase from uncontrolled to controlled territory */
    double taxRate;
    /** Treat resources as distributed from capitals */
    boolean distRes;
    double prHegemon;
    /** Rate of probabilistic shift of a location to nearby or to far-away parts of an actor */
    double distGrad;
    /** Factor by which resources drop off with distance from capital */
    double distDrop;
    /** Std deviation of the distance-dependent drop factor */
    double distDropSD;
    /** The slope of the dependence of resources on territory */
    double distSlope;
    /** The relative offset of actor territory's effect on resources */
    double distOffset;
    /** Treat resources as gradually changing from contested to captured territory */
    boolean terrRes;
    /** Percentage of gradual change to new resource allocation */
    double resChange;

    // Display & Output
    /** If set, battles involving states that are part of war nodes in a war shadow are counted as wars */
    boolean warCounting;
    /** The length of war shadows */
    int maxShadow;

    // Shocks
    /** Time period when stationary period starts after initial dynamic period */
    DoubleParameter startStationary;
    /** Relative size of a technological shock; 1 = no shock */
    DoubleParameter shockSize;
    /** Probability of a technological shock in each time period */
    DoubleParameter pShock;

    /** Switch for showing wars in a different colour */
    boolean showWars;
    /** The cycle after which actions and simulation ends */
    int runUntil;
    /** Output mode; NO_OUTPUT suppresses the console output */
    int outputMode;

    /** Start of the regression for power law estimation */
    double x1; // = 2.5

    private boolean claimEvent;

    boolean isBatchRun;

    public final static int C = 0;
    public final static int D = 1;

    // Output codes
    public final static double MAX_DOUBLE = Double.MAX_VALUE;
    /**
     * When outputMode equals this, plotPoints prints no R² line to the console.
     */
    public static final int NO_OUTPUT = -9;

    // Record types
    private static final int SEVERITY = 0;
    public static final int DURATION = 1;
    public static final int EXTENT = 2;
    public static final int ED = 3;
    public static final int MAGNITUDE = 4;

    XYSeriesCollection collection;
    JFreeChart powerChart; // Power law distribution of war sizes
    XYSeriesCollection powerCollection;
    private ArrayList<PowerPoint> powerList;
    private int warCounter;
    private War currentWar;

    /**
     * Only the parameters passed to addParameters are registered; every other setting below is a
     * plain field fixed in code.
     */
    public Geosim2Lab() {
        // Parameters shown in the GUI
        seed = new IntegerParameter("seed", "Random seed", 5);
        worldSizeX = new IntegerParameter("worldXSize", "Grid width", 50);
        worldSizeY = new IntegerParameter("worldYSize", "Grid height", 50);

        sup = new DoubleParameter("sup", "Superiority threshold", 3.0);
        supC = new DoubleParameter("supC", "Superiority logistical slope", 20.0);
        vict = new DoubleParameter("vict", "Victory threshold", 3.0);
        victC = new DoubleParameter("victC", "Victory logistical slope", 20.0);
        probStalemate = new DoubleParameter("probStalemate", "Prob. of battle ending in stalemate", 0.1);
        prAttack = new DoubleParameter("prAttack", "Prob. of trying unprovoked attack", 0.01);
        prTwoFront = new DoubleParameter("prTwoFront", "Prob. if two-front wars", 0.0);
        mobil = new DoubleParameter("mobil", "Proportion of fungible front-allocated resources", 0.5);
        democratization = new BooleanParameter("democratization", "Switch for adaptive regime change", false);
        democracy = new BooleanParameter("democracy", "Switch for democracy mode", false);
        collSec = new DoubleParameter("collSec", "Switch for collective security mechanism", 0.0);
        alliances = new BooleanParameter("alliances", "Switch for alliance mechanism", false);
        minThreat = new DoubleParameter("minThreat", "Lowest threshold for invocation of alliance", -2.8);
        prOblig = new DoubleParameter("prOblig", "Prob. of allies' making good of their obligation", 0.5);
        contrib = new DoubleParameter("contrib", "Deterred states' perception of allies' contribution", 0.5);
        propDem = new DoubleParameter("propDem", "Initial proportion of democracies", 0.1);
        startStationary = new DoubleParameter("startStationary", "Time period when the stationary period starts after initial phase", 500.0);
        shockSize = new DoubleParameter("shockSize", "Prop. size of technological shocks (1.0 = no shock)", -20.0);
        pShock = new DoubleParameter("pShock", "Prob. of technological shock in each time period", 0.0001);

        addParameters(new Parameter[]{seed, worldSizeX, worldSizeY, sup, supC, vict, victC, probStalemate, prAttack, prTwoFront, mobil, democratization, democracy, collSec, alliances, minThreat, prOblig, contrib, propDem, startStationary, shockSize, pShock});

        /* Control parameters */
        createSystem = true;
        initPolarity = 200;

        /* Parameters in the battle */
        prWeakest = 0;
        campaigns = true;
        prDropCampaign = 0.2;
        supSD = 0;
        warCost = 0.1;
        prPeace = 0;
        activeNeighs = true;
        dropActive = 0.1;

        /* Alliance parameters */
        boolean unifyCutoff = false;
        /* Regime parameters */
        initDemBias = false;
        demShockBias = 1;
        demBias = 1;
        prCoup = 0.001;
        prDemocratize = 0.002;
        secession = false;
        /* Economy parameters */
        taxRate = 1;
        distRes = true;
        terrRes = true;
        mRes = 100;
        sRes = 50;
        mHarvest = 1;
        sHarvest = 5;
        prHegemon = 0.2;
        distGrad = 0;
        distDrop = 2;
        distDropSD = 0;
        distSlope = 3;
        distOffset = 0.1;
        resChange = 0.01;
        /* Display & Output */
        showWars = true;
        warCounting = true;
        maxShadow = 20;
        runUntil = 10500;

        // On the log10 axis 2.5 means only wars of size 10^2.5, about 316 or more, enter the
        // regression.
        x1 = 2.5; // Lower bound of log war size for the regression line
        outputMode = 0;

        claimEvent = false;
        boolean structEvent = false;

        isBatchRun = false;
    }

    public String getName() {
        return "Geosim 2";
    }

    @Override
    public Geosim2Model createModel() {
        return new Geosim2Model(this);
    }

    @Override
    public void buildUI(final Geosim2Model model, VisualSimulator simulator) {
        collection = new XYSeriesCollection();
        powerCollection = new XYSeriesCollection();
        // getValue has side effects: each call counts one war and adds its size to powerList. It
        // must therefore run exactly once per war. The first call adds a point but does not plot.
        powerLawSeriesCollector = new PowerLawSeriesCollector("s",
            new AbstractVariable<Double, Geosim2Model>(Double.class, "War Size") {
                @Override
                public Double getValue(Geosim2Model model) {
                    warCounter++;
                    // The size comes from War's static state, not from the model passed in.
                    int warSize = War.getWarSize();
                    // warCounter > 1 skips redrawing for the very first war.
                    addPoint(warSize, warCounter > 1);
                    return (double) warSize;
                }
            });

        // Created after the collector, which is safe only because getValue does not run until the
        // simulation steps.
        powerList = new ArrayList<PowerPoint>();

        // Create space view and add map activity layer to it
        TwoDGridSpaceView spaceView = new TwoDGridSpaceView(model.space, simulator);
        // Create and add provinces map layer
        OneToOneMappingViewRenderer<Actor> lvr = new OneToOneMappingViewRenderer<Actor>("Provinces", model.mapping, spaceView);
        // Renderers draw in this order. The province fill comes first so it does not cover the
        // capital dot or the borders.
        lvr.addRenderer(new ProvinceRenderer(model));
        lvr.addRenderer(new CapitalRenderer());
        lvr.addRenderer(new BordersRenderer(model.space, model.mapping));
        spaceView.addRenderer(lvr);
        // Add space to simulator
        simulator.addSpace("Space", new AspectJPanel(spaceView, worldSizeX.getValue(model), worldSizeY.getValue(model)), IconFactory.getMapIcon());

        // ** Power law
        simulator.addProcess("War sizes", new ExtendedChartPanel(ViewFactory.createPowerLawPlot(powerLawSeriesCollector)));

        // ** Table
        TableModelCollector tableCollector = new TableModelCollector(new Variable[]{currentTime, polarity});

        // ** Time series chart
        XYSeriesCollectionCollector polarityCollector = new XYSeriesCollectionCollector("Polarity", new Variable[]{polarity});
        // The same collectors run at start and on every step, so the table and polarity chart
        // include the initial state.
        simulator.setStartCollectors(new Collector[]{tableCollector, polarityCollector});
        simulator.setStepCollectors(new Collector[]{tableCollector, polarityCollector});
        simulator.addProcess("Polarity", new ExtendedChartPanel(ViewFactory.createTimeSeriesChart(polarityCollector)));

        // ** Add war sizes graph to simulator
        powerCollection.addSeries(new XYSeries("Values", false));
        // The axes are log10 of war size and log10 of the fraction of wars at least that large.
        powerChart = ChartFactory.createScatterPlot("", "log s", "log Pr(S > s)", powerCollection, PlotOrientation.VERTICAL, false, false, false);
        powerChart.setBackgroundPaint(Color.white);
        simulator.addProcess("War sizes", new ChartPanel(powerChart), IconFactory.getChartCurveIcon());
        // Add table process
        simulator.addProcess("Table", new JScrollPane(ViewFactory.createTable(tableCollector)), IconFactory.getChartCurveIcon());
    }

    /**
     * One point of the empirical complementary distribution: size and the share of recorded wars
     * with size >= it.
     */
    final class PowerPoint {
        final long size;
        double cumulProb;

        public PowerPoint(long s) {
            size = s;
        }

        /**
         * Counts the point itself, so cumulProb is always in (0, 1] and its log is finite.
         * Example: sizes 5, 10, 10, 20 give the point 10 a value of 3/4 = 0.75.
         */
        public final void calcProb() {
            int n = 0;
            for (int i = 0; i < powerList.size(); i++) {
                PowerPoint point = powerList.get(i);
                if (point.size >= size) {
                    n++;
                }
            }
            cumulProb = (double) n / powerList.size();
        }
    }

    /**
     * Redraws every point in log10-log10 space and fits y = a + b·x by least squares over points
     * with x >= x1.
     */
    private void plotPoints() {
        int linePoints = 0;
        double sx = 0.0;
        double sy = 0.0;
        double sxx = 0.0;
        double sxy = 0.0;
        // x2 ends as the largest x seen but never less than x1 + 1, so the fitted line always
        // spans at least one decade.
        double x2 = x1 + 1;
        PowerPoint point;
        powerCollection.getSeries(0).clear();
        for (int i = 0; i < powerList.size(); i++) {
            point = powerList.get(i);
            // size is always positive because addPoint rejects s <= 0, so the log is defined.
            double x = Math.log(point.size) / Math.log(10.0);
            double y = Math.log(point.cumulProb) / Math.log(10.0);
            powerCollection.getSeries(0).add(x, y);
            if (x >= x1) {
                linePoints++;
                sx += x;
                sy += y;
                sxx += x * x;
                sxy += x * y;
            }
            if (x > x2) {
                x2 = x;
            }
        }
        // Draw regression line
        if (linePoints > 5) {
            // Ordinary least-squares slope. If every fitted x is equal the denominator is 0.
            double b = (linePoints * sxy - sx * sy) / (linePoints * sxx - sx * sx);
            double a = (sy - b * sx) / linePoints;
            XYPlot plot = (XYPlot) powerChart.getPlot();
            // Old annotations are cleared so only the latest regression line is shown.
            for (Object o : plot.getAnnotations()) {
                XYAnnotation ann = (XYAnnotation) o;
                plot.removeAnnotation(ann);
            }
            XYLineAnnotation line = new XYLineAnnotation(x1, a + b * x1, x2, a + b * x2);
            plot.addAnnotation(line);
            // R² = 1 − SSE/SST over the points beyond x1. It is printed with the number of fitted
            // points.
            double eSum = 0.0;
            double ySum = 0.0;
            double yMean = sy / linePoints;
            for (int i = 0; i < powerList.size(); i++) {
                point = powerList.get(i);
                double x = Math.log(point.size) / Math.log(10.0);
                double y = Math.log(point.cumulProb) / Math.log(10.0);
                if (x > x1) {
                    double yHat = a + b * x;
                    eSum += (y - yHat) * (y - yHat);
                    ySum += (y - yMean) * (y - yMean);
                }
            }
            double r2 = 1 - eSum / ySum;
            if (outputMode != NO_OUTPUT) System.out.print(" [" + new DecimalFormat("#.000").format(r2) + " " + linePoints + " ] ");
        }
    }

    /**
     * Sizes of 0 or less are dropped, since log10 of them is undefined. Adding one point changes
     * every share's denominator, so all points are recomputed. This costs O(n²) per call.
     */
    public void addPoint(long s, boolean show) {
        if (s > 0) {
            powerList.add(new PowerPoint(s));
            for (int i = 0; i < powerList.size(); i++) {
                PowerPoint point = powerList.get(i);
                point.calcProb();
            }
            if (show) plotPoints();
        }
    }

    public static void main(String[] args) {
        SimulatorFactory.createSimulator(new Geosim2Lab(), args).setup();
    }

    /**
     * Polarity is the number of sovereign actors currently in the model.
     */
    protected Variable<Integer, Geosim2Model> polarity = new AbstractVariable<Integer, Geosim2Model>(Integer.class, "polarity", "Polarity") {
        @Override
        public Integer getValue(Geosim2Model model) {
            return model.sovActors.size();
        }
    };

    protected PowerLawSeriesCollector powerLawSeriesCollector;
}
