/*
 * Sets up the lab of groups in conflict with their governments. It declares the parameters, the
 * variables that read the model's current action or count the groups in conflict, and the batch of
 * runs. The startStopCollector field is shared with GCWModel, and two methods replace it.
 * setupBatch points it at a file and buildUI at a fresh table, so the events go to whichever of
 * the two was assigned last. buildUI also wires the map layers, the conflict chart and the tables
 * onto the visual simulator.
 */
package ch.ethz.icr.growlab.model.gcw;

import ch.ethz.icr.growlab.collector.Collector;
import ch.ethz.icr.growlab.collector.FileCollector;
import ch.ethz.icr.growlab.collector.TableModelCollector;
import ch.ethz.icr.growlab.collector.XYSeriesCollectionCollector;
import ch.ethz.icr.growlab.lab.AbstractLab;
import ch.ethz.icr.growlab.model.geomodel.Capital;
import ch.ethz.icr.growlab.model.geomodel.Identity;
import ch.ethz.icr.growlab.model.geomodel.renderer.CapitalRenderer;
import ch.ethz.icr.growlab.model.geomodel.renderer.GroupRenderer;
import ch.ethz.icr.growlab.model.geomodel.renderer.IdentityRenderer;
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
import ch.ethz.icr.growlab.swing.AspectJPanel;
import ch.ethz.icr.growlab.swing.ExtendedChartPanel;
import ch.ethz.icr.growlab.variable.AbstractVariable;
import ch.ethz.icr.growlab.variable.Variable;
import ch.ethz.icr.growlab.view.BordersViewRenderer;
import ch.ethz.icr.growlab.view.MappingViewRenderer;
import ch.ethz.icr.growlab.view.OneToOneMappingViewRenderer;
import ch.ethz.icr.growlab.view.TwoDGridSpaceView;
import ch.ethz.icr.growlab.view.ViewFactory;
import ch.ethz.icr.growlab.view.ViewRendererController;

import java.awt.Color;
import java.io.File;

import javax.swing.JScrollPane;

/**
 * Groups in conflict with their governments (GCW). Real replays the conflicts of the dyad data,
 * year by year from the start time; Model starts and ends them at random.
 */
public class GCWLab extends AbstractLab<GCWModel> {

    final IntegerParameter seed = new IntegerParameter("seed", "Random seed", 1);

    ProcessorFactory.Parameters processorParameters = new ProcessorFactory.Parameters();

    /**
     * Real is the default, so a run with no other setting replays the data.
     */
    final EnumParameter<GCWModel.Type> simulationType = new EnumParameter<GCWModel.Type>(GCWModel.Type.class,
            "simulationType", "Conflicts from the data (Real) or drawn at random (Model)", GCWModel.Type.Real);

    /** A group starts a conflict with probability S times this */
    final DoubleParameter probAttack = new DoubleParameter("probAttack", "Probability of starting a conflict", 0.5);

    /** A conflict ends with probability (1 - S) times this */
    final DoubleParameter probStop = new DoubleParameter("probStop", "Probability of ending a conflict", 0.2);

    // the event that GCWModel has just carried out
    final Variable<String, GCWModel> event = new AbstractVariable<String, GCWModel>(String.class, "event", "Event") {
        @Override
        public String getValue(GCWModel model) {
            // Reads the action that the model carried out last. country, group and egip below read
            // the same action, so the values in one collector row all describe one event.
            return model.currentAction.getEvent();
        }
    };

    final Variable<String, GCWModel> country = new AbstractVariable<String, GCWModel>(String.class, "country", "Country") {
        @Override
        public String getValue(GCWModel model) {
            return model.currentAction.getCountry();
        }
    };

    final Variable<String, GCWModel> group = new AbstractVariable<String, GCWModel>(String.class, "group", "Group") {
        @Override
        public String getValue(GCWModel model) {
            return model.currentAction.getGroup();
        }
    };

    final Variable<String, GCWModel> egip = new AbstractVariable<String, GCWModel>(String.class, "egip", "Government") {
        @Override
        public String getValue(GCWModel model) {
            return model.currentAction.getEgip();
        }
    };

    /** The number of groups in conflict */
    final Variable<Integer, GCWModel> conflicts = new AbstractVariable<Integer, GCWModel>(Integer.class, "conflicts", "Groups in conflict") {
        @Override
        public Integer getValue(GCWModel model) {
            // Makes a full pass over the group layer on each call, so each record by the table and
            // chart collectors costs one pass; a layer with no groups gives 0.
            int count = 0;
            for (SimpleGCWGroup g : model.getGroups().getLayer().orderedIterator()) {
                if (g.isInConflict()) {
                    count++;
                }
            }
            return count;
        }
    };

    /** GCWModel records every start and end of a conflict here, right after it happens */
    Collector startStopCollector = new TableModelCollector(currentTime, event, country, group, egip);

    public GCWLab() {
        // the years of the dyad data
        stoppingTime.setDefaultValue(20.0);
        addParameters(new Parameter<?>[]{stoppingTime, seed, simulationType, probAttack, probStop});
        addParameters(processorParameters);

        // a batch replays the data once and draws the conflicts with five seeds
        SimpleParametersSetters real = new SimpleParametersSetters();
        real.addParameter(simulationType, GCWModel.Type.Real);
        addRun(real);
        // Seeds 1 to 5 give five Model runs; with the Real run that makes six runs per batch.
        for (int s = 1; s <= 5; s++) {
            SimpleParametersSetters setters = new SimpleParametersSetters();
            setters.addParameter(simulationType, GCWModel.Type.Model);
            setters.addParameter(seed, s);
            addRun(setters);
        }
    }

    public String getName() {
        return "Groups, governments and civil wars";
    }

    /**
     * Each call makes a new model bound to this lab, from which it reads the parameters and
     * startStopCollector.
     */
    @Override
    public GCWModel createModel() {
        return new GCWModel(this);
    }

    /**
     * In a batch run the conflict events go to gcw.txt in the working directory.
     */
    @Override
    public void setupBatch(Simulator simulator) {
        // Replaces the table collector set when the field was initialised. seed and simulationType
        // lead each row, so events from the six runs of a batch can be told apart in one file.
        startStopCollector = new FileCollector(new File("gcw.txt"), seed, simulationType, currentTime, event, country, group, egip);
    }

    @Override
    public void buildUI(GCWModel model, VisualSimulator simulator) {

        // the tables, the map of GDP, capitals and borders, and the 3D view
        model.buildUI(simulator);

        // the map of identities, groups and conflicts; its popup menu switches the layers
        TwoDGridSpaceView spaceView = new TwoDGridSpaceView(model.getSpace(), simulator);
        MappingViewRenderer<Identity> identities = new MappingViewRenderer<Identity>("Identities", model.getIdentities(), spaceView);
        identities.addRenderer(new IdentityRenderer<Identity>());
        spaceView.addRenderer(identities);
        MappingViewRenderer<SimpleGCWGroup> groups = new MappingViewRenderer<SimpleGCWGroup>("Groups", model.getGroups(), spaceView);
        groups.addRenderer(new GroupRenderer<SimpleGCWGroup>());
        groups.addRenderer(new InConflictRenderer());
        spaceView.addRenderer(groups);
        OneToOneMappingViewRenderer<Capital> capitals = new OneToOneMappingViewRenderer<Capital>("Capitals", model.getCapitals(), spaceView);
        capitals.addRenderer(new CapitalRenderer<Capital>());
        spaceView.addRenderer(capitals);
        spaceView.addRenderer(new BordersViewRenderer(spaceView, model.getCountries(), Color.black));
        // The controller is created only for its effect on spaceView; the returned object is not
        // kept.
        new ViewRendererController(spaceView, false);
        simulator.addSpace("Conflicts", new AspectJPanel(spaceView), IconFactory.getMapIcon());

        // The same two collectors are set for the start and for every step, so the table and the
        // chart both hold the conflict count from the start onward.
        TableModelCollector tableCollector = new TableModelCollector(currentTime, conflicts);
        XYSeriesCollectionCollector conflictsCollector = new XYSeriesCollectionCollector("Conflicts", conflicts);
        simulator.setStartCollectors(new Collector[]{tableCollector, conflictsCollector});
        simulator.setStepCollectors(new Collector[]{tableCollector, conflictsCollector});

        simulator.addProcess("Conflicts", new ExtendedChartPanel(ViewFactory.createTimeSeriesChart(conflictsCollector)));
        simulator.addProcess("Table", new JScrollPane(ViewFactory.createTable(tableCollector)), IconFactory.getChartCurveIcon());
        // each build shows its own events
        TableModelCollector events = new TableModelCollector(currentTime, event, country, group, egip);
        // The model records into whatever this field holds when an event occurs, so the assignment
        // must precede the first event, or the events go to the collector assigned before it.
        startStopCollector = events;
        simulator.addProcess("Events", new JScrollPane(ViewFactory.createTable(events)), IconFactory.getChartCurveIcon());
    }

    public static void main(String[] args) {
        // Builds the simulator from the command-line arguments and starts it with setup.
        SimulatorFactory.createSimulator(new GCWLab(), args).setup();
    }
}
