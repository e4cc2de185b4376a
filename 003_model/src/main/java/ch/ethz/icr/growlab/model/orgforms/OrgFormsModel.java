/*
 * Simulates states forming on a grid of actors. buildModel places one actor per cell and groups
 * the actors under a set number of founders. Each step then lets every top-level node of the
 * political hierarchy gather candidate conquest, collapse, secession and bypass actions and carry
 * out one of them. Whether a candidate is gathered depends on a resource ratio passed through a
 * threshold model, with resources read through the chosen allocation strategy. After the actions,
 * the tax function's parameters are interpolated over time, the world is stepped, and variables
 * computed over the hierarchy feed console, data-model and chart collectors. The constructor must
 * run before buildModel, which must run before step.
 */
package ch.ethz.icr.growlab.model.orgforms;

import cern.jet.random.Uniform;
import cern.jet.random.engine.MersenneTwister;
import cern.jet.random.engine.RandomEngine;

import ch.ethz.icr.growlab.collector.Collector;
import ch.ethz.icr.growlab.collector.ConsoleCollector;
import ch.ethz.icr.growlab.collector.DataModelCollector;
import ch.ethz.icr.growlab.collector.MultiplexCollector;
import ch.ethz.icr.growlab.collector.XYSeriesCollector;
import ch.ethz.icr.growlab.layer.MutableLayer;
import ch.ethz.icr.growlab.layer.SimpleLayer;
import ch.ethz.icr.growlab.mapping.MutableOneToOneMapping;
import ch.ethz.icr.growlab.mapping.SimpleOneToOneMapping;
import ch.ethz.icr.growlab.model.AbstractModel;
import ch.ethz.icr.growlab.model.orgforms.action.ActionModel;
import ch.ethz.icr.growlab.model.orgforms.action.BypassActionModel;
import ch.ethz.icr.growlab.model.orgforms.action.CollapseActionModel;
import ch.ethz.icr.growlab.model.orgforms.action.ConquestActionModel;
import ch.ethz.icr.growlab.model.orgforms.action.SecessionActionModel;
import ch.ethz.icr.growlab.model.orgforms.actor.Actor;
import ch.ethz.icr.growlab.model.orgforms.actor.DoubleBufferedActor;
import ch.ethz.icr.growlab.model.orgforms.function.ExponentialFunctionModel;
import ch.ethz.icr.growlab.model.orgforms.function.FunctionModel;
import ch.ethz.icr.growlab.model.orgforms.function.LogisticalFunctionModel;
import ch.ethz.icr.growlab.model.orgforms.function.StepFunctionModel;
import ch.ethz.icr.growlab.model.orgforms.hierarchy.DoubleBufferedSpatialHierarchy;
import ch.ethz.icr.growlab.model.orgforms.hierarchy.SimpleSpatialHierarchies;
import ch.ethz.icr.growlab.model.orgforms.hierarchy.SpatialHierarchies;
import ch.ethz.icr.growlab.model.orgforms.hierarchy.SpatialHierarchy;
import ch.ethz.icr.growlab.model.orgforms.hierarchy.SpatialNode;
import ch.ethz.icr.growlab.model.orgforms.hierarchy.SpatialObject;
import ch.ethz.icr.growlab.model.orgforms.resources.SimpleSpatialyDiscountedResourcesModel;
import ch.ethz.icr.growlab.model.orgforms.resources.SpatialyDiscountedResourcesModel;
import ch.ethz.icr.growlab.model.orgforms.space.EuclideanSpaceModel;
import ch.ethz.icr.growlab.model.orgforms.space.NoSpaceModel;
import ch.ethz.icr.growlab.model.orgforms.space.SpaceModel;
import ch.ethz.icr.growlab.model.orgforms.threshold.LogisticThresholdModel;
import ch.ethz.icr.growlab.model.orgforms.threshold.ThresholdModel;
import ch.ethz.icr.growlab.parameter.DoubleParameter;
import ch.ethz.icr.growlab.parameter.IntegerParameter;
import ch.ethz.icr.growlab.parameter.Parameter;
import ch.ethz.icr.growlab.simulator.Simulator;
import ch.ethz.icr.growlab.space.twod.SimpleTwoDSpace;
import ch.ethz.icr.growlab.space.twod.TwoDLocation;
import ch.ethz.icr.growlab.util.MutableOrderedSet;
import ch.ethz.icr.growlab.util.SimpleOrderedSet;
import ch.ethz.icr.growlab.variable.AbstractVariable;
import ch.ethz.icr.growlab.variable.Variable;

import com.daltevex.data.DataHelper;
import com.daltevex.data.DataModel;
import com.daltevex.data.SimpleDataModel;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.jfree.data.xy.XYSeries;

public class OrgFormsModel extends AbstractModel {
    /**
     * Source of the shared parameters (seed, tax settings, superiority threshold, time); most are
     * read through getValue(this) when needed, so their current values apply.
     */
    OrgFormsLab lab;

    /**
     * Every actor created in buildModel, one per grid cell; its size is the count that ends the
     * placement loop in createPolarity.
     */
    MutableOrderedSet<Actor> agentList;
    /**
     * Given to the resources model in buildModel; it is a EuclideanSpaceModel in every
     * configuration.
     */
    SpaceModel resourceExtractionSpaceModel;
    /**
     * Read only by getFrontResources under DistanceDiscounted, to measure attacker-target
     * distance; the constructor sets it according to the allocation strategy.
     */
    SpaceModel powerProjectionSpaceModel;

    /**
     * Chooses the formula used in getFrontResources, getDefenceResources, getCapitalResources and
     * getProvinceResources.
     */
    enum ResourcesAllocationStrategy {AllMobile, FrontProportional, DistanceDiscounted}

    ;

    ;
    /**
     * Chooses which function model buildModel creates, and so which setters step calls on it.
     */
    enum LossOfStrenghFunction {Step, Exponential, Logistical}

    ;

    ;
    /**
     * Space model handed to the political hierarchy; assigned once in the instance initializer,
     * which runs before the constructor body.
     */
    final SpaceModel topologicalSpaceMocel;
    /**
     * Answers every resource question in the model (totals, discounting, contributions, what-if
     * bypass); rebuilt in buildModel around the current function model and tax rate.
     */
    SpatialyDiscountedResourcesModel resourcesModel;
    /**
     * Turns a resource ratio into the probability that a conquest or collapse goes ahead; built in
     * buildModel from superioritySlope and the lab's superiority threshold.
     */
    ThresholdModel superiorityThresholdModel;
    ThresholdModel secessionThresholdModel;
    ThresholdModel bypassThresholdModel;
    FunctionModel functionModel;
    /**
     * Time window of the tax-parameter interpolation in step: at t0 the base values hold, at t1
     * the T1 values.
     */
    private long t0;
    private long t1;

    /**
     * Read in buildModel, where it is given to every state as its molecule flag and to each
     * province as its atomic flag; false by default.
     */
    private boolean molecular;

    int worldSizeX;
    int worldSizeY;

    /**
     * Per-state, per-step chances that each action type is considered; step reads them each time,
     * so setter calls take effect on the next step.
     */
    private double probConquest;
    private double probSecession;
    private double probCollapse;
    private double probBypass;

    /**
     * The constructor copies this into bypassSlope and secessionSlope, so a later setter call
     * changes only the superiority slope.
     */
    private double superioritySlope;

    private double secessionThreshold;
    private double secessionSlope;

    private double bypassThreshold;
    private double bypassSlope;

    /**
     * Number of distinct founders createPolarity draws; it must not exceed worldSizeX *
     * worldSizeY, or the founder loop never ends.
     */
    private int initialPolarity;

    private ResourcesAllocationStrategy resourcesAllocationStrategy;

    /**
     * Container of all hierarchies; it is stepped after each batch of changes to political.
     */
    private SpatialHierarchies world;
    /**
     * The only hierarchy added to world; the root's direct children are treated as states, which
     * buildModel calls capitals.
     */
    SpatialHierarchy political;

    SimpleTwoDSpace space;
    /**
     * Links each actor to its grid cell, so a random cell can be turned back into an actor in
     * createPolarity.
     */
    MutableOneToOneMapping<Actor, TwoDLocation> mapping;

    /**
     * Single generator for every random draw in this class; it is also handed to the political
     * hierarchy and is seeded in buildModel.
     */
    Uniform random;

    /**
     * Per-run chart series, filled each time singlerunCollector records.
     */
    XYSeriesCollector averageDepthSeries;
    XYSeriesCollector averageMaxDepthSeries;
    XYSeriesCollector maxDepthSeries;
    XYSeriesCollector indirectRuledRatioSeries;
    XYSeriesCollector polaritySeries;

    /**
     * Refreshed in analyze. The first series shows getDiscounted of 100 resources at each integer
     * distance. The other three show each threshold model's probability over ratios from 0 to 1 in
     * steps of 0.05.
     */
    XYSeries distanceDiscountingSeries;
    XYSeries superiorityThresholdSeries;
    XYSeries secessionThresholdSeries;
    XYSeries bypassThresholdSeries;

    // Variables
    private final Variable<Integer, OrgFormsModel> stateCountVariable =
            new AbstractVariable<Integer, OrgFormsModel>(Integer.class, "stateCount") {
                // Counts the root's direct children, that is, the states.
                public Integer getValue(OrgFormsModel model) {
                    return political.getRootSpatialNode().getChildrenCount();
                }
            };
    /**
     * Averages getLevel over every actor whose node is not atomic; atomic actors are left out of
     * both the sum and the count. Example: non-atomic levels 1, 2 and 3 give 2.0. With no
     * non-atomic node the division 0.0 / 0 yields NaN.
     */
    private final Variable<Double, OrgFormsModel> averageDepthVariable =
            new AbstractVariable<Double, OrgFormsModel>(Double.class, "averageDepth") {
                public Double getValue(OrgFormsModel model) {
                    int sum = 0;
                    int count = 0;
                    for (Iterator iterator = agentList.iterator(); iterator.hasNext(); ) {
                        SpatialObject actor = (SpatialObject) iterator.next();
                        SpatialNode node = political.getSpatialNode(actor);
                        if (!node.isAtomic()) {
                            int depth = node.getLevel();
                            sum += depth;
                            count++;
                        }
                    }
                    return (double) sum / count;
                }
            };
    /**
     * Averages getMaxDepth over the root's direct children. Example: two states with max depths 2
     * and 4 give 3.0. With no children the result is NaN.
     */
    private final Variable<Double, OrgFormsModel> averageMaxDepthVariable =
            new AbstractVariable<Double, OrgFormsModel>(Double.class, "averageMaxDepth") {
                public Double getValue(OrgFormsModel model) {
                    int sum = 0;
                    int count = 0;
                    for (Iterator iterator = political.getRootSpatialNode().getChildren(); iterator.hasNext(); ) {
                        SpatialNode node = (SpatialNode) iterator.next();
                        sum += getMaxDepth(node);
                        count++;
                    }
                    return (double) sum / count;
                }
            };

    /**
     * Deepest non-atomic level in the whole hierarchy, found by recursion from the root.
     */
    private final Variable<Integer, OrgFormsModel> maxDepthVariable =
            new AbstractVariable<Integer, OrgFormsModel>(Integer.class, "maxDepth") {
                public Integer getValue(OrgFormsModel model) {
                    return getMaxDepth(political.getRootSpatialNode());
                }
            };

    /**
     * Counts non-atomic nodes at least two levels below the root (not root, parent not root).
     * Those whose grandparent is the root count as direct and deeper ones as indirect. Returns
     * indirect over all counted nodes: 3 indirect out of 10 gives 0.3, and NaN when none qualify.
     */
    private Variable<Double, OrgFormsModel> ratioIndirectRuleVariable =
            new AbstractVariable<Double, OrgFormsModel>(Double.class, "ratioIndirectRule") {
                public Double getValue(OrgFormsModel model) {
                    int count = 0;
                    int directRuled = 0;
                    int indirectRuled = 0;
                    for (Iterator it1 = political.getRootSpatialNode().getAllChildren(); it1.hasNext(); ) {
                        // The node is a province
                        SpatialNode node = (SpatialNode) it1.next();
                        if (!node.isRoot() && !node.isAtomic() && !node.getParent().isRoot()) {
                            if (node.getParent().getParent().isRoot()) {
                                // The node is directly subordinated to the root
                                directRuled++;
                            } else {
                                // The node is indirectly subordinated to the root
                                indirectRuled++;
                            }
                            count++;
                        }
                    }
                    return (double) indirectRuled / count;
                }
            };

    /**
     * multirunCollector sends the lab and model variables to the console and to
     * dataModelCollector, whose rows finish saves; singlerunCollector feeds the chart series.
     */
    Collector multirunCollector;
    MultiplexCollector singlerunCollector;
    DataModelCollector dataModelCollector;

    {
        topologicalSpaceMocel = new EuclideanSpaceModel();
    }


    /**
     * Sets default parameters, derives the bypass and secession settings from them, picks the
     * power-projection space, and builds the console and data-model collectors; the world itself
     * is not built until buildModel.
     */
    public OrgFormsModel(OrgFormsLab lab) {
        this.lab = lab;

        // INITIALIZATION
        resourcesAllocationStrategy = ResourcesAllocationStrategy.AllMobile;

        molecular = false;

        worldSizeX = 30;
        worldSizeY = 30;

        t0 = 0;
        t1 = 1000;

        // .5f is a float literal widened to double, and 0.5 is exact in both types. probBypass
        // copies the value here, so a later setProbConquest does not change probBypass.
        probConquest = .5f;
        probBypass = probConquest;
        // With 0 the collapse and secession branches in step never run, since a draw between 0 and
        // 1 is never below 0.
        probCollapse = .0f;
        probSecession = .0f;

        superioritySlope = 100000;

        initialPolarity = 200;
        // Reads the lab's superiority threshold once. Later changes to that parameter reach
        // superiorityThresholdModel in buildModel, but not the bypass and secession thresholds.
        bypassThreshold = (Double) this.lab.superiorityThreshold.getValue(this);

        bypassSlope = superioritySlope;
        secessionThreshold = (Double) this.lab.superiorityThreshold.getValue(this);
        secessionSlope = superioritySlope;

        // End parameterization

        resourceExtractionSpaceModel = new EuclideanSpaceModel();

        // With the AllMobile strategy set above this picks NoSpaceModel; the FrontProportional
        // formulas never read this field.
        switch (resourcesAllocationStrategy) {
            case AllMobile:
                powerProjectionSpaceModel = new NoSpaceModel();
                break;
            case FrontProportional:
                break;
            case DistanceDiscounted:
                powerProjectionSpaceModel = new EuclideanSpaceModel();
                break;
            default:
                throw new UnsupportedOperationException();
        }

        //noinspection unchecked
        Variable[] variables = new Variable[]{
                // Experimental parameters
                this.lab.experiment,
                this.lab.seed,

                // Levels & changes schedule
                this.lab.getCurrentTime(),
                this.lab.superiorityThreshold,
                this.lab.taxRate,
                this.lab.lossOfStrenghFunction,
                this.lab.taxGradient,
                this.lab.taxGradientT1,
                this.lab.taxThreshold,
                this.lab.taxThresholdT1,
                this.lab.taxSlope,
                this.lab.taxSlopeT1,

                // State state
                stateCountVariable,

                // World state
                averageDepthVariable,
                averageMaxDepthVariable,
                maxDepthVariable,
                ratioIndirectRuleVariable

        };
        // Both collectors get the same variables array, so console output and saved rows carry the
        // same variables.
        Collector stdOutCollector = new ConsoleCollector(50, variables);
        dataModelCollector = new DataModelCollector(variables);

        multirunCollector = new MultiplexCollector(new Collector[]{stdOutCollector, dataModelCollector});


    }

    /**
     * Writes the rows gathered by dataModelCollector across runs to data.raw in the working
     * directory, tab-separated. In a batch each run has a new model, so its rows join those of the
     * runs finished before, each run's rows together.
     */
    public void finish(Simulator simulator) {
        super.finish(simulator);
        // Without a batch row store, only this run's rows are written.
        if (lab.batchRows == null) {
            DataHelper.saveCustom(dataModelCollector, "data.raw", "\t", true, false, ".");
            return;
        }
        // Locks the shared row store so that one run's append-then-save is not interleaved with
        // another caller's.
        synchronized (lab.batchRows) {
            // Builds a data model over this run's collector so that its rows can be read by index
            // and appended one at a time.
            DataModel rows = new SimpleDataModel(dataModelCollector);
            for (int row = 0; row < rows.getRowCount(); row++) {
                lab.batchRows.addRowModel(rows.getRowModel(row));
            }
            // The whole accumulated store is saved each time, so after the last run the file holds
            // the rows of every run.
            DataHelper.saveCustom(lab.batchRows, "data.raw", "\t", true, false, ".");
        }
    }

    /**
     * Rebuilds all run state from the current parameters and then records the starting state: the
     * random source, the function, resource and threshold models, the grid of actors and its
     * hierarchy, the initial states, and the chart series. World size, slopes, thresholds and
     * initialPolarity must be set before this call.
     */
    public void buildModel(Simulator simulator) {
        // The seed fixes the Mersenne Twister sequence, so the same seed gives the same sequence
        // of draws.
        RandomEngine generator = new MersenneTwister((Integer) lab.seed.getValue(this));
        random = new Uniform(generator);

        // Function & service models
        switch ((LossOfStrenghFunction) lab.lossOfStrenghFunction.getValue(this)) {
            case Step:
                // Each case reads only the parameters its function uses: Step the tax threshold,
                // Exponential the tax gradient, Logistical the threshold and the slope. step later
                // adjusts this same object through its setters.
                functionModel = new StepFunctionModel((Double) lab.taxThreshold.getValue(this));
                break;
            case Exponential:
                functionModel = new ExponentialFunctionModel((Double) lab.taxGradient.getValue(this));
                break;
            case Logistical:
                functionModel = new LogisticalFunctionModel((Double) lab.taxThreshold.getValue(this),
                        (Double) lab.taxSlope.getValue(this));
                break;
        }

        resourcesModel = new SimpleSpatialyDiscountedResourcesModel(resourceExtractionSpaceModel,
                functionModel, (Double) lab.taxRate.getValue(this));

        superiorityThresholdModel = new LogisticThresholdModel(superioritySlope, (Double) lab.superiorityThreshold.getValue(this));

        // Secession and bypass use the slopes and thresholds copied in the constructor, not the
        // current superiority values.
        secessionThresholdModel = new LogisticThresholdModel(secessionSlope, secessionThreshold);

        bypassThresholdModel = new LogisticThresholdModel(bypassSlope, bypassThreshold);

        // Build the world
        agentList = new SimpleOrderedSet();
        world = new SimpleSpatialHierarchies();
        // 900 cells with the 30 by 30 defaults.
        space = new SimpleTwoDSpace(worldSizeX, worldSizeY, false, false, false);
        SimpleLayer layer = new SimpleLayer(Actor.class);
        // Unchecked cast; the mapping links the Actor objects in the layer to TwoDLocation cells
        // in the space.
        mapping = (MutableOneToOneMapping<Actor, TwoDLocation>) new SimpleOneToOneMapping(layer, space);

        political = new DoubleBufferedSpatialHierarchy(
                worldSizeX, worldSizeY, topologicalSpaceMocel, true, resourcesModel, random);
        world.addSpatialHierarchy(political);

        // Build the population
        for (int x = 0; x < worldSizeX; x++) {
            for (int y = 0; y < worldSizeY; y++) {
                Actor actor = new DoubleBufferedActor(political, x, y);
                actor.setResources(1.0);
                world.addSpatialObject(actor);
                agentList.add(actor);

                ((MutableLayer) layer).add(actor);
                mapping.link(actor, space.getElementAt(x, y));
            }
        }

        // The world is stepped after each setup phase: after placing the actors, after
        // createPolarity, and after setting founders.
        world.step();

        // Adverse
        createPolarity();

        world.step();

        // For every state: sets its molecule flag and records it as founder of each node it yields
        // from getAllChildren. Every such node other than the capital gets the molecular flag as
        // its atomic state, so with the default false the provinces are non-atomic.
        for (Iterator it1 = political.getRootSpatialNode().getChildren(); it1.hasNext(); ) {
            SpatialNode capital = (SpatialNode) it1.next();
            capital.setMolecule(molecular);
            for (Iterator it2 = capital.getAllChildren(); it2.hasNext(); ) {
                SpatialNode province = (SpatialNode) it2.next();
                political.setFounder(province.getSpatialObject(), capital.getSpatialObject());

                if (!province.equals(capital)) {
                    political.setAtomic(province.getSpatialObject(), molecular);
                }
            }
        }

        world.step();

        indirectRuledRatioSeries =
                new XYSeriesCollector("Indirect ruled ratio", ratioIndirectRuleVariable);
        averageDepthSeries = new XYSeriesCollector("Average depth", averageDepthVariable);
        averageMaxDepthSeries = new XYSeriesCollector("Average max depth", averageMaxDepthVariable);
        maxDepthSeries = new XYSeriesCollector("Max depth", maxDepthVariable);
        polaritySeries = new XYSeriesCollector("Polarity", stateCountVariable);

        singlerunCollector = new MultiplexCollector(new Collector[]{
                indirectRuledRatioSeries, averageDepthSeries, averageMaxDepthSeries, maxDepthSeries, polaritySeries});

        distanceDiscountingSeries = new XYSeries("Distance discounting", true, false);

        // Map the discounted power
        int size = Math.max(worldSizeX, worldSizeY);

        for (int x = 0; x <= size; x++) {
            distanceDiscountingSeries.add(x, resourcesModel.getDiscounted(x, 100));
        }

        //Add the initial values
        superiorityThresholdSeries = new XYSeries("Superiority threshold", true, false);
        // Zero placeholders at ratios 0, 0.05, and so on; analyze fills in the real probabilities
        // by index using the same floating loop, so the point counts match. Each series is sorted
        // by x and rejects duplicates, and since x only grows, index order is x order.
        for (double x = 0; x <= 1; x += .05) {
            superiorityThresholdSeries.add(x, 0);
        }

        secessionThresholdSeries = new XYSeries("Secession threshold", true, false);
        for (double x = 0; x <= 1; x += .05) {
            secessionThresholdSeries.add(x, 0);
        }

        bypassThresholdSeries = new XYSeries("Bypass threshold", true, false);
        for (double x = 0; x <= 1; x += .05) {
            bypassThresholdSeries.add(x, 0);
        }

        // Records the built state once before the first step, so the series and rows start at the
        // initial configuration.
        singlerunCollector.record(this, simulator);
        multirunCollector.record(this, simulator);
    }


    /**
     * Runs one round. Every state, in random order, gathers at most one candidate of each action
     * type and performs one of them at random. Then the tax function parameters are interpolated,
     * the world is stepped, the collectors record, and the chart series are refreshed.
     */
    public void step(Simulator simulator) {
        // STEPS
        for (Iterator iterator = political.getRootSpatialNode().getRandomOrderedChildren(); iterator.hasNext(); ) {
            // Holds this state's candidates, at most one per action type, as the assert below
            // checks.
            List<ActionModel> actions = new ArrayList<ActionModel>();
            SpatialNode node = (SpatialNode) iterator.next();

            // CONQUEST
            if (random.nextDoubleFromTo(0, 1) < probConquest) {
                ActionModel action = null;
                for (Iterator otherIterator = political.getRootSpatialNode().getRandomOrderedChildren();
                     otherIterator.hasNext() && action == null; ) {
                    SpatialNode target = (SpatialNode) otherIterator.next();

                    if (!node.equals(target) && political.isAdjacent(node, target)) {
                        // CONQUEST !
                        if (random.nextDoubleFromTo(0, 1) < probConquest) {
                            SpatialObject spatialObject = node.getSpatialObject();
                            SpatialObject targetSpatialObject = target.getSpatialObject();

                            // The ratio lies between 0 and 1 when both sides are positive. Under
                            // AllMobile it is attacker over attacker plus target; for example, 30
                            // and 10 give 0.75, which the threshold model turns into a success
                            // probability.
                            double r = getFrontResources(node, target);
                            double otherR = getDefenceResources(node, target);
                            double ratio = r / (r + otherR);

                            if (random.nextDoubleFromTo(0, 1) < superiorityThresholdModel.getProbability(ratio)) {
                                // conquest is called before the busy check and returns the node
                                // under which the target would be inserted. The action is built
                                // only when neither that node nor the target is already being
                                // modified.
                                SpatialObject insertionPoint = political.conquest(spatialObject, targetSpatialObject);

                                if (!political.isBeingModified(targetSpatialObject) && !political.isBeingModified(insertionPoint)) {
                                    action = new ConquestActionModel(
                                            political, insertionPoint, targetSpatialObject);
                                }
                            }
                        }

                        // Add the action to the list
                        if (action != null) {
                            // This add sits inside the target loop, but the loop condition ends
                            // the scan as soon as an action exists, so at most one conquest is
                            // added.
                            actions.add(action);
                        }
                    }
                }
            }

            // COLLAPSE
            if (random.nextDoubleFromTo(0, 1) < probCollapse) {
                // Scans the states in random order for the first target where a roll on the
                // raw-resource ratio succeeds and the target is not atomic. It then builds a
                // collapse of that target with the set political.collapse returns.
                ActionModel action = null;
                for (Iterator otherIterator = political.getRootSpatialNode().getRandomOrderedChildren();
                     otherIterator.hasNext() && action == null; ) {
                    SpatialNode target = (SpatialNode) otherIterator.next();
                    SpatialObject otherSpatialObject = target.getSpatialObject();

                    double r = resourcesModel.getResources(node);
                    double otherR = resourcesModel.getResources(target);
                    double ratio = r / (r + otherR);

                    if (random.nextDoubleFromTo(0, 1) < superiorityThresholdModel.getProbability(ratio)) {
                        if (!target.isAtomic()) {
                            // COLLAPSE !
                            Set toMoveUp = political.collapse(otherSpatialObject);

                            action = new CollapseActionModel(political, target, toMoveUp);
                        }
                    }
                }

                // Add the action to the list
                if (action != null) {
                    actions.add(action);
                }
            }

            // SECESSION
            if (random.nextDoubleFromTo(0, 1) < probSecession) {
                // Looks among this state's children, in random order, for one that is not atomic
                // and whose parent is not the root.
                ActionModel action = null;
                for (Iterator otherIterator = node.getRandomOrderedChildren();
                     otherIterator.hasNext() && action == null; ) {
                    SpatialNode province = (SpatialNode) otherIterator.next();

                    if (!province.isAtomic() && !province.getParent().isRoot()) {
                        // Secession !
                        SpatialObject spatialObject = province.getSpatialObject();

                        double r = getFrontResources(province, node);
                        double otherR = getDefenceResources(province, node);
                        // The province's own contribution is subtracted from the defence before
                        // the ratio is taken. Example: front 20 and defence 100, including a
                        // contribution of 20, give 20 / (20 + 80) = 0.2.
                        double otherRMinus = otherR - resourcesModel.getContribution(province);

                        double ratio = r / (r + otherRMinus);

                        if (random.nextDoubleFromTo(0, 1) < secessionThresholdModel.getProbability(ratio)) {
                            // Only the province is checked for pending modification before the
                            // action is built.
                            if (!political.isBeingModified(spatialObject)) {
                                action = new SecessionActionModel(political, spatialObject);
                            }
                        }
                    }
                }
                // Add the action to the list
                if (action != null) {
                    actions.add(action);
                }

            }

            // Bypass
            if (random.nextDoubleFromTo(0, 1) < probBypass) {
                // Considers only children that are neither atomic nor leaves, that is, provinces
                // with their own subordinates, and requires the state itself not to be atomic.
                ActionModel action = null;
                for (Iterator otherIterator = node.getRandomOrderedChildren();
                     otherIterator.hasNext() && action == null; ) {
                    SpatialNode target = (SpatialNode) otherIterator.next();

                    if (!node.isAtomic() && !target.isAtomic() && !target.isLeaf()) {
                        SpatialObject spatialObject = node.getSpatialObject();

                        double r = getCapitalResources(node, target);
                        double otherR = getProvinceResources(node, target);
                        double ratio = r / (r + otherR);

                        if (random.nextDoubleFromTo(0, 1) < bypassThresholdModel.getProbability(ratio)) {
                            // Even after a successful roll, the action is kept only when
                            // getWhatIfBypass for this state and province exceeds the state's
                            // current figure r.
                            double whatIfR = resourcesModel.getWhatIfBypass(node, target);

                            if (whatIfR > r) {
                                if (!political.isBeingModified(spatialObject)) {
                                    action = new BypassActionModel(political, node, target);
                                }
                            }
                        }
                    }
                }
                // Add the action to the list
                if (action != null) {
                    actions.add(action);
                }

            }

            // One candidate per branch, so four at most.
            assert actions.size() <= 4;

            if (actions.size() > 0) {
                // nextIntFromTo includes both ends, so each candidate has an equal chance. With
                // three candidates, each index 0, 1 and 2 is drawn with probability 1/3, and the
                // others are dropped for this step.
                ActionModel action =
                        actions.get(random.nextIntFromTo(0, actions.size() - 1));
                action.doit();
                actions.clear();
            }
        }

        // Adjust the function values
        if ((Double) lab.getCurrentTime().getValue(this) >= t0) {
            double newThreshold = (Double) lab.taxThreshold.getValue(this) +
                    ((Double) lab.taxThresholdT1.getValue(this) -
                            (Double) lab.taxThreshold.getValue(this))
                    * ((Double) lab.getCurrentTime().getValue(this) - t0) / (t1 - t0);

            double newSlope = (Double) lab.taxSlope.getValue(this) +
                    ((Double) lab.taxSlopeT1.getValue(this) -
                            (Double) lab.taxSlope.getValue(this))
                    * ((Double) lab.getCurrentTime().getValue(this) - t0) / (t1 - t0);

            double newGradient = (Double) lab.taxGradient.getValue(this) +
                    ((Double) lab.taxGradientT1.getValue(this) -
                            (Double) lab.taxGradient.getValue(this))
                    * ((Double) lab.getCurrentTime().getValue(this) - t0) / (t1 - t0);

            // All three values are computed, but only those the current function type uses are
            // written back.
            if (functionModel instanceof LogisticalFunctionModel) {
                LogisticalFunctionModel fm = (LogisticalFunctionModel) functionModel;
                fm.setThreshold(newThreshold);
                fm.setSlope(newSlope);
            } else if (functionModel instanceof ExponentialFunctionModel) {
                ExponentialFunctionModel fm = (ExponentialFunctionModel) functionModel;
                fm.setGradient(newGradient);
            } else if (functionModel instanceof StepFunctionModel) {
                StepFunctionModel fm = (StepFunctionModel) functionModel;
                fm.setThreshold(newThreshold);
            }
        }

        // Stepped after every state has acted and the function has been adjusted, and before the
        // variables are recorded.
        world.step();

        singlerunCollector.record(this, simulator);
        multirunCollector.record(this, simulator);

        analyze((Double) lab.getCurrentTime().getValue(this));

    }

    // RESOURCES
    public double getFrontResources(SpatialNode attacker, SpatialNode target) {
        switch (resourcesAllocationStrategy) {
            case AllMobile:
                return resourcesModel.getResources(attacker);
            case FrontProportional:
                return resourcesModel.getResources(attacker) /
                        getNeighborsResources(attacker, target) *
                        resourcesModel.getResources(target);
            case DistanceDiscounted:
                double d = powerProjectionSpaceModel.getDistance(attacker, target);
                return resourcesModel.getDiscounted(d, resourcesModel.getResources(attacker));
            default:
                throw new UnsupportedOperationException();
        }
    }

    /**
     * The defending side of the same ratio. It is the target's full resources under AllMobile and
     * DistanceDiscounted. Under FrontProportional it is the target's resources split over the
     * target's own neighbours in proportion to the attacker's resources. Secession calls it with
     * the state as target.
     */
    public double getDefenceResources(SpatialNode attacker, SpatialNode target) {
        switch (resourcesAllocationStrategy) {
            case AllMobile:
                return resourcesModel.getResources(target);
            case FrontProportional:
                return resourcesModel.getResources(target) /
                        getNeighborsResources(target, attacker) *
                        resourcesModel.getResources(attacker);
            case DistanceDiscounted:
                return resourcesModel.getResources(target);
            default:
                throw new UnsupportedOperationException();
        }
    }

    /**
     * The capital side of the bypass ratio. It matches getFrontResources, except that
     * DistanceDiscounted takes the resources model's projected resources of the capital onto the
     * province.
     */
    public double getCapitalResources(SpatialNode attacker, SpatialNode target) {
        switch (resourcesAllocationStrategy) {
            case AllMobile:
                return resourcesModel.getResources(attacker);
            case FrontProportional:
                return resourcesModel.getResources(attacker) /
                        getNeighborsResources(attacker, target) *
                        resourcesModel.getResources(target);
            case DistanceDiscounted:
                return resourcesModel.getProjectedResources(attacker, target);
            default:
                throw new UnsupportedOperationException();
        }
    }

    /**
     * The province side of the bypass ratio; it uses the same formulas as getDefenceResources.
     */
    public double getProvinceResources(SpatialNode attacker, SpatialNode target) {
        switch (resourcesAllocationStrategy) {
            case AllMobile:
                return resourcesModel.getResources(target);
            case FrontProportional:
                return resourcesModel.getResources(target) /
                        getNeighborsResources(target, attacker) *
                        resourcesModel.getResources(attacker);
            case DistanceDiscounted:
                return resourcesModel.getResources(target);
            default:
                throw new UnsupportedOperationException();
        }
    }

    /**
     * Sums the resources of all states adjacent to node, as returned by getNeighbors. It serves as
     * the divisor under FrontProportional, and a node with no neighbours gives a sum of 0.
     */
    public double getNeighborsResources(SpatialNode node, SpatialNode target) {
        Set neighbors = getNeighbors(node);
        double sum = 0;
        for (Iterator iterator = neighbors.iterator(); iterator.hasNext(); ) {
            SpatialNode neighbor = (SpatialNode) iterator.next();
            sum += resourcesModel.getResources(neighbor);
        }

        return sum;
    }


    /**
     * Sums the resources of the node's direct children only, not deeper descendants.
     */
    public double getChildrenResources(SpatialNode node) {
        double sum = 0;
        for (Iterator iterator = node.getChildren(); iterator.hasNext(); ) {
            SpatialNode neighbor = (SpatialNode) iterator.next();
            sum += resourcesModel.getResources(neighbor);
        }

        return sum;
    }

    /**
     * Scans every state and keeps those adjacent to node, other than node itself, so the cost
     * grows with the number of states.
     */
    public Set getNeighbors(SpatialNode node) {
        Set set = new HashSet();
        for (Iterator otherIterator = political.getRootSpatialNode().getChildren();
             otherIterator.hasNext(); ) {
            SpatialNode otherNode = (SpatialNode) otherIterator.next();
            if (!otherNode.equals(node) && political.isAdjacent(node, otherNode)) {
                set.add(otherNode);
            }
        }

        return set;
    }

    /**
     * Total resources over the root's direct children.
     */
    public double getSystemResources() {
        double sum = 0;
        for (Iterator otherIterator = political.getRootSpatialNode().getChildren();
             otherIterator.hasNext(); ) {
            SpatialNode otherNode = (SpatialNode) otherIterator.next();
            sum += resourcesModel.getResources(otherNode);
        }

        return sum;
    }


    // PARAMETERS
    public final DoubleParameter getTaxRate() {
        // These getters return the lab's parameter objects themselves, so changes made through
        // them are seen by anything that reads the same lab.
        return lab.taxRate;
    }

    @SuppressWarnings({"unchecked"})
    public Parameter<LossOfStrenghFunction> getLossOfStrenghFunction() {
        return lab.lossOfStrenghFunction;
    }

    public final DoubleParameter getTaxGradient() {
        return lab.taxGradient;
    }

    public final void setTaxGradient(double taxGradient) {
        // Writes through to the lab parameter, keyed by this model.
        lab.taxGradient.setValue(this, taxGradient);
    }

    public final DoubleParameter getTaxGradientT1() {
        return lab.taxGradientT1;
    }

    public final DoubleParameter getTaxSlope() {
        return lab.taxSlope;
    }

    public final DoubleParameter getTaxSlopeT1() {
        return lab.taxSlopeT1;
    }

    public final DoubleParameter getTaxThreshold() {
        return lab.taxThreshold;
    }

    public final DoubleParameter getTaxThresholdT1() {
        return lab.taxThresholdT1;
    }

    public final double getProbConquest() {
        return probConquest;
    }

    public final void setProbConquest(double probConquest) {
        // Does not change probBypass, which took a copy of the value in the constructor.
        this.probConquest = probConquest;
    }

    public final double getProbCollapse() {
        return probCollapse;
    }

    public final void setProbCollapse(double probCollapse) {
        this.probCollapse = probCollapse;
    }

    public final double getProbSecession() {
        return probSecession;
    }

    public final void setProbSecession(double probSecession) {
        this.probSecession = probSecession;
    }

    public final DoubleParameter getSuperiorityThreshold() {
        return lab.superiorityThreshold;
    }

    public final double getSuperioritySlope() {
        return superioritySlope;
    }

    public final void setSuperioritySlope(double superioritySlope) {
        // Affects only superiorityThresholdModel, and only if called before buildModel;
        // bypassSlope and secessionSlope were copied in the constructor.
        this.superioritySlope = superioritySlope;
    }

    public final double getProbBypass() {
        return probBypass;
    }

    public final void setProbBypass(double probBypass) {
        this.probBypass = probBypass;
    }

    public final double getBypassThreshold() {
        return bypassThreshold;
    }

    public final void setBypassThreshold(double bypassThreshold) {
        // Read only in buildModel, so a change takes effect at the next build.
        this.bypassThreshold = bypassThreshold;
    }

    public final double getBypassSlope() {
        return bypassSlope;
    }

    public final void setBypassSlope(double bypassSlope) {
        this.bypassSlope = bypassSlope;
    }

    public final int getWorldSizeX() {
        return worldSizeX;
    }

    public final void setWorldSizeX(int worldSizeX) {
        // Must be set before buildModel. The grid, the hierarchy and the chart series are sized
        // from it, and analyze updates as many series points as the current size gives.
        this.worldSizeX = worldSizeX;
    }

    public final int getWorldSizeY() {
        return worldSizeY;
    }

    public final void setWorldSizeY(int worldSizeY) {
        this.worldSizeY = worldSizeY;
    }

    public final int getInitialPolarity() {
        return initialPolarity;
    }

    public final void setInitialPolarity(int initialPolarity) {
        // Read by createPolarity during buildModel.
        this.initialPolarity = initialPolarity;
    }

    public final boolean isMolecular() {
        return molecular;
    }

    public final void setMolecular(boolean molecular) {
        // Read only in buildModel.
        this.molecular = molecular;
    }

    public final int getMaxDepth(SpatialNode root) {
        // Get max depth
        int maxDepth = root.getLevel();
        for (Iterator iterator = root.getChildren(); iterator.hasNext(); ) {
            SpatialNode node = (SpatialNode) iterator.next();
            if (!node.isAtomic()) {
                int depth = getMaxDepth(node);
                if (depth > maxDepth) {
                    maxDepth = depth;
                }
            }
        }
        return maxDepth;
    }

    public IntegerParameter getExperiment() {
        return lab.experiment;
    }


    private void createPolarity() {
        // Builds the starting states. It draws random cells until initialPolarity distinct
        // founders are found. Then it repeatedly draws a founder and a cell. If the cell's actor
        // is not a founder, not yet placed, a leaf, and adjacent to the founder, it is moved under
        // that founder and the world is stepped. Failed draws are discarded, so with 900 cells and
        // 200 founders the loop runs until 700 moves have succeeded.
        Set foundersSet = new HashSet();
        do {
            Actor founder =
                    (Actor) mapping.getElement(space.getElementAt(
                            random.nextIntFromTo(0, worldSizeX - 1),
                            random.nextIntFromTo(0, worldSizeY - 1)));
            foundersSet.add(founder);
        } while (foundersSet.size() < initialPolarity);
        List founderList = new ArrayList(foundersSet);

        Set victimsSet = new HashSet();
        // Starts at the founder count and grows by one per move, reaching agentList.size() once
        // every actor is placed.
        int size = founderList.size();

        do {
            Actor founder = (Actor) founderList.get(random.nextIntFromTo(0, founderList.size() - 1));
            Actor victim =
                    (Actor) mapping.getElement(space.getElementAt(
                            random.nextIntFromTo(0, worldSizeX - 1),
                            random.nextIntFromTo(0, worldSizeY - 1)));

            SpatialNode victimNode = political.getSpatialNode(victim);
            SpatialNode founderNode = political.getSpatialNode(founder);

            if (!victim.equals(founder) &&
                    !foundersSet.contains(victim) && !victimsSet.contains(victim) &&
                    victimNode.isLeaf()) {

                if (political.isAdjacent(founderNode, victimNode)) {
                    political.move(victim, founder);
                    victimsSet.add(victim);
                    size++;

                    world.step();
                }
            }
        } while (size < agentList.size());
    }

    private void createLogPolarity() {
        // Works like createPolarity, except that the founder is not drawn uniformly. A random cell
        // is drawn and its top parent is taken, so a founder holding more cells is picked more
        // often. A move is tried only when the actor at that node's own top parent is in the
        // founder list.
        Set foundersSet = new HashSet();
        do {
            Actor founder =
                    (Actor) mapping.getElement(space.getElementAt(
                            random.nextIntFromTo(0, worldSizeX - 1),
                            random.nextIntFromTo(0, worldSizeY - 1)));
            foundersSet.add(founder);
        } while (foundersSet.size() < initialPolarity);
        List founderList = new ArrayList(foundersSet);

        Set victimsSet = new HashSet();
        int size = founderList.size();

        do {
            Actor any =
                    (Actor) mapping.getElement(space.getElementAt(
                            random.nextIntFromTo(0, worldSizeX - 1),
                            random.nextIntFromTo(0, worldSizeY - 1)));

            SpatialNode anyNode = political.getSpatialNode(any);

            SpatialNode founderNode = anyNode.getTopParent();

            Actor founder = (Actor) founderNode.getSpatialObject();

            if (founderList.contains(founderNode.getTopParent().getSpatialObject())) {
                Actor victim =
                        (Actor) mapping.getElement(space.getElementAt(
                                random.nextIntFromTo(0, worldSizeX - 1),
                                random.nextIntFromTo(0, worldSizeY - 1)));

                SpatialNode victimNode = political.getSpatialNode(victim);

                if (!victim.equals(founder) &&
                        !foundersSet.contains(victim) && !victimsSet.contains(victim) &&
                        victimNode.isLeaf()) {

                    if (political.isAdjacent(founderNode, victimNode)) {
                        political.move(victim, founder);
                        victimsSet.add(victim);
                        size++;

                        world.step();
                    }
                }
            }
        } while (size < agentList.size());
    }

    void analyze(double time) {
        // Map the discounted power
        int size = Math.max(worldSizeX, worldSizeY);
        for (int x = 0; x <= size; x++) {
            distanceDiscountingSeries.updateByIndex(x, resourcesModel.getDiscounted(x, 100));
        }

        int i = 0;
        // Uses the same loop as buildModel, so i matches the index of the point at ratio x.
        for (double x = 0; x <= 1; x += .05) {
            superiorityThresholdSeries.updateByIndex(i, superiorityThresholdModel.getProbability(x));
            i++;
        }

        int j = 0;
        for (double x = 0; x <= 1; x += .05) {
            secessionThresholdSeries.updateByIndex(j, secessionThresholdModel.getProbability(x));
            j++;
        }

        int k = 0;
        for (double x = 0; x <= 1; x += .05) {
            bypassThresholdSeries.updateByIndex(k, bypassThresholdModel.getProbability(x));
            k++;
        }

    }
}
