/*
 * Sets up a GeoSIM4 run: it declares the seed and grid-size parameters, builds a fresh
 * Geosim4Model per run, and wires that model into a visual simulator. buildUI layers three cell
 * renderers over a 2D grid view and records time and polarity into a table and a time-series chart
 * at start and after every step. When the Java 3D native libraries load, it also adds a 3D terrain
 * view refreshed by a step collector. main hands the lab and the command-line arguments to
 * SimulatorFactory.
 */
package ch.ethz.icr.growlab.model.geosim4;

import ch.ethz.icr.growlab.collector.Collector;
import ch.ethz.icr.growlab.collector.TableModelCollector;
import ch.ethz.icr.growlab.collector.XYSeriesCollectionCollector;
import ch.ethz.icr.growlab.model.geomodel.threedee.SimpleElevationModel;
import ch.ethz.icr.growlab.model.geomodel.threedee.View3DPanel;
import ch.ethz.icr.growlab.model.geosim4.threedee.GeosimModel;
import ch.ethz.icr.growlab.model.geosim4.threedee.Object2DGridFile;
import ch.ethz.icr.growlab.parameter.IntegerParameter;
import ch.ethz.icr.growlab.parameter.Parameter;
import ch.ethz.icr.growlab.resources.IconFactory;
import ch.ethz.icr.growlab.simulator.Simulator;
import ch.ethz.icr.growlab.simulator.SimulatorFactory;
import ch.ethz.icr.growlab.simulator.VisualSimulator;
import ch.ethz.icr.growlab.swing.AspectJPanel;
import ch.ethz.icr.growlab.swing.ExtendedChartPanel;
import ch.ethz.icr.growlab.variable.AbstractVariable;
import ch.ethz.icr.growlab.variable.Variable;
import ch.ethz.icr.growlab.view.OneToOneMappingViewRenderer;
import ch.ethz.icr.growlab.view.TwoDGridSpaceView;
import ch.ethz.icr.growlab.view.ViewFactory;

import javax.swing.JScrollPane;

/**
 * GeoSIM4 lab controller.
 */
public class Geosim4Lab extends GeosimLab<Geosim4Model> {

    /**
     * Polarity is the current number of sovereign actors, read as the size of the model's
     * sovActors collection.
     */
    protected Variable<Integer, Geosim4Model> polarity = new AbstractVariable<Integer, Geosim4Model>(Integer.class, "polarity", "Polarity") {
        @Override
        public Integer getValue(Geosim4Model model) {
            return model.sovActors.size();
        }
    };

    public Geosim4Lab() {
        // Defaults are seed 10 and a 30 by 30 grid.
        seed = new IntegerParameter("seed", "Random seed", 10);
        worldSizeX = new IntegerParameter("worldXSize", "Grid width", 30);
        worldSizeY = new IntegerParameter("worldYSize", "Grid height", 30);
        addParameters(new Parameter[]{seed, worldSizeX, worldSizeY});
    }

    public String getName() {
        return "Geosim 4";
    }

    @Override
    public Geosim4Model createModel() {

        // The model receives the lab so it can read parameter values such as worldSizeX and
        // worldSizeY.
        Geosim4Model model = new Geosim4Model(this);

        return model;
    }

    @Override
    public void buildUI(Geosim4Model model, VisualSimulator simulator) {

        // build space viewer
        TwoDGridSpaceView spaceView = new TwoDGridSpaceView(model.space, simulator);
        // add province renderers
        OneToOneMappingViewRenderer<Actor> lvr = new OneToOneMappingViewRenderer("Provinces", model.mapping, spaceView);
        // All three renderers are attached to the same provinces layer, and each draws one aspect
        // of an actor's cell.
        lvr.addRenderer(new ProvinceRenderer(model));
        lvr.addRenderer(new CapitalRenderer());
        lvr.addRenderer(new BordersRenderer(model.space, model.mapping));
        spaceView.addRenderer(lvr);
        simulator.addSpace("Space", new AspectJPanel(spaceView), IconFactory.getMapIcon());

        // show time series
        TableModelCollector tableCollector = new TableModelCollector(new Variable[]{currentTime, polarity});
        XYSeriesCollectionCollector polarityCollector = new XYSeriesCollectionCollector("Polarity", new Variable[]{polarity});

        // connect table and charts to simulator
        simulator.setStartCollectors(new Collector[]{tableCollector, polarityCollector});
        simulator.setStepCollectors(new Collector[]{tableCollector, polarityCollector});

        simulator.addProcess("Polarity", new ExtendedChartPanel(ViewFactory.createTimeSeriesChart(polarityCollector)));

        // create and connect a 3D view
        try {
            final View3DPanel view3DPanel = new View3DPanel(1024, 768);
            SimpleElevationModel terrain = new SimpleElevationModel(new Object2DGridFile(model, model.space, model.mapping));
            view3DPanel.load(terrain, new GeosimModel(model, model.space, model.mapping, terrain));
            view3DPanel.setRendering(true);
            simulator.addSpace("3D", view3DPanel, IconFactory.getMapIcon());
            // This collector records no data; it only refreshes the 3D panel after each step.
            Collector<Geosim4Model> collector3D = new Collector<Geosim4Model>() {
                @Override
                public void record(Geosim4Model model, Simulator simulator) {
                    if (view3DPanel != null) {
                        view3DPanel.update();
                    }
                }
            };
            simulator.addStepCollectors(new Collector[]{collector3D});
        } catch (UnsatisfiedLinkError e) {
            System.out.println("Java 3D not available");
        }

        // The table tab is added whether or not the 3D view could be created.
        simulator.addProcess("Table", new JScrollPane(
                ViewFactory.createTable(tableCollector)), IconFactory.getChartCurveIcon());

    }

    public static void main(String[] args) {
        SimulatorFactory.createSimulator(new Geosim4Lab(), args).setup();
    }

}
