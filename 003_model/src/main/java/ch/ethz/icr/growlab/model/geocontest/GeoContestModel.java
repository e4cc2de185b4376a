/*
 * Runs a territorial conflict simulation on a two-dimensional grid in which actors own sets of
 * cells, each with one capital cell, and fight their neighbours through pluggable strategies.
 * buildModel must run first: it picks the strategy factories from the lab's experiment setting,
 * places the initial actors, grows their territories over vacant cells, assigns strategies and
 * creates a twin pair of relations for every neighbouring pair. Each step then has every actor
 * decide and allocate resources, settles each relation pair once with a logistic win probability,
 * and applies the resulting claims in shuffled order through conquest. Conquest moves cells
 * between actors and spins off cut-off provinces as new actors, while addProvince and
 * removeProvince keep the world, capitals, actors and relations consistent with each other. Every
 * random draw in this class comes from one seeded uniform distribution, and the run stops once
 * only one strategy still has actors.
 */
package ch.ethz.icr.growlab.model.geocontest;

import cern.jet.random.engine.MersenneTwister;

import ch.ethz.icr.growlab.layer.Layer;
import ch.ethz.icr.growlab.layer.MutableLayer;
import ch.ethz.icr.growlab.layer.SimpleLayer;
import ch.ethz.icr.growlab.mapping.MutableOneToManyMapping;
import ch.ethz.icr.growlab.mapping.MutableOneToOneMapping;
import ch.ethz.icr.growlab.mapping.SimpleOneToManyMapping;
import ch.ethz.icr.growlab.mapping.SimpleOneToOneMapping;
import ch.ethz.icr.growlab.model.AbstractModel;
import ch.ethz.icr.growlab.model.Model;
import ch.ethz.icr.growlab.random.Distribution;
import ch.ethz.icr.growlab.random.UniformDistribution;
import ch.ethz.icr.growlab.simulator.Simulator;
import ch.ethz.icr.growlab.space.twod.TwoDLocation;
import ch.ethz.icr.growlab.space.twod.TwoDSpace;
import ch.ethz.icr.growlab.space.twod.TwoDSpaceFactory;
import ch.ethz.icr.growlab.util.MutableOrderedSet;
import ch.ethz.icr.growlab.util.SimpleOrderedSet;
import ch.ethz.icr.growlab.variable.AbstractVariable;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;

/**
 * General geocontest model.
 * It supports various experimental sets.
 * The model accepts dynamically-loaded strategies.
 *
 */
public class GeoContestModel extends AbstractModel {
    /**
     * Source of every run parameter read here (experiment, seed, initial actor count, space size,
     * slope, user strategy text); values are read through getValue with this model as argument.
     */
    GeoContestLab lab;

    /**
     * Territory of each actor: the cells it owns, with one owner per cell.
     */
    MutableOneToManyMapping<Actor, TwoDLocation> world;
    /**
     * Capital cell of each actor; conquest treats taking this cell as taking the whole actor.
     */
    MutableOneToOneMapping<Actor, TwoDLocation> capitals;
    MutableLayer<Actor> actors;
    TwoDSpace<TwoDLocation> space;
    /**
     * Set per experiment in buildModel; the array index is the strategy type passed to
     * Strategy.init and counted by numActors(s) and isItOver.
     */
    StrategyFactory[] strategyFactories;
    /**
     * Read only by the Userdefined experiment, and only when the array is non-empty.
     */
    private StrategyFactory[] userDefinedStrategies;
    /**
     * Single random source for placement, strategy init, battles and claim shuffling, seeded from
     * lab.seed in buildModel.
     */
    private  UniformDistribution uniform;
    /**
     * Next id to hand out; it only grows, so a larger id means a later-created actor, and
     * comparing ids lets loops visit each neighbouring pair once.
     */
    private int curActorID;
    /**
     * Chart data sets, created in buildModel with empty series; nothing in this class adds points
     * to them.
     */
    XYSeriesCollection collection;
    XYSeriesCollection stratCollection;
    XYSeriesCollection overconfCollection;

    /**
     * When true, buildModel fills vacant cells by the older random-cell method instead of
     * round-robin growth from each actor.
     */
    private static boolean GEOCONTEST_V2_COMPATIBLE = false;

    /**
     * Rebuilds the static tournamentFactories from the bundled Groovy scripts; it runs on every
     * model construction, so each new model replaces the array shared by all instances. An
     * IOException from any script skips the assignment, leaving the earlier array or null, and is
     * only printed.
     */
    public static void init() {
        try {
            tournamentFactories = new StrategyFactory[] {
                    new ScriptStrategyFactory(
                            StrategyFactory.class
                                    .getResourceAsStream("strategies/MyStrategy.groovy"),
                            "groovy"),
                    new ScriptStrategyFactory(
                            StrategyFactory.class
                                    .getResourceAsStream("strategies/AllCStrategy.groovy"),
                            "groovy"),
                    new ScriptStrategyFactory(
                            StrategyFactory.class
                                    .getResourceAsStream("strategies/TFTStrategy.groovy"),
                            "groovy"),
                    new ScriptStrategyFactory(
                            StrategyFactory.class
                                    .getResourceAsStream("strategies/ATFTStrategy.groovy"),
                            "groovy"),
                    new ScriptStrategyFactory(
                            StrategyFactory.class
                                    .getResourceAsStream("strategies/CautiousStrategy.groovy"),
                            "groovy"),
                    new ScriptStrategyFactory(
                            StrategyFactory.class
                                    .getResourceAsStream("strategies/KantianStrategy.groovy"),
                            "groovy") };
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    //used by the tournament version
    public static StrategyFactory[] tournamentFactories;

    /**
     * userDefinedStrategies is kept by reference and used by buildModel only for the Userdefined
     * experiment; the model structures stay null until buildModel builds them.
     */
    public GeoContestModel(GeoContestLab l,
            StrategyFactory[] userDefinedStrategies) {
        super();
        lab = l;
        this.userDefinedStrategies = userDefinedStrategies;

            actors = null;
            world = null;
            capitals = null;
            space = null;

        curActorID = 0;

        init();
    }

    /**
     * Builds the whole initial state; every field that step and accessor use is set here, so it
     * must run before the first step.
     */
    public void buildModel(Simulator simulator) {
        //write MyStrategy.groovy

        File myStrategyFile= new File("MyStrategy.groovy");
        FileWriter out;
        try {
            // The lab's current strategy text is written to MyStrategy.groovy in the working
            // directory, overwriting any earlier copy; a write failure is printed and the build
            // goes on.
            out = new  FileWriter(myStrategyFile);
            out.write((String)lab.myStragegy.getValue(this));
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        //need to create the strategies
        //based on experiment parameter
        switch((GeoContestLab.Experiment)lab.experiment.getValue(this)){
        // Exp1 to Exp3 pit two compiled strategies against each other; Exp4 to Exp7 each use a
        // single compiled strategy, which changes how isItOver behaves.
        case Exp1:
            strategyFactories= new StrategyFactory[]
                              { new ClassStrategyFactory("ch.ethz.icr.growlab.model.geocontest.strategies.AllCStrategy"),
                    new ClassStrategyFactory("ch.ethz.icr.growlab.model.geocontest.strategies.AllDStrategy")};
            break;
        case Exp2:
            strategyFactories= new StrategyFactory[]
                              {  new ClassStrategyFactory("ch.ethz.icr.growlab.model.geocontest.strategies.AllCStrategy"),
                    new ClassStrategyFactory("ch.ethz.icr.growlab.model.geocontest.strategies.CautiousStrategy")};
            break;
        case Exp3:
            strategyFactories= new StrategyFactory[]
                              {  new ClassStrategyFactory("ch.ethz.icr.growlab.model.geocontest.strategies.KantianStrategy"),
                    new ClassStrategyFactory("ch.ethz.icr.growlab.model.geocontest.strategies.CautiousStrategy")};
            break;
        case Exp4:
            strategyFactories= new StrategyFactory[]
                                {new ClassStrategyFactory("ch.ethz.icr.growlab.model.geocontest.strategies.MasqBothStrategy")};
            break;
        case Exp5:
            strategyFactories= new StrategyFactory[]
                                {new ClassStrategyFactory("ch.ethz.icr.growlab.model.geocontest.strategies.MasqNoneStrategy")};
            break;
        case Exp6:
            strategyFactories= new StrategyFactory[]
                                { new ClassStrategyFactory("ch.ethz.icr.growlab.model.geocontest.strategies.MasqAttStrategy")};
            break;
        case Exp7:
            strategyFactories= new StrategyFactory[]
                                { new ClassStrategyFactory("ch.ethz.icr.growlab.model.geocontest.strategies.MasqTargetStrategy")};
            break;
        case Userdefined:
            // With no user-loaded strategies the experiment parameter itself is set back to Exp1,
            // so later reads of lab.experiment see Exp1, and the Exp1 pair is used.
            if(userDefinedStrategies.length>0){
                //in this case user loaded stuff
                strategyFactories=userDefinedStrategies;
            }else{
                lab.experiment.setValue(this, GeoContestLab.Experiment.Exp1);
                strategyFactories= new StrategyFactory[]
                                  {  new ClassStrategyFactory("ch.ethz.icr.growlab.model.geocontest.strategies.AllCStrategy"),
                        new ClassStrategyFactory("ch.ethz.icr.growlab.model.geocontest.strategies.AllDStrategy")};

            }
            break;
        case Demo:
            strategyFactories= new StrategyFactory[]
                                                   {  new ClassStrategyFactory("ch.ethz.icr.growlab.model.geocontest.strategies.AllCStrategy"),
                    new ClassStrategyFactory("ch.ethz.icr.growlab.model.geocontest.strategies.AllDStrategy"),
                    new ClassStrategyFactory("ch.ethz.icr.growlab.model.geocontest.strategies.TFTStrategy"),
                    new ClassStrategyFactory("ch.ethz.icr.growlab.model.geocontest.strategies.ATFTStrategy"),
                    new ClassStrategyFactory("ch.ethz.icr.growlab.model.geocontest.strategies.CautiousStrategy"),
                    new ClassStrategyFactory("ch.ethz.icr.growlab.model.geocontest.strategies.KantianStrategy")};
            break;
        // The JavaScript sources use the one-argument ScriptStrategyFactory, while AllD is still
        // loaded from its Groovy script with the language given explicitly.
        case JavaScriptDemo:
            try {
                strategyFactories= new StrategyFactory[]
                                                       {  new ScriptStrategyFactory(this.getClass().getResourceAsStream("strategies/AllCStrategy.js")),
                        new ScriptStrategyFactory(this.getClass().getResourceAsStream("strategies/AllDStrategy.groovy"),"groovy"),
                        new ScriptStrategyFactory(this.getClass().getResourceAsStream("strategies/TFTStrategy.js")),
                        new ScriptStrategyFactory(this.getClass().getResourceAsStream("strategies/ATFTStrategy.js")),
                        new ScriptStrategyFactory(this.getClass().getResourceAsStream("strategies/CautiousStrategy.js")),
                        new ScriptStrategyFactory(this.getClass().getResourceAsStream("strategies/KantianStrategy.js"))
                };
            } catch (IOException e) {
                e.printStackTrace();
            }
            break;
        case GroovyDemo:
            try {
                strategyFactories= new StrategyFactory[]
                                                       {  new ScriptStrategyFactory(this.getClass().getResourceAsStream("strategies/AllCStrategy.groovy"),"groovy"),
                        new ScriptStrategyFactory(this.getClass().getResourceAsStream("strategies/AllDStrategy.groovy"),"groovy"),
                        new ScriptStrategyFactory(this.getClass().getResourceAsStream("strategies/TFTStrategy.groovy"),"groovy"),
                        new ScriptStrategyFactory(this.getClass().getResourceAsStream("strategies/ATFTStrategy.groovy"),"groovy"),
                        new ScriptStrategyFactory(this.getClass().getResourceAsStream("strategies/CautiousStrategy.groovy"),"groovy"),
                        new ScriptStrategyFactory(this.getClass().getResourceAsStream("strategies/KantianStrategy.groovy"),"groovy")};
            } catch (IOException e) {
                e.printStackTrace();
            }
            break;
        case Tournament:

            try {
                // Tournament adds a seventh factory compiled from the lab's strategy text itself
                // rather than from a resource, so that strategy gets type index 6.
                strategyFactories= new StrategyFactory[]
                                                       {  new ScriptStrategyFactory(this.getClass().getResourceAsStream("strategies/AllCStrategy.groovy"),"groovy"),
                        new ScriptStrategyFactory(this.getClass().getResourceAsStream("strategies/AllDStrategy.groovy"),"groovy"),
                        new ScriptStrategyFactory(this.getClass().getResourceAsStream("strategies/TFTStrategy.groovy"),"groovy"),
                        new ScriptStrategyFactory(this.getClass().getResourceAsStream("strategies/ATFTStrategy.groovy"),"groovy"),
                        new ScriptStrategyFactory(this.getClass().getResourceAsStream("strategies/CautiousStrategy.groovy"),"groovy"),
                        new ScriptStrategyFactory(this.getClass().getResourceAsStream("strategies/KantianStrategy.groovy"),"groovy"),
                        new ScriptStrategyFactory((String)lab.myStragegy.getValue(this),"groovy")};


            } catch (IOException e) {
                e.printStackTrace();
            }
            break;
        }



        // Seeding from lab.seed makes every draw made in this class repeat for equal parameters
        // and seed, covering placement, growth, battles and claim order.
        uniform= new UniformDistribution(new MersenneTwister((Integer)lab.seed.getValue(this)));
        actors = new SimpleLayer<Actor>(Actor.class);
        // Creates initPolarity actors with ids 0 to initPolarity-1, in layer order.
        for(int x=0;x<(Integer)lab.initPolarity.getValue(this);x++){
            actors.add(new Actor(curActorID++,this));
        }

        space = TwoDSpaceFactory.createSpace(lab.spaceParameters, this);
        world = new SimpleOneToManyMapping<Actor, TwoDLocation>(actors, space);
        capitals = new SimpleOneToOneMapping<Actor, TwoDLocation>(actors, space);
        // we introduce one by one the actors on the map of the world

        for(Actor a: actors.orderedIterator()){
            // Each actor, in layer order, gets one random vacant cell that is both its first
            // province and its capital.
            TwoDLocation l=(TwoDLocation)world.getVacantLocation(uniform);
            world.link(a,l);
            capitals.link(a,l);
        }
        if (GEOCONTEST_V2_COMPATIBLE) {
            // Older fill: draw a random vacant cell and give it to a random actor owning one of
            // its neighbours; a cell with no owned neighbour stays vacant and may be drawn again.
            // The loop ends when getVacantLocation returns null.
            TwoDLocation l=(TwoDLocation)world.getVacantLocation(uniform);
            while(l!=null){
                MutableOrderedSet<Actor> candidates = new SimpleOrderedSet<Actor>();
                for(TwoDLocation neighbor: space.getNeighbors(l)){
                    Actor a = world.getElement(neighbor);
                    if(a!=null){
                        candidates.add(a);
                    }
                }
                if(!candidates.isEmpty()){
                    Actor a = candidates.get(uniform);
                    world.link(a, l);
                }
                l=(TwoDLocation)world.getVacantLocation(uniform);
            }
        } else {
            // Round-robin growth: in each round every actor, in layer order, takes one random
            // vacant cell bordering its territory, so territories grow by at most one cell per
            // actor per round; rounds repeat until a full round takes no cell.
            boolean changed;
            do {
                changed = false;
                for(Actor actor: actors.orderedIterator()) {
                    MutableOrderedSet<TwoDLocation> candidates = new SimpleOrderedSet<TwoDLocation>();
                    for(TwoDLocation neighbor: world.getNeighborLocations(actor)){
                        Actor a = world.getElement(neighbor);
                        if (a==null) {
                            candidates.add(neighbor);
                        }
                    }
                    if(!candidates.isEmpty()){
                        TwoDLocation l = candidates.get(uniform);
                        world.link(actor, l);
                        changed = true;
                    }
                }
            } while(changed);
        }

        // split the initial actors evenly among the strategies; the last one takes the remainder
        int[] numActors=new int[strategyFactories.length];
        // Example with initPolarity 10 and three factories: numberPerStrategy is 3, so the counts
        // are 3, 3 and 10-6=4. With fewer actors than factories, say 2 actors and 3 factories,
        // every count but the last is 0 and the last factory gets both actors.
        int numberPerStrategy=((Integer)lab.initPolarity.getValue(this))/strategyFactories.length;
        for(int i=0;i<numActors.length-1;i++){
            numActors[i]=numberPerStrategy;
        }
        numActors[numActors.length-1]= ((Integer)lab.initPolarity.getValue(this)) - ((numActors.length-1)*numberPerStrategy);

        // Strategies go out by layer index in blocks, so actors 0 to numActors[0]-1 get type 0,
        // the next block type 1, and so on; the type index i is passed to Strategy.init along with
        // both accessors and the shared random source.
        int curUnitIndex=0;
        for(int i=0;i<numActors.length;i++){
            for(int j=0;j<numActors[i];j++){
                Actor current=actors.getElement(curUnitIndex);
                Strategy strategy= strategyFactories[i].newInstance();
                strategy.init(current.accessor,this.accessor,i,uniform);
                current.setStrategy(strategy);
                curUnitIndex++;
            }
        }
        for(Actor a: actors.orderedIterator()){
            // Every neighbouring pair gets one twin pair of relations; the id test skips the
            // second visit from the higher-id side, which would otherwise add a duplicate pair.
            for(Actor b: world.getNeighbors(a)){
                //only need to create relations
                //in one direction
                if(a.id<b.id){
                    createBidirectionalRelation(a,b);
                }
            }
        }


        collection= new XYSeriesCollection();
        // The false flag turns off auto-sorting, so points stay in the order they are added.
        collection.addSeries(new XYSeries("Values",false));

        stratCollection=new XYSeriesCollection();
        for(int s=0;s<strategyFactories.length;s++){
            // One series per strategy, keyed by the name of a fresh throw-away strategy instance,
            // in factory order.
            Strategy strat= strategyFactories[s].newInstance();
            stratCollection.addSeries(new XYSeries(strat.getName(),false));
        }

        //overconfidence series
        overconfCollection= new XYSeriesCollection();
        overconfCollection.addSeries(new XYSeries("Values",false));
    }

    /**
     * Returns WIN with probability computeWinProbability(attRes, defRes) and LOSE otherwise; it
     * never returns DRAW.
     */
    private Relation.BattleOutcome battle(double attRes, double defRes){
        double p = uniform.nextDouble();
        if(p < computeWinProbability(attRes, defRes)){
            return Relation.BattleOutcome.WIN;
        } else {
            return Relation.BattleOutcome.LOSE;
        }
    }

    /**
     * Settles one twin pair of relations and is called once per pair from step. Two cooperative
     * sides record a NO outcome and nothing else happens; otherwise the winning side's relation
     * gets claim set, which structuralChange later turns into a conquest. Both histories get an
     * entry with that side's own action first, newest at the front.
     */
    private void interact(Relation r){
        //the case in which two cooperators have no interaction
        if(r.isCooperative() && r.twin.isCooperative()){
            r.history.addFirst(new HistoryEntry(r.action, r.twin.action, Relation.BattleOutcome.NO));
            r.twin.history.addFirst(new HistoryEntry(r.twin.action, r.action, Relation.BattleOutcome.NO));
            return;
        }
        //else, they fight!
        Relation.BattleOutcome result = battle(r.res, r.twin.res);
        switch(result){
        case WIN:
            //r wins
            r.claim = true;
            r.history.addFirst(new HistoryEntry(r.action, r.twin.action, Relation.BattleOutcome.WIN));
            r.twin.history.addFirst(new HistoryEntry(r.twin.action, r.action, Relation.BattleOutcome.LOSE));
            break;
        case LOSE:
            //r loses
            r.twin.claim = true;
            r.history.addFirst(new HistoryEntry(r.action, r.twin.action, Relation.BattleOutcome.LOSE));
            r.twin.history.addFirst(new HistoryEntry(r.twin.action, r.action, Relation.BattleOutcome.WIN));
            break;
        // Since battle gives only WIN or LOSE, this branch is not reached from here.
        case DRAW:
            //a draw peacefully does nothing
            r.history.addFirst(new HistoryEntry(r.action, r.twin.action, Relation.BattleOutcome.DRAW));
            r.twin.history.addFirst(new HistoryEntry(r.twin.action, r.action, Relation.BattleOutcome.DRAW));
            break;
        default:
            //this case never happens
        }
    }

    /**
     * Claims are applied only after all battles of the step. Each applied claim can absorb, split
     * or create actors, so a later claim in the list may refer to actors that no longer exist or
     * no longer touch; isValid filters those out.
     */
    private void structuralChange(){
        // collect all claims first, then apply them
        MutableOrderedSet<Relation> todoList = new SimpleOrderedSet<Relation>();
        for(Actor active: actors.orderedIterator()){
            for(Relation rel: active.getRelations()){
                if(rel.claim){
                    todoList.add(rel);
                }
            }
        }
        // in order to avoid any bias on the order
        todoList.shuffle(uniform);
        for(Relation r: todoList){
            //we now check if this is still a valid command:
            if(isValid(r)){
                // The owner is told which relation it acted on before conquest changes the map;
                // conquest takes the relation's target cell.
                r.owner.selectPath(r);
                conquest(r.owner, r.target);
            }
        }
    }

    /**
     * True only if both ends are still in the actor layer and still share a border; an earlier
     * claim in the same step may have removed either actor or cut them apart.
     */
    private boolean isValid(Relation r){

        if(actors.contains(r.owner) && actors.contains(r.other) && hasNeighbor(r.owner,r.other)){
            return true;
        }
        return false;
    }

    private boolean hasNeighbor(Actor a,Actor other){
        // Linear scan over a's current neighbours, compared by equals.
        for(Actor b: world.getNeighbors(a)){
            if(b.equals(other)){
                return true;
            }
        }
        return false;
    }

    /**
     * Moves tarProv from its owner to attacker. If the owner isAtom it is absorbed whole through
     * addProvince. If tarProv is a capital, every other province of the owner is first spun off
     * into a new actor, then the remaining capital goes to attacker. Otherwise only tarProv is
     * taken, and any provinces cut off from the capital become new actors.
     */
    private void conquest(Actor attacker,TwoDLocation tarProv){
        // A target already owned by the attacker only prints to stderr; the method carries on.
        if(attacker.equals(world.getElement(tarProv))){
            System.err.println("Error");
        }
        Actor tarActor =world.getElement(tarProv);
        if(tarActor.isAtom()){
            //create trivial new province for conquering agents
            addProvince(attacker,tarProv);
        } else {// The target is a composite actor
            // A capital entry at tarProv marks it as a capital cell, which switches to whole-actor
            // capture.
            if(capitals.getElement(tarProv)!= null){
                //if it is the capital, the capital and all its provinces are conquered
                while(world.getLocations(tarActor).size()>1){
                    //a province index which is not the capital
                    TwoDLocation s=world.getLocations(tarActor).get(0);
                    if(capitals.getLocations(tarActor).contains(s)){
                        s=world.getLocations(tarActor).get(1);
                    }
                    removeProvince(s);
                }
                addProvince(attacker,tarProv);
            } else {
                // removeProvince first turns tarProv into its own one-cell actor, so addProvince
                // absorbs that new actor and leaves the rest of tarActor alone.
                removeProvince(tarProv);
                // if not the capital, only the provinces not connected to capital are going to be
                // spinoffed
                addProvince(attacker,tarProv);
                // all the other provinces separated from the capital should be removed

                MutableOrderedSet<TwoDLocation> remaining = new SimpleOrderedSet<TwoDLocation>(world.getLocations(tarActor));
                // The capital is the start of the fill, so it is taken out of the set of cells
                // still to be reached.
                remaining.remove(capitals.getLocation(tarActor));
                // the idea is to have a front growing from the capital at each step
                // and take in remaining provinces that the front might find
                MutableOrderedSet<TwoDLocation> oldFront = new SimpleOrderedSet<TwoDLocation>();
                oldFront.add(capitals.getLocation(tarActor));
                MutableOrderedSet<TwoDLocation> newFront = new SimpleOrderedSet<TwoDLocation>();

                // Breadth-first fill from the capital through cells still owned by tarActor; each
                // cell reached leaves remaining. Example: tarActor owns a row of capital C, A and
                // B and loses A; from C the front cannot reach B, so B stays in remaining and is
                // spun off below.
                while(!oldFront.isEmpty()){
                    for(TwoDLocation l: oldFront){
                        for(TwoDLocation n: space.getNeighbors(l)){
                            if(world.getElement(n).equals(tarActor) && remaining.contains(n)){
                                newFront.add(n);
                                remaining.remove(n);
                            }
                        }
                    }
                    // The next round scans only cells reached in this round; the loop ends when a
                    // round reaches nothing new.
                    oldFront=newFront;
                    newFront = new SimpleOrderedSet<TwoDLocation>();
                }
                for(TwoDLocation s:remaining){
                    removeProvince(s);
                }
            }
        }
    }

    /**
     * Each side stores the relation pointing from itself to the other, and twin links the two so
     * interact can read and write both sides.
     */
    private void createBidirectionalRelation(Actor a1,Actor a2){
        Relation r1 = new Relation(a1,a2);
        Relation r2 = new Relation(a2,a1);
        r1.twin=r2;
        r2.twin=r1;
        a1.addRelation(r1);
        a2.addRelation(r2);
    }

    //Ensures the right data structure for a new province
    // by dealing with its relations
    private void addProvince(Actor capital, TwoDLocation tarProv){
        // to handle neighbors set
        Actor tarActor =world.getElement(tarProv);

        //ensures that method is applied correctly
        if(!tarActor.isAtom()){
            // Callers must pass a cell whose owner isAtom; conquest arranges this by spinning off
            // or stripping provinces first.
            throw new RuntimeException("This method can only deal with atomic states.");
        }

        // First get the list of all neighbors to manage relations
        MutableOrderedSet<Actor> neighSet= new SimpleOrderedSet<Actor>();
        // Neighbours are read before relinking, since once tarProv moves, tarActor no longer
        // borders them in world.
        for(Actor a: world.getNeighbors(tarActor)){
            neighSet.add(a);
        }

        //the province now belongs to the capital
        world.link(capital,tarProv);
        //the tAtom is no longer a capital
        capitals.unlink(tarActor,tarProv);
        //the tAtom is removed from the actor set
        actors.remove(tarActor);
        //the actor acquires the relations of the tAtom
        for(Actor n:neighSet){
            // The parameter named capital is the actor receiving the cell. It gains a relation to
            // each former neighbour it lacked, never one to itself, and every relation with the
            // absorbed actor is then dropped on both sides.
            if(!capital.hasRelationTo(n)){
                if(!capital.equals(n)){
                    createBidirectionalRelation(capital,n);
                }
            }
            // useless relations are removed!
            n.removeRelationWith(tarActor);
            tarActor.removeRelationWith(n);
        }

    }

    /**
     * Spins tarProv off its owner as a new one-cell actor with the next id, whose strategy is a
     * new instance initialised from the owner's strategy, then repairs relations on both sides.
     */
    private void removeProvince(TwoDLocation tarProv){
        Actor tarActor =world.getElement(tarProv);
        //This province is no longer attached to this actor
        world.unlink(tarActor,tarProv);

        //================================= spinoff =================================

        // seedless spinoff
        Actor newActor = new Actor(curActorID++,this);
        Strategy strategy= tarActor.getStrategy().newInstance();
        strategy.init(newActor.accessor,accessor,tarActor.getStrategy());
        newActor.setStrategy(strategy);
        actors.add(newActor);
        // this province becomes an actor
        capitals.link(newActor,tarProv);
        world.link(newActor,tarProv);
        // we remove any extra relations the actor might have with old neighbors
        // it is done in two phases to avoid concurrent modification
        MutableOrderedSet<Actor> neighSet = new SimpleOrderedSet<Actor>();
        // These are tarActor's neighbours after losing the cell; a relation to any actor outside
        // this set no longer matches a shared border.
        for(Actor a:world.getNeighbors(tarActor)){
            neighSet.add(a);
        }

        MutableOrderedSet<Actor> toDoList=new SimpleOrderedSet<Actor>();
        for(Relation r:tarActor.getRelations()){
            if(!neighSet.contains(r.other)){
                toDoList.add(r.other);
            }
        }
        for(Actor actor:toDoList){
            actor.removeRelationWith(tarActor);
            tarActor.removeRelationWith(actor);
        }

        //finally we create the new neighbors relation for the new actor
        for(Actor n:world.getNeighbors(newActor)){
            createBidirectionalRelation(newActor,n);
        }
    }

    /**
     * One tick in fixed order: decisions, resource allocation, one interaction per twin pair,
     * claim resolution, relation reset and the end check.
     */
    public void step(Simulator simulator) {
        // In this block we deal with basic dyadic interaction
        // no structural change should occur inside this loop

        //the order of the two loops may yield different results
        for(Actor active: actors.orderedIterator()){
            active.decide();
        }
        for(Actor active: actors.orderedIterator()){
            active.allocateResources();
        }


        for(Actor active: actors.orderedIterator()){
            for(Relation rel: active.getRelations()){

                Actor other = rel.other;
                // Each pair is settled once, from the lower-id side, since interact writes both
                // twins.
                if(active.id<other.id){
                    interact(rel);
                }
            }
        }




        // after all interaction, there might be some structural changes
        structuralChange();
        // reset all active relations
        for(Actor active: actors.orderedIterator()){
            for(Relation rel: active.getRelations()){
                rel.reset();
            }
        }


        if(isItOver()){
            // The stop request goes to the simulator passed into step.
            simulator.stop();
        }

    }

    /**
     * Counts strategy types with no actors left and reports the end when all but one are gone;
     * with two factories the run ends as soon as either type dies out. With a single factory
     * numKilled must be 0, which holds whenever that type has any actor.
     */
    protected boolean isItOver(){
        //check if any strategies in play
        int numKilled=0;

        for(int s=0;s<strategyFactories.length;s++){
            int i= accessor.numActors(s);
            if(i==0){
                numKilled++;
            }
        }
        if(numKilled==(strategyFactories.length-1)){
            return true;
        }else{
            return false;
        }
    }

    protected int getPolarity() {
        // Polarity is the number of actors currently in the layer.
        return actors.getNumElements();
    }

    public Distribution getRandom() {
        return uniform;
    }

    public Layer<Actor> getActors() {
        return actors;
    }

    /**
     * Inside the anonymous accessor, this refers to the accessor, so getSelf supplies the model
     * itself for the parameter lookups.
     */
    private Model getSelf() {
        return this;
    }

    public StrategyFactory[] getStrategyFactories() {
        return strategyFactories;
    }

    /**
     * View handed to strategies through Strategy.init; its methods read actors, strategyFactories
     * and lab at call time, so they show the current state and depend on buildModel having run.
     */
    public ModelAccessor accessor = new ModelAccessor() {
        public int numStrategies() {return strategyFactories.length;}
        public int worldXSize() { return (Integer) lab.spaceParameters.worldSizeX.getValue(getSelf()); }
        public int worldYSize() { return (Integer) lab.spaceParameters.worldSizeY.getValue(getSelf()); }
        public int numActors() {return actors.getNumElements();}
        // Linear scan counting live actors whose strategy type equals s; isItOver calls it once
        // per type every step.
        public int numActors(int s){
            int num=0;
            for(Actor a: actors.orderedIterator()){
                if(a.getStrategy().getType()==s){
                    num++;
                }
            }
            return num;
        }

        public double winProb(double attRes, double targetRes){
            return computeWinProbability(attRes, targetRes);
        }
    };

    /**
     * Logistic win chance scaled by the number of cells: 1/(1+exp(-slope*(res1-res2)/(X*Y))).
     * Equal resources give 0.5. Example: a 10 by 10 world gives maxRes 100; with slope 10 and
     * res1-res2 = 20 the exponent is -2 and the result is about 0.88, while swapping the sides
     * gives about 0.12.
     */
    public double computeWinProbability(double res1, double res2){
        double maxRes = ((Integer)lab.spaceParameters.worldSizeX.getValue(this))
        *((Integer)lab.spaceParameters.worldSizeY.getValue(this));
        return 1d/(1+Math.exp(-((Double)lab.slope.getValue(this)*(res1-res2))/maxRes));
    }

    /**
     * Reports the number of live actors, read from the enclosing instance's actors layer rather
     * than from the model argument.
     */
    protected final class PolarityVariable extends
    AbstractVariable<Integer, GeoContestModel> {
        public PolarityVariable() {
            super(Integer.class, "polarity",
                    "Number of states in the system");
        }

        public Integer getValue(final GeoContestModel model) {
            return actors.getNumElements();
        }
    }

    /**
     * Counts live actors of one strategy type, fixed at construction, by the same scan as
     * accessor.numActors(int), again over the enclosing instance's actors.
     */
    protected final class NumActorsVariable extends
    AbstractVariable<Integer, GeoContestModel> {
        private final int strategy;
        public NumActorsVariable(int strat) {
            super(Integer.class, "numactors",
                    "Number of actors per strategy");
            strategy=strat;
        }

        public Integer getValue(final GeoContestModel model) {
            int num=0;
            for(Actor a: actors.orderedIterator()){
                if(a.getStrategy().getType()==this.strategy){
                    num++;
                }
            }
            return num;
        }
    }
}
