/*
 * Runs a grid simulation in which every cell is an Actor that is either a sovereign state,
 * possibly without provinces, or a province held by another state; states grow by conquest, lose
 * provinces through domestic claims and shed provinces that get cut off from their capital. The
 * constructor sets parameter defaults. buildModel seeds the random engines and lays out the grid,
 * terrain, cultural identities and initial polities. Each call to step then runs one tick: phase
 * switches, resource updates, optional alliance, democracy and ideology phases, allocation,
 * decisions and pairwise interactions, and, when a battle produced a claim, structural change
 * followed by makeList. The phases share state through fields: actors holds every cell, sovActors
 * the current sovereigns as rebuilt by makeList, and claimEvent links the battle phase to
 * structural change. The measurement methods read either sovActors or the currentState field.
 */
package ch.ethz.icr.growlab.model.geosim4;

import cern.jet.random.Normal;
import cern.jet.random.Uniform;
import cern.jet.random.engine.MersenneTwister;
import cern.jet.random.engine.RandomEngine;

import ch.ethz.icr.growlab.layer.MutableLayer;
import ch.ethz.icr.growlab.layer.SimpleLayer;
import ch.ethz.icr.growlab.mapping.MutableOneToOneMapping;
import ch.ethz.icr.growlab.mapping.SimpleOneToOneMapping;
import ch.ethz.icr.growlab.model.AbstractModel;
import ch.ethz.icr.growlab.model.Model;
import ch.ethz.icr.growlab.random.UniformDistribution;
import ch.ethz.icr.growlab.simulator.Simulator;
import ch.ethz.icr.growlab.space.twod.SimpleTwoDSpace;
import ch.ethz.icr.growlab.space.twod.TwoDLocation;
import ch.ethz.icr.growlab.util.MutableOrderedSet;
import ch.ethz.icr.growlab.util.OrderedSet;
import ch.ethz.icr.growlab.util.SimpleOrderedSet;
import ch.ethz.icr.growlab.util.repast.RepastCompatibility;
import ch.ethz.icr.growlab.variable.AbstractVariable;
import ch.ethz.icr.growlab.variable.Variable;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.ListIterator;

/**
 * Parameters are plain fields that get their defaults in the constructor; buildModel restores the
 * ones that step changes, so the same instance can be built again for another run.
 */
public class Geosim4Model extends AbstractModel {

    /**
     * Source of the world size, seed and current time; every grid dimension and time check in this
     * class reads it.
     */
    GeosimLab<?> lab;

    // Simulation parameters, defaults
    // =================================================================================================================

    //Simulation Params
    // -----------------

    int seed2;
    /**
     * In buildModel both uniform and uniform2 wrap the same engine as uniformDistr and
     * normalDistr, so shuffles and Bernoulli draws consume one shared stream, and reordering calls
     * changes a seeded run.
     */
    UniformDistribution uniform;
    UniformDistribution uniform2;
    boolean createSystem;
    int initPolarity;

    //Basic Parameters
    // -------------------
    double prAttack;
    double prAttack2;
    double prWeakest;

    boolean campaigns;

    // Params regarding action mechanisms

    double prDropCampaign;
    double sup;
    double supC;
    double supDomestic;
    double supSD;
    double vict;
    double victC;
    double victDomestic;
    double warCost;
    double probStalemate;
    double mobil;
    double mRes;
    double sRes;
    double mHarvest;
    double sHarvest;

    //Alliance and Threat assessment
    // --------------------------------
    boolean activeNeighs;
    boolean unifyCutoff;
    double prPeace;
    boolean newInteraction;
    double dropActive;
    double prTwoFront;
    boolean alliances;
    double minThreat;
    double prOblig;
    double contrib;
    boolean democracy;
    boolean initDemBias;
    double demShockBias;
    double propDem;
    boolean democratization;
    double prCoup;
    double prDemocratize;
    double demContextBoost;
    double collSec;
    double prDropCS;
    double demBias;
    boolean ideology;
    double propIdeology;
    protected boolean nationalism;
    boolean irredentism;
    double prIrredentism = 0.5;
    boolean nationalistPeriod;
    long startNationalism;
    boolean suppressCulturalGeography;
    protected boolean assimilPeriod;
    int numTraits;
    int numValues;
    int numEthnies;
    double culturalDrift;
    double probAssimil;
    double probTrait;
    int minNumTraits;
    public double prJoinNation;
    public double prProvinceCreateNation;
    public double prCapitalCreateNation;
    public double prRecruitToNation;
    public double prSettle;
    public double prNatUnification;
    int numShades;
    boolean showNatString;
    boolean interstateWars;
    boolean rebellions;
    protected boolean twoLevelAction;
    boolean secession;

    //Economic Params
    // ---------------
    double taxRate;
    boolean distRes;
    double prHegemon;
    double distGrad;
    double distDrop;
    double distDropSD;
    double distSlope;
    double distOffset;
    double damageDiscount;
    boolean terrRes;
    boolean propRes;
    double resSD;
    double resChange;
    /**
     * Largest res among sovereign actors at the last resources() call; stays 0 until then.
     */
    double maxRes = 0;

    // Geography Parameters
    // --------------------
    boolean geography;
    double propMountains;
    double heightMountains;
    double timesSmooth;
    double prSmooth;

    // War Counting
    // ------------
    protected boolean warCounting;
    int maxShadow;

    //Misc Params
    // -----------
    long startStationary;
    boolean stationaryPeriod;
    double shockSize;
    double pShock;
    boolean showWars;
    int runUntil;
    int outputMode;
    double x1;

    //Technical Variables
    // ==================
    public SimpleTwoDSpace space;
    /**
     * Links each Actor to its grid cell; setNeighbor uses it to find the actor at a coordinate.
     */
    public MutableOneToOneMapping<Actor, TwoDLocation> mapping;
    Uniform repastUniformDistr;
    Uniform uniformDistr;
    Normal normalDistr;
    Uniform uniformDistr2;
    /**
     * Every grid cell, in an order shuffled once at build; sovActors is the sovereign subset,
     * refilled and reshuffled by makeList after structural change.
     */
    MutableOrderedSet<Actor> actors;
    public MutableOrderedSet<Actor> sovActors;
    /**
     * An alias, not a copy: it points at actors when twoLevelAction is set, so provinces also
     * allocate and decide, and otherwise at sovActors.
     */
    OrderedSet<Actor> activeActors;
    /**
     * Lowered by addChild, raised by removeChild and set from the list size at build; makeList
     * leaves it alone but recounts numCompoundActors.
     */
    int numSovActors;
    int numCompoundActors;
    double demTerr;
    double demRes;
    double moran;
    /**
     * Set by battle whenever a side wins a claim; step uses it to decide whether structural change
     * runs, and makeList clears it.
     */
    boolean claimEvent;
    /**
     * Raised by addChild and removeChild, cleared at the start of structuralChange.
     */
    boolean structEvent;
    boolean isBatchRun;

    /**
     * Filled by interact for domestic relations; the rebellion counts and heights only accumulate
     * while stationaryPeriod is on.
     */
    long numDomesticInteractions;
    long numRebellions;
    long numNatRebellions;
    double cumHeightDomesticInteraction;
    double cumHeightRebellion;
    double cumHeightNatRebellion;
    double avHeightPeacefulStates;
    double avHeightCivilWarStates;

    /**
     * The actor that the argument-free compute methods measure; it must be set to a non-null actor
     * before any of them is called.
     */
    Actor currentState; //for calculations which are dependent on the current geosim run

    //compatibility variables
    public static final int C = 0;
    public static final int D = 1;

    // Miscellaneous Constants
    public static final double MAX_DOUBLE = Double.MAX_VALUE;
    // A value of -9 means do no output.
    public static final int NO_OUTPUT = -9;

    // Metrics Constants
    public static final int SEVERITY = 0;
    public static final int DURATION = 1;
    public static final int EXTENT = 2;
    public static final int ED = 3;
    public static final int MAGNITUDE = 4;

    /**
     * Reports the current number of sovereign actors, the same value getPolarity returns.
     */
    protected Variable<Integer, Geosim4Model> polarity = new AbstractVariable<Integer, Geosim4Model>(Integer.class, "polarity", "Polarity") {
        public Integer getValue(Geosim4Model model) {
            return Geosim4Model.this.sovActors.size();
        }
    };

    boolean stateData = true;

    /**
     * Time value seen at the end of the last step, returned by getTickCount.
     */
    private double tickCount;

    /** The settings that step switches, as they were at the first build. */
    private double[] startProbabilities;
    /**
     * Null until the first buildModel fills both arrays; later builds only read them.
     */
    private boolean[] startSwitches;

    /**
     * Sets every default. vict, victC and victDomestic copy sup, supC and supDomestic at this
     * point, so later changes to the sup values do not carry over to them.
     */
    public Geosim4Model(GeosimLab<?> modelInitializer) {
        super();

        this.lab = modelInitializer;

        actors = null;
        sovActors = null;
        mapping = null;
        System.gc();

        // ===== simulation parameters ============================

        seed2 = 1;
        createSystem = true;

        initPolarity = 30;

        //basic
        prAttack = 0.01;
        prAttack2 = .01;
        prWeakest = 0.5;

        // Action mechanisms
        campaigns = false;
        prDropCampaign = 0.2;
        sup = 2.5;
        supC = 15.0;
        supDomestic = 1;
        supSD = 0;
        vict = sup;
        victC = supC;
        victDomestic = supDomestic;
        warCost = 0.1;
        probStalemate = 0.1;
        mobil = 0.5;

        prPeace = 0;
        prTwoFront = 0;
        activeNeighs = false;
        dropActive = 0.1;
        unifyCutoff = false;

        newInteraction = true;

        //Alliance and Threat assessment parameters
        alliances = false;
        minThreat = -2.8;
        prOblig = 0.5;
        contrib = 0.5;
        democracy = false;
        initDemBias = false;
        demShockBias = 1.0;
        demBias = 1.0;
        propDem = 0.1;
        democratization = false;
        prCoup = 0.001;
        prDemocratize = 0.002;
        //only matters if we have democratization
        collSec = 0.0;

        ideology = false;
        propIdeology = 0.4;

        nationalism = true;
        // assimilPeriod starts equal to nationalism; step turns it off when the nationalist period
        // begins.
        assimilPeriod = nationalism;
        irredentism = false;  //if this is on, there have to be some wars...
        nationalistPeriod = false;
        startNationalism = 1000;
        suppressCulturalGeography = false;
        numTraits = 8;
        numValues = 4;
        numEthnies = 10;
        culturalDrift = 0.1;
        probAssimil = 0.01;
        probTrait = 0.2;
        minNumTraits = 4;
        prCapitalCreateNation = 0.01;
        prProvinceCreateNation = 0.00005;
        prJoinNation = 0.3;
        prRecruitToNation = 0.3;
        prSettle = 0.0;
        prNatUnification = 0.0;
        numShades = 20;
        showNatString = false;

        interstateWars = true;
        rebellions = true;
        twoLevelAction = true;
        secession = true;

        //Economic parameters
        taxRate = 1;
        distRes = true;
        terrRes = true;
        propRes = true;
        mRes = 100;
        sRes = 50;
        mHarvest = 1.00;
        sHarvest = 5;
        prHegemon = 0.2;
        distGrad = 0;
        distDrop = 5;
        distDropSD = 0.0;
        distSlope = 3;
        distOffset = .3;
        resSD = .02;
        resChange = 0.5;

        //geography
        geography = true;
        propMountains = .05;
        heightMountains = 5;
        timesSmooth = 20;
        prSmooth = 1;

        //Warfare
        damageDiscount = 0;
        showWars = false;
        startStationary = 1200L;
        stationaryPeriod = false;
        shockSize = 0;
        pShock = 0.001;
        warCounting = false;
        maxShadow = 20;
        runUntil = 2200;
        x1 = 2.5;
        outputMode = 0;

        claimEvent = false;
        structEvent = false;
        isBatchRun = false;

        //Metrics
        // temporal
        numDomesticInteractions = 0;
        numRebellions = 0;
        numNatRebellions = 0;
        cumHeightDomesticInteraction = 0.;
        cumHeightRebellion = 0.;
        cumHeightNatRebellion = 0.;
        avHeightPeacefulStates = 0.;
        avHeightCivilWarStates = 0.;

        // Only prints; construction goes on even when the founders outnumber the cells.
        if (initPolarity > ((Integer) lab.worldSizeX.getValue(this)).intValue() * ((Integer) lab.worldSizeY.getValue(this)).intValue()) {
            System.out.println("===> ERROR: Init polarity too large");
        }
    }

    /**
     * Connects each cell with its four orthogonal grid neighbours. Visiting all cells meets every
     * adjacent pair twice, and setNeighbor keeps only the visit from the lower id, so each pair
     * gets exactly one bilateral relation.
     */
    void setNeighborhoods() {
        for (int i = 0; i < actors.size(); i++) {
            Actor anActor = (Actor) actors.get(i);
            setNeighbor(anActor, -1, 0);
            setNeighbor(anActor, 1, 0);
            setNeighbor(anActor, 0, -1);
            setNeighbor(anActor, 0, 1);
        }
    }

    /**
     * isValidPos drops off-grid offsets, so edge cells get three neighbours and corners two.
     */
    void setNeighbor(Actor a, int dX, int dY) {
        if (isValidPos(a.x + dX, a.y + dY)) {
            Actor other = (Actor) mapping.getElement(space.getElementAt(a.x + dX, a.y + dY));
            if (a.id < other.id) {
                Relation.createBilateral(a, other, true, false);
                // Both sides count the new political neighbour; makeList later recomputes
                // numPolNeighs from neighs.
                a.numPolNeighs++;
                other.numPolNeighs++;
            }
        }
    }

    /**
     * Returns true only if the provided coordinates refer to an existing location
     * inside the cellular space of the model.
     */
    public boolean isValidPos(int x, int y) {
        return (x >= 0 && x < ((Integer) lab.worldSizeX.getValue(this)).intValue() && y >= 0 && y < ((Integer) lab.worldSizeY.getValue(this)).intValue());
    }

    /**
     * Builds the model: random generators, space, actors, neighborhoods and the
     * initial configuration of polities.
     */
    public void buildModel(Simulator simulator) {

        // step switches these settings as time passes, and a rebuild reuses this model, so each
        // build starts again from the values they had at the first
        if (startSwitches == null) {
            startProbabilities = new double[] { prCapitalCreateNation, prProvinceCreateNation, prJoinNation, prRecruitToNation };
            startSwitches = new boolean[] { interstateWars, rebellions, secession, assimilPeriod, nationalistPeriod, stationaryPeriod };
        }
        // The array positions are the only link to the fields, so these restores must use the same
        // order as the capture above.
        prCapitalCreateNation = startProbabilities[0];
        prProvinceCreateNation = startProbabilities[1];
        prJoinNation = startProbabilities[2];
        prRecruitToNation = startProbabilities[3];
        interstateWars = startSwitches[0];
        rebellions = startSwitches[1];
        secession = startSwitches[2];
        assimilPeriod = startSwitches[3];
        nationalistPeriod = startSwitches[4];
        stationaryPeriod = startSwitches[5];

        // All three engines get the same seed, so repastUniformDistr and uniformDistr2 start from
        // the same sequence as the main engine; uniformDistr, normalDistr, uniform and uniform2
        // all draw from that main engine.
        RandomEngine repastGenerator = new MersenneTwister(((Integer) lab.seed.getValue(this)).intValue());
        repastUniformDistr = new Uniform(repastGenerator);

        RandomEngine generator = new MersenneTwister(((Integer) lab.seed.getValue(this)).intValue());
        uniformDistr = new Uniform(generator);
        normalDistr = new Normal(0.0, 1.0, generator);

        // uniformDistr2 exists only with nationalism; migration and bern2 draw from it, so they
        // need nationalism switched on.
        if (nationalism) {
            RandomEngine generator2 = new MersenneTwister(((Integer) lab.seed.getValue(this)).intValue());
            uniformDistr2 = new Uniform(generator2);
        }

        uniform = new UniformDistribution(generator);
        uniform2 = new UniformDistribution(generator);

        space = new SimpleTwoDSpace(((Integer) lab.worldSizeX.getValue(this)).intValue(),
                ((Integer) lab.worldSizeY.getValue(this)).intValue(), false, false, false);
        SimpleLayer layer = new SimpleLayer(Actor.class);
        this.mapping = (MutableOneToOneMapping) new SimpleOneToOneMapping(layer, this.space);
        actors = (MutableOrderedSet) new SimpleOrderedSet();
        sovActors = (MutableOrderedSet) new SimpleOrderedSet();

        if (twoLevelAction) {
            activeActors = actors;
        } else {
            activeActors = sovActors;
        }

        Alliance.initList(this);
        if (nationalism) {
            Identity.init(numTraits, numValues, this);
            Nation.initList(this);
        }
        // The flag is cleared right after the war lists are created, so interact does not count
        // wars after a build unless warCounting is set again.
        if (warCounting) {
            War.initList(this);
            warCounting = false;
            War.initWarBuffer();
        }
        for (int x = 0; x < ((Integer) lab.worldSizeX.getValue(this)).intValue(); x++) {
            for (int y = 0; y < ((Integer) lab.worldSizeY.getValue(this)).intValue(); y++) {
                // Ids run column by column: cell (x, y) gets x * worldSizeY + y, so with
                // worldSizeY 50 cell (2, 3) gets 103. Ids are unique, and setNeighbor and
                // interactions rely on that to pick one side of each pair.
                Actor anActor = new Actor(x * ((Integer) lab.worldSizeY.getValue(this)).intValue() + y, x, y, this);
                actors.add(anActor);
                sovActors.add(anActor);
                ((MutableLayer) layer).add(anActor);
                this.mapping.link(anActor, this.space.getElementAt(x, y));
            }
        }

        // Shuffling makes the leading entries random: initModule2 takes its founders from the
        // start of sovActors, and initGeography takes its mountains from the start of actors.
        sovActors.shuffle(uniform);
        actors.shuffle(uniform);

        // Every actor must already be linked into the space, because setNeighbor looks cells up
        // through mapping.
        setNeighborhoods();
        numSovActors = sovActors.size();
        numCompoundActors = numSovActors;

        // Terrain comes before the initial conquests because initGeography sets each cell's dist,
        // which addChild builds on.
        if (geography) {
            initGeography();
        }

        // Identities are seeded while every cell is still sovereign, so migration reaches the
        // whole grid through sovActors.
        if (nationalism) {
            migration(numEthnies);
        }

        if (createSystem) {
            //this creates the initial polities
            initModule2();
            // initModule2 turns most cells into provinces, so makeList must rebuild sovActors and
            // numPolNeighs before anything else reads them.
            makeList();
        }
        // Democracy and ideology are assigned after makeList, so they are drawn only among states
        // that survived the initial conquest.
        if (democracy) {
            initDemocracy();
        }

        if (ideology) {
            initIdeology();
        }

    }

    /**
     * Treats the first initPolarity sovereigns as founders and grows them in rounds. In each round
     * every founder tries one absorb, and rounds repeat until a full round absorbs nothing.
     */
    public void initModule() {
        ArrayList shortList = new ArrayList();

        for (int i = 0; i < initPolarity; i++) {
            Actor a = (Actor) sovActors.get(i);
            shortList.add(a);
            a.founder = true;
        }

        boolean changed;
        do {
            changed = false;
            for (int i = 0; i < initPolarity; i++) {
                Actor a = (Actor) shortList.get(i);
                if (absorb(a)) {
                    changed = true;
                }
            }
        } while (changed);
    }

    /**
     * Picks a random founder each time and counts only successful absorbs. It stops once n of them
     * have happened, n being every cell that is not a founder; a 10 by 10 grid with 30 founders
     * stops after 70 conquests. A failed try, because no free neighbour exists or the draw is
     * rejected, is simply repeated.
     */
    public void initModule2() {
        ArrayList shortList = new ArrayList();

        for (int i = 0; i < initPolarity; i++) {
            Actor a = (Actor) sovActors.get(i);
            shortList.add(a);
            a.founder = true;
        }

        int j = 0;
        int n = ((Integer) lab.worldSizeX.getValue(this)).intValue() * ((Integer) lab.worldSizeY.getValue(this)).intValue() - initPolarity;
        boolean test;
        do {
            int i = uniformDistr.nextIntFromTo(0, shortList.size() - 1);
            Actor a = (Actor) shortList.get(i);
            test = absorb(a);
            if (test) {
                j++;
            }
        } while (j < n);
    }

    /**
     * Chooses uniformly among political neighbours that are still atoms and not founders.
     * selectPath then sets up the relation, and its agent and target go to conquest. The conquest
     * goes ahead with probability resDiscount of that agent, so a lower discount makes it less
     * likely. Returns true only when conquest ran.
     */
    public boolean absorb(Actor a) {
        boolean geogWeights = true;
        Relation victim = null;
        ArrayList victims = new ArrayList();
        ListIterator lit = a.neighs.listIterator();
        for (int i = 0; i < a.neighs.size(); i++) {
            Relation r = (Relation) lit.next();
            if (r.pol && r.other.isAtom() && !r.other.founder) {
                victims.add(r);
            }
        }
        if (victims.size() > 0) {
            victim = (Relation) victims.get(uniformDistr.nextIntFromTo(0, victims.size() - 1));
            a.selectPath(victim);
            if (geogWeights && !bern(a.resDiscount(victim.agent))) {
                return false;
            }
            conquest(a, victim.target, victim.agent);
            return true;

        } else {
            return false;
        }
    }

    //specific inits
    // ------------------------------------------------------------------------

    public double getHeightMountains() {
        return this.heightMountains;
    }

    /**
     * The first propMountains share of the shuffled actors become peaks at heightMountains; 0.05
     * of 2,500 cells gives 125 peaks. There are timesSmooth smoothing runs per peak, each from a
     * random peak: 20 × 125 = 2,500. When no peak is made the smoothing loop runs zero times, so
     * no draw from an empty range happens.
     */
    public void initGeography() {
        ArrayList shortList = new ArrayList();

        for (int i = 0; i < (int) (propMountains * actors.size()); i++) {
            Actor a = (Actor) actors.get(i);
            a.mountain = true;
            a.altitude = heightMountains;
            shortList.add(a);
        }

        for (int i = 0; i < (int) (timesSmooth * shortList.size()); i++) {
            Actor a = (Actor) shortList.get(uniformDistr.nextIntFromTo(0, shortList.size() - 1));
            recursiveSmoothen(a, a);
        }

        // dist starts equal to altitude; addChild and removeChild change it later.
        for (int i = 0; i < actors.size(); i++) {
            Actor a = (Actor) actors.get(i);
            a.dist = a.altitude;
        }
    }

    /**
     * Blends the cell's altitude half and half with the mean of those political neighbours that
     * pass a prSmooth draw. Altitude 4 with chosen neighbours at 2 and 0 gives 0.5 · 4 + 0.5 · 1 =
     * 2.5. If no neighbour is chosen, nothing changes.
     */
    public void smoothen(Actor a) {
        double s = 0;
        double n = 0;

        //weight of actual terrain altitude
        double propSmooth = 0.5;
        ListIterator lit = a.neighs.listIterator();
        for (int i = 0; i < a.neighs.size(); i++) {
            Relation r = (Relation) lit.next();
            if (r.pol && bern(prSmooth)) {
                s += r.other.altitude;
                n++;
            }
        }
        if (n > 0) {
            a.altitude = (1 - propSmooth) * a.altitude + propSmooth * s / n;
        }
    }

    /**
     * Spreads height outward from a. With chance 0.2, each political neighbour other than the cell
     * it came from is moved 70% of the way to a's altitude (a at 5 and a neighbour at 0 give 3.5),
     * then smooths its own neighbours. With at most four candidates, each call starts on average
     * at most 0.8 further calls, so the spread dies out. Only the immediate predecessor is
     * excluded, so a later branch can reach a cell again.
     */
    public void recursiveSmoothen(Actor a, Actor origin) {
        double propSmooth = 0.7;
        double pSmooth = 0.2;

        ListIterator lit = a.neighs.listIterator();
        for (int i = 0; i < a.neighs.size(); i++) {
            Relation r = (Relation) lit.next();
            if (r.pol && r.other != origin && bern(pSmooth)) {
                r.other.altitude = propSmooth * a.altitude + (1 - propSmooth) * r.other.altitude;
                recursiveSmoothen(r.other, a);
            }
        }
    }

    /**
     * Shuffles before choosing so the democracies are a random set, and again afterwards so later
     * phases do not meet them first.
     */
    public void initDemocracy() {

        sovActors.shuffle(uniform);

        if (initDemBias) {
            initBiasedDemocracy();
        } else {
            initUnbiasedDemocracy();
        }

        sovActors.shuffle(uniform);
    }

    /**
     * Marks the first propDem share of sovActors; 0.1 of 30 states gives 3 democracies.
     */
    public void initUnbiasedDemocracy() {
        Iterator lit = sovActors.iterator();
        for (int i = 0; i < (int) (propDem * sovActors.size()); i++) {
            Actor a = (Actor) lit.next();
            a.isDemocracy = true;
        }
    }

    /**
     * Splits sovereigns into the richest 5% (topList) and the rest, then makes the same number of
     * democracies in each group: half of propDem times the size of the rest. With 40 states, 2 go
     * to the top and 38 stay, and 0.5 · 0.1 · 38 = 1.9 truncates to 1 democracy from each group.
     * The top group must hold at least that many actors.
     */
    public void initBiasedDemocracy() {
        ArrayList topList = new ArrayList();
        LinkedList bottomList = new LinkedList();
        for (int i = 0; i < sovActors.size(); i++) {
            Actor a = (Actor) sovActors.get(i);
            bottomList.add(a);
            // res is refreshed first because the ranking below reads it.
            a.updateRes();
        }

        Actor biggest = null;
        // Each round scans the remaining actors for the largest res and moves that actor to
        // topList; the local maxRes shadows the field of the same name.
        for (int i = 0; i < (int) (0.05 * sovActors.size()); i++) {
            double maxRes = 0;
            ListIterator lit = bottomList.listIterator();
            while (lit.hasNext()) {
                Actor a = (Actor) lit.next();
                if (a.res > maxRes) {
                    maxRes = a.res;
                    biggest = a;
                }
            }
            bottomList.remove(biggest);
            topList.add(biggest);
        }
        RepastCompatibility.shuffle(topList, uniformDistr);
        for (int i = 0; i < (int) (0.5 * propDem * bottomList.size()); i++) {
            Actor a = (Actor) topList.get(i);
            a.isDemocracy = true;
        }
        // bottomList keeps the sovActors order, which initDemocracy has just shuffled, so these
        // are random picks among the rest.
        ListIterator lit = bottomList.listIterator();
        for (int i = 0; i < (int) (0.5 * propDem * bottomList.size()); i++) {
            Actor a = (Actor) lit.next();
            a.isDemocracy = true;
        }
    }

    /**
     * With j = propIdeology · size, the first j shuffled states get ideology 1, the next j get -1
     * and the rest are left unchanged; the 0.4 default gives 80% of states an ideology.
     * propIdeology must be at most 0.5, because 2j states are taken from the iterator.
     */
    public void initIdeology() {

        //assign ideology 1 to a first group and -1 to a second group of equal size

        sovActors.shuffle(uniform);

        Iterator lit = sovActors.iterator();

        int j = (int) (propIdeology * sovActors.size());
        for (int i = 0; i < j; i++) {
            Actor a = (Actor) lit.next();
            a.ideology = 1;
        }
        for (int i = 0; i < j; i++) {
            Actor a = (Actor) lit.next();
            a.ideology = -1;
        }

        sovActors.shuffle(uniform);
    }

    /**
     * Gives numEthnies distinct random cells a random identity, retrying any cell that already has
     * one, so numEthnies may not exceed the number of sovereigns. It then sweeps in shuffled
     * order, letting every cell with an identity call influence, until a sweep finds no cell
     * without an identity. Every draw here uses uniformDistr2.
     */
    void migration(int numEthnies) {

        ArrayList holdActors = new ArrayList();

        for (int i = 0; i < sovActors.size(); i++) {
            Actor a = (Actor) sovActors.get(i);
            holdActors.add(a);
        }

        for (int i = 0; i < numEthnies; i++) {
            Actor a = null;
            do {
                a = (Actor) sovActors.get(uniformDistr2.nextIntFromTo(0, sovActors.size() - 1));
            } while (a.identity != null);
            a.identity = Identity.createRandom();
        }

        //and now influencing

        boolean done;
        do {
            done = true;
            for (int i = 0; i < holdActors.size(); i++) {
                Actor a = (Actor) holdActors.get(i);

                if (a.identity == null) {
                    done = false;
                } else {
                    a.influence(culturalDrift);
                }
            }
            RepastCompatibility.shuffle(holdActors, uniformDistr2);
        } while (!done);
    }

    /**
     * Only capitals holding at least one province assimilate.
     */
    void assimilation() {
        for (int i = 0; i < sovActors.size(); i++) {
            Actor a = (Actor) sovActors.get(i);
            if (a.numChildren > 0) {
                a.assimilate();
            }
        }
    }

    /**
     * Runs on every cell, provinces included.
     */
    void nationalMobilization() {
        for (int i = 0; i < actors.size(); i++) {
            Actor a = (Actor) actors.get(i);
            a.mobilizeNat();
        }
    }

    //Step Methods
    // -------------------------------------------------------------------------


    public void resources() {
        // Refreshes each sovereign's res, territorial through updateRes or cumulative through
        // updateCumulRes depending on terrRes, and keeps the largest in maxRes. max starts at 0,
        // so maxRes stays 0 if no res is positive.
        double max = 0;
        for (int i = 0; i < sovActors.size(); i++) {
            Actor a = (Actor) sovActors.get(i);
            if (terrRes) {
                a.updateRes();
            } else {
                a.updateCumulRes();
            }
            if (a.res > max) {
                max = a.res;
            }
        }
        maxRes = max;
    }

    /**
     * Uses two passes so that every state's democratic context comes from the regimes as they were
     * before any of them changes this tick.
     */
    public void regimeChange() {
        for (int i = 0; i < sovActors.size(); i++) {
            Actor a = (Actor) sovActors.get(i);
            a.calcDemContext();
        }
        for (int i = 0; i < sovActors.size(); i++) {
            Actor a = (Actor) sovActors.get(i);
            a.regimeChange();
        }
    }

    void perceptions() {
        for (int i = 0; i < sovActors.size(); i++) {
            ((Actor) sovActors.get(i)).perceive();
        }
    }

    /**
     * With fewer than two threatened neighbours, any alliance formed against a is dissolved.
     * Otherwise the neighbours whose mainThreat is a are gathered into one counter-alliance, each
     * leaving its previous alliance first. An existing counter-alliance is updated: new threatened
     * neighbours join and members that no longer see a as main threat leave.
     */
    void alignAgainst(Actor a) {
        if (a.numThreatened < 2) { //either 0 or 1
            if (a.counterAll != null) {
                a.counterAll.delete();
            }
        } else {
            if (a.counterAll == null) {
                Alliance newAll = new Alliance(a);
                ListIterator lit = a.neighs.listIterator();
                // Walks the first numPolNeighs entries of neighs, the count that makeList sets as
                // neighs.size() minus numChildren.
                for (int i = 0; i < a.numPolNeighs; i++) {
                    Relation r = (Relation) lit.next();
                    if (r.other.mainThreat == a) {
                        if (r.other.all != null) {
                            r.other.all.removeMember(r.other);
                        }
                        newAll.addMember(r.other);
                        // The alliance becomes obliging if any member's relation with a has D in
                        // history[SELF].
                        if (r.history[Relation.SELF] == D) {
                            newAll.oblig = true;
                        }
                    }
                }
            } else {
                // oblig is rebuilt on each update: it starts false and turns true if any currently
                // threatened neighbour has D in history[SELF].
                a.counterAll.oblig = false;
                ListIterator lit = a.neighs.listIterator();
                for (int i = 0; i < a.numPolNeighs; i++) {
                    Relation r = (Relation) lit.next();
                    boolean alreadyIn = a.counterAll.members.contains(r.other);
                    if (r.other.mainThreat == a) {
                        if (r.history[Relation.SELF] == D) {
                            a.counterAll.oblig = true;
                        }
                        if (!alreadyIn) {
                            if (r.other.all != null) {
                                r.other.all.removeMember(r.other);
                            }
                            a.counterAll.addMember(r.other);
                        }
                    } else {
                        if (alreadyIn) {
                            a.counterAll.removeMember(r.other);
                        }
                    }
                }
            }
        }
        // Reset so the count for the next tick starts from zero.
        a.numThreatened = 0;
    }

    void diplomacy() {
        for (int i = 0; i < sovActors.size(); i++) {
            Actor a = (Actor) sovActors.get(i);
            alignAgainst(a);
        }
    }

    /**
     * Democracies are never pariahs. A non-democracy that is a pariah is released with chance
     * collSec, but in the same pass it becomes a pariah again if its relation with any democratic
     * political neighbour has D in either history slot.
     */
    void collectiveSecurity() {
        for (int i = 0; i < sovActors.size(); i++) {
            Actor a = (Actor) sovActors.get(i);
            if (a.isDemocracy) {
                a.pariah = false;
            } else {
                if (a.pariah && bern(collSec)) {
                    a.pariah = false;
                }
                ListIterator lit = a.neighs.listIterator();
                for (int j = 0; j < a.numPolNeighs; j++) {
                    Relation r = (Relation) lit.next();
                    if ((r.history[Relation.SELF] == D || r.history[Relation.OTHER] == D) && r.other.isDemocracy) {
                        a.pariah = true;
                    }
                }
            }
        }
    }

    /**
     * Rebuilds pariah each tick. A state with an ideology becomes a pariah when either history
     * slot toward a neighbour of the opposite sign holds D; states with ideology 0 never qualify.
     * Because it overwrites pariah for every state, running it after collectiveSecurity replaces
     * that phase's result.
     */
    void calcIdeology() {
        for (int i = 0; i < sovActors.size(); i++) {
            Actor a = (Actor) sovActors.get(i);
            a.pariah = false;
            if (a.ideology != 0) {
                ListIterator lit = a.neighs.listIterator();
                for (int j = 0; j < a.numPolNeighs; j++) {
                    Relation r = (Relation) lit.next();
                    if ((r.history[Relation.SELF] == D || r.history[Relation.OTHER] == D) && -(r.other.ideology) == a.ideology) {
                        a.pariah = true;
                    }
                }
            }
        }
    }

    /**
     * Iterates activeActors. With propRes, sovereigns use allocatePropRes and provinces
     * allocateResProvince; otherwise all use allocateRes. Alliance totals are computed only after
     * every member has allocated.
     */
    void resAllocation() {
        for (int i = 0; i < activeActors.size(); i++) {
            Actor a = (Actor) activeActors.get(i);
            if (!propRes) {
                a.allocateRes();
            } else {
                if (a.isSov()) {
                    a.allocatePropRes();
                } else {
                    a.allocateResProvince();
                }
            }
        }
        if (alliances) {
            Alliance.calcRes();
        }
    }

    void decisions() {
        for (int i = 0; i < activeActors.size(); i++) {
            Actor a = (Actor) activeActors.get(i);
            a.decide();
        }
    }

    //Interactions
    //------------------------------------------------------------------

    void interact(Relation r, double currentTime) {

        // ----------------------------------------------------------
        // checking  for double violation of oblig
        if (r.act == D && r.twin.act == D && r.history[Relation.SELF] == C && r.history[Relation.OTHER] == C) {
            // Both sides chose D although both history slots show C: a fair coin sets one of them
            // back to C, so only one side attacks in this case.
            if (uniformDistr.nextIntFromTo(0, 1) == 0) {
                r.act = C;
            } else {
                r.twin.act = C;
            }
        }

        // ----------------------------------------------------------
        // process bush matrix
        r.update();
        // Both halves update before the checks below, which read act again.
        r.twin.update();

        // ----------------------------------------------------------
        //two level Action / Interstate interactions
        if (twoLevelAction && r.child) {
            // Bookkeeping for a relation marked child: D from the other half marks the province as
            // rebelling, and anything else clears the flag. Domestic interaction heights always
            // accumulate; rebellion counts and heights accumulate only in the stationary period.
            numDomesticInteractions++;
            r.owner.interactions++;
            cumHeightDomesticInteraction += r.other.altitude;
            if (r.twin.act == D) {
                r.other.rebelling = true;
                if (stationaryPeriod) {
                    r.owner.rebellions++;
                    cumHeightRebellion += r.other.altitude;
                    numRebellions++;
                    if (r.other.nat != null) {
                        cumHeightNatRebellion += r.other.altitude;
                        numNatRebellions++;
                    }
                }
            } else {
                r.other.rebelling = false;
            }
        }

        // ----------------------------------------------------------
        //nationalist mechanisms
        if (nationalistPeriod) {
            // natOblig takes the value staged in newNatOblig and the stage is cleared. Relations
            // between conationals are reset on both halves before the war cases below read them.
            r.natOblig = r.newNatOblig;
            r.newNatOblig = false;
            r.twin.natOblig = r.twin.newNatOblig;
            r.twin.newNatOblig = false;
            if (r.owner.isConationalWith(r.other)) {
                r.resetAction();
                r.twin.resetAction();
            }
        }

        // ----------------------------------------------------------
        // interstate and war
        if (r.owner.isSov() && r.other.isSov() && (r.act == D || r.twin.act == D)) {
            // Both sovereigns are marked active when either chose D. With war counting, shadow is
            // refilled to maxShadow and the pair joins an existing war or starts a new one; if
            // both already belong to wars, nothing is merged.
            r.owner.active = true;
            r.other.active = true;
            if (warCounting) {
                r.owner.shadow = maxShadow;
                r.other.shadow = maxShadow;

                if (r.owner.war == null && r.other.war == null) {
                    War war = new War(currentTime);
                    war.addMember(r.owner);
                    war.addMember(r.other);
                } else {
                    if (r.owner.war == null) {
                        War war = r.other.war;
                        war.addMember(r.owner);
                    } else {
                        if (r.other.war == null) {
                            War war = r.owner.war;
                            war.addMember(r.other);
                        }
                    }
                }
            }
        }

        // ===============================================================
        // war case distinction
        if (r.act == C && r.twin.act == C) {
            // Neither side attacks, so neither loses anything.
            r.dres = 0;
            r.twin.dres = 0;
        } else {
            if (r.act == C && r.twin.act == D) { //only attack from twin
                // One-sided attack from the twin. Agent and target are mirrored so both halves
                // describe the same front, and only the defender pays: warCost times the
                // attacker's discounted res. With warCost 0.1, a discount of 0.8 and res 50, the
                // defender's dres is -4.
                r.target = r.twin.agent;
                r.agent = r.twin.target;
                r.twin.offensive = true;
                r.offensive = false;
                r.dres = -warCost * r.other.resDiscount(r.twin.agent) * r.twin.res;
                r.twin.dres = 0;
            } else {
                if (r.act == D && r.twin.act == C) { //only attack from this
                    // Mirror of the case above, with this side attacking.
                    r.twin.agent = r.target;
                    r.twin.target = r.agent;
                    r.offensive = true;
                    r.twin.offensive = false;
                    r.dres = 0;
                    r.twin.dres = -warCost * r.owner.resDiscount(r.agent) * r.res;
                } else { // attack from both
                    // Both attack: each side pays the other's discounted strength, the war total
                    // grows by both losses, and each half fights its own battle.
                    r.dres = -warCost * r.other.resDiscount(r.twin.agent) * r.twin.res;
                    r.twin.dres = -warCost * r.owner.resDiscount(r.agent) * r.res;
                    if (warCounting) {
                        r.owner.war.res = r.owner.war.res - r.dres - r.twin.dres;
                    }
                    battle(r);
                    battle(r.twin);
                    // Domestic outcome. With secession on, 10% of the time nothing further
                    // happens; no draw is made when secession is off. If both halves claim, the
                    // claims cancel, and a single claim goes to victoryCivilWar, which resets both
                    // halves.
                    if (r.isDomestic()) {
                        if (secession && bern(0.1)) {
                        } else if (r.claim && r.twin.claim) {
                            r.claim = false;
                            r.twin.claim = false;
                        } else if (r.claim || r.twin.claim) {
                            victoryCivilWar(r);
                        }
                    } else {
                        // Interstate: a stalemate reset happens with probStalemate, and only when
                        // neither side won a claim.
                        if (!r.claim && !r.twin.claim) {
                            if (bern(probStalemate)) {
                                draw(r);
                            }
                        }
                    }
                }
            }
        }
    }


    /**
     * Sets r.claim for r's side. The ratio needed is vict, or victDomestic on a domestic relation,
     * but a defending side uses 1/vict instead, so vict 2.5 gives 0.4. When distRes is on,
     * resDiscount applies only to sovereign sides. A side whose opponent has zero or negative
     * strength claims outright. With victC 0 a claim needs own strength above the ratio times the
     * opponent's; otherwise it is drawn from logistic.
     */
    void battle(Relation r) {
        double vic_ratio = vict;
        if (r.isDomestic()) {
            vic_ratio = victDomestic;
        }
        double ownRes = r.res;
        double otherRes = r.twin.res;
        //now introduce directionality
        if (!r.offensive) {
            vic_ratio = 1 / vict;
        }
        //offense and defense
        if (distRes) {
            if (r.owner.isSov()) {
                ownRes = r.owner.resDiscount(r.agent) * r.res;
            }
            if (r.other.isSov()) {
                otherRes = r.other.resDiscount(r.twin.agent) * r.twin.res;
            }
        }
        if (otherRes <= 0) {
            r.claim = true;
        } else {
            if (victC == 0) {
                r.claim = ownRes > otherRes * vic_ratio;
            } else {
                r.claim = bern(logistic(ownRes / otherRes, vic_ratio, victC));
            }
        }
        if (r.claim) {
            claimEvent = true;
        }
    }

    void draw(Relation r) {
        // Resets both halves, ending the confrontation without a conquest.
        r.resetAction();
        r.twin.resetAction();
    }

    void victoryCivilWar(Relation r) {
        // Does the same as draw; this method itself leaves the claim flags as battle set them.
        r.resetAction();
        r.twin.resetAction();
    }

    /**
     * Used when newInteraction is false. It has the same coin tie-break, update and war
     * bookkeeping, but no domestic or nationalist steps, no offensive flags, and battleOriginal
     * instead of battle. Stalemate is checked for every mutual attack without a claim, domestic or
     * not.
     */
    void interactOriginal(Relation r, double currentTime) {

        // checking  for double violation of oblig
        if (r.act == D && r.twin.act == D && r.history[Relation.SELF] == C && r.history[Relation.OTHER] == C) {
            if (uniformDistr.nextIntFromTo(0, 1) == 0) {
                r.act = C;
            } else {
                r.twin.act = C;
            }
        }

        // process bush matrix
        r.update();
        r.twin.update();



        // interstate and war
        if (r.owner.isSov() && r.other.isSov() && (r.act == D || r.twin.act == D)) {
            r.owner.active = true;
            r.other.active = true;
            if (warCounting) {
                r.owner.shadow = maxShadow;
                r.other.shadow = maxShadow;

                if (r.owner.war == null && r.other.war == null) {
                    War war = new War(currentTime);
                    war.addMember(r.owner);
                    war.addMember(r.other);
                } else {
                    if (r.owner.war == null) {
                        War war = r.other.war;
                        war.addMember(r.owner);
                    } else {
                        if (r.other.war == null) {
                            War war = r.owner.war;
                            war.addMember(r.other);
                        }
                    }
                }
            }
        }

        // war case distinction

        if (r.act == C && r.twin.act == C) {
            r.dres = 0;
            r.twin.dres = 0;
        } else {
            if (r.act == C && r.twin.act == D) { //only attack from twin
                r.target = r.twin.agent;
                r.agent = r.twin.target;

                r.dres = -warCost * r.other.resDiscount(r.twin.agent) * r.twin.res;
                r.twin.dres = 0;
            } else {
                if (r.act == D && r.twin.act == C) { //only attack from this
                    r.twin.agent = r.target;
                    r.twin.target = r.agent;
                    r.dres = 0;

                    r.twin.dres = -warCost * r.owner.resDiscount(r.agent) * r.res;
                } else {   //attack from both
                    r.dres = -warCost * r.other.resDiscount(r.twin.agent) * r.twin.res;
                    r.twin.dres = -warCost * r.owner.resDiscount(r.agent) * r.res;
                    if (warCounting) {
                        r.owner.war.res = r.owner.war.res - r.dres - r.twin.dres;
                    }
                    battleOriginal(r);
                    battleOriginal(r.twin);
                    if (!r.claim && !r.twin.claim) {
                        if (bern(probStalemate)) {
                            draw(r);
                        }

                    }
                }
            }
        }
    }


    /**
     * Like battle, but one ratio, vict, serves both sides, and with distRes on both sides are
     * discounted whether sovereign or not.
     */
    void battleOriginal(Relation r) {
        double ownRes = r.res;
        double otherRes = r.twin.res;

        //offense and defense
        if (distRes) {
            ownRes = r.owner.resDiscount(r.agent) * r.res;
            otherRes = r.other.resDiscount(r.twin.agent) * r.twin.res;
        }

        if (otherRes <= 0) {
            r.claim = true;
        } else {
            if (victC == 0) {
                r.claim = ownRes > otherRes * vict;
            } else {
                r.claim = bern(logistic(ownRes / otherRes, vict, victC));
            }
        }
        if (r.claim) {
            claimEvent = true;
        }
    }

    /**
     * Handles each relation once per tick: child relations from the capital's side, and political
     * ones only from the end with the lower id.
     */
    void interactions(double currentTime) {
        for (int i = 0; i < sovActors.size(); i++) {
            Actor a = (Actor) sovActors.get(i);
            ListIterator lit = a.neighs.listIterator();
            for (int j = 0; j < a.numNeighs(); j++) {
                Relation r = (Relation) lit.next();
                if (r.child || a.id < r.other.id) {
                    if (newInteraction) {
                        interact(r, currentTime);
                    } else {
                        interactOriginal(r, currentTime);
                    }
                }
            }
        }
    }


    //Structural Stuff, Conquest, Death
    //-------------------------------------------------------------

    void addChild(Actor parent, Actor child, Actor agent) {
        // Makes child a province of parent, conquered through agent; conquest ensures that child
        // is already detached from any other state. With geography, dist accumulates along the
        // conquest path: an agent at dist 2 and a child at altitude 1.5 give 4.5. Without
        // geography, dist is the grid distance to the capital.
        child.war = null;
        child.campaignAgainst = null;
        child.rebelling = false;

        numSovActors--;

        if (!geography) {
            child.dist = child.distanceFrom(parent);
        } else {
            child.dist = agent.dist + child.altitude + 1;
        }
        structEvent = true;
        Relation r = parent.getRelWith(child, parent.neighs);
        // An existing political relation with the capital is deactivated and turned into the child
        // relation; otherwise a new one is created.
        if (r == null) {
            r = Relation.createBilateral(parent, child, false, true);
        } else { //a relation is already present which was neither child nor parent.
            r.deactivate();
            r.child = true;
        }
        r.twin.pol = true;
        parent.numChildren++;

        child.parent = parent;
        child.numChildren = 0;

        // With terrRes the capital takes taxRate of the child's res; the default of 1 moves all of
        // it.
        if (terrRes) {
            double tribute = child.res * taxRate;
            parent.res += tribute;
            child.res -= tribute;
        }


        // Every relation of the child except the one with its new capital is removed in both
        // directions; the relations are collected first so neighs is not changed while it is
        // iterated.
        ArrayList toBeDel = new ArrayList();

        Iterator i = child.neighs.iterator();
        while (i.hasNext()) {
            Relation q = (Relation) i.next();
            if (q.other != parent) {
                toBeDel.add(q);
            }
        }
        for (int j = 0; j < toBeDel.size(); j++) {
            Relation q = (Relation) toBeDel.get(j);
            q.other.neighs.remove(q.twin);
            q.owner.neighs.remove(q);

        }
        // The capital then gets a political relation to the government of each foreign grid
        // neighbour of the new province, unless one already exists.
        for (int j = 0; j < 4; j++) {
            Actor a = child.getNeighbor(j);
            if (a != null && child.isForeigner(a)) {
                Relation.createIfNotExistBilateral(parent, a.getGovt(), true, false);
            }
        }
    }

    /**
     * Frees child from parent as a new sovereign, undoing addChild. Fronts running through it are
     * reset first, dist falls back to 0 or to its altitude, and the capital relation is dropped in
     * both directions.
     */
    void removeChild(Actor parent, Actor child) {
        resetFronts(child);
        child.campaignAgainst = null;
        child.rebelling = false;
        numSovActors++;
        parent.numChildren--;
        if (!geography) {
            child.dist = 0;
        } else {
            child.dist = child.altitude;
        }
        child.parent = null;
        structEvent = true;
        Relation r = parent.getRelWith(child, parent.neighs);
        if (r != null) {
            //   check is necessary, no separation if claiming province is independent
            r.resetAction();
            r.twin.resetAction();

            parent.neighs.remove(r);
            child.neighs.remove(r.twin);

            // create relations between old and new neighbors
            for (int i = 0; i < 4; i++) {
                // The freed province gets a fresh political relation to the government of every
                // grid neighbour. The old capital's relation to that government is dropped when
                // the two states no longer touch.
                Actor neighbor = child.getNeighbor(i);
                if (neighbor != null) {
                    Relation newRel = Relation.createIfNotExistBilateral(child, neighbor.getGovt(), true, false);
                    newRel.resetAction();
                    newRel.twin.resetAction();
                    Relation oldCapitalRel = parent.getRelWith(neighbor.getGovt(), parent.neighs);
                    if (oldCapitalRel != null && !neighbor.getGovt().isStateAdjacentTo(parent)) {
                        neighbor.getGovt().neighs.remove(oldCapitalRel.twin);
                        parent.neighs.remove(oldCapitalRel);
                    }
                }
            }
        } else {
            // Reached when no relation links the two; the counters and the parent link above have
            // already been changed by then.
            System.out.println("Child has no parent error!");
        }

        child.newlyIndep = true;
    }


    /**
     * Frees every province of actor, leaving it an atom; the children are gathered first because
     * removeChild edits actor.neighs.
     */
    void collapse(Actor actor) {

        ArrayList toBeDel = new ArrayList();
        Iterator lit = actor.neighs.iterator();
        while (lit.hasNext()) {
            Relation r = (Relation) lit.next();
            if (r.child) {
                toBeDel.add(r.other);
            }
        }

        for (int j = 0; j < toBeDel.size(); j++) {
            removeChild(actor, (Actor) toBeDel.get(j));
        }

    }

    /**
     * Depth-first flood over grid neighbours that belong to the same state, marking each one
     * reached; the recursion can go as deep as the state is large.
     */
    void reach(Actor current) {
        current.reached = true;
        for (int i = 0; i < 4; i++) {
            Actor a = current.getNeighbor(i);
            if (a != null && current.isCompatriot(a) && !a.reached) {
                reach(a);
            }
        }
    }

    /**
     * Finds provinces cut off from their capital: it clears reached on every child, floods from
     * the capital and frees each child the flood did not reach. When conquest takes a province in
     * the middle of a line of provinces, those beyond it lose their path and become independent.
     */
    void topology(Actor actor) {
        actor.reached = true;
        ListIterator lit = actor.neighs.listIterator();
        for (int i = 0; i < actor.neighs.size(); i++) {
            Relation r = (Relation) lit.next();
            if (r.child) {
                r.other.reached = false;
            }
        }

        reach(actor);
        ArrayList toBeDel = new ArrayList();
        lit = actor.neighs.listIterator();
        while (lit.hasNext()) {
            Relation r = (Relation) lit.next();
            if (r.child && !r.other.reached) {
                toBeDel.add(r.other);
            }
        }
        for (int j = 0; j < toBeDel.size(); j++) {
            Actor a = (Actor) toBeDel.get(j);
            removeChild(actor, a);
        }
    }

    /**
     * Executed before absorption to clean front pointer and attack status
     */
    void resetFronts(Actor target) {
        // Resets, on both halves, every political relation of the target's government that uses
        // target as its agent, so no front still runs through a cell about to change owner.
        Actor govt = target.getGovt();
        ListIterator lit = govt.neighs.listIterator();
        for (int i = 0; i < govt.neighs.size(); i++) {
            Relation r = (Relation) lit.next();
            if (r.pol && r.agent == target) {
                r.resetAction();
                r.twin.resetAction();
            }
        }
    }


    /**
     * Order matters. First the fronts through target are reset. Then target is detached from its
     * old state: a province is freed and the old state is checked for cut-off parts, while a
     * sovereign loses all its provinces. Only then does addChild attach it to actor.
     */
    void conquest(Actor actor, Actor target, Actor agent) {

        resetFronts(target);

        if (!target.isSov()) {
            Actor invaded = target.parent;
            removeChild(invaded, target);
            // if the invaded state has no provinces left, topology must not be called.
            if (!invaded.isAtom()) {
                topology(invaded);
            }
        } else if (!target.isAtom()) {
            collapse(target);
        }

        addChild(actor, target, agent);
    }

    /**
     * Settles the domestic claims of parent. When both halves claim, a fair coin keeps one of the
     * claims. A province claim frees that province after the loop. A capital claim suppresses the
     * rebellion; in the nationalist period, with both sides in nations, it also moves the province
     * into the capital's nation with chance prSettle. Freed provinces are removed afterwards,
     * followed by a topology check if the state still has provinces.
     */
    void civilWar(Actor parent) {
        int parentSize = parent.numChildren;
        ArrayList breakoutProvinces = new ArrayList();
        ListIterator lit = parent.neighs.listIterator();
        while (lit.hasNext()) {
            Relation r = (Relation) lit.next();
            if (r.child) {
                if (r.twin.claim && r.claim) {
                    if (bern(0.5)) {
                        r.claim = false;
                    } else {
                        r.twin.claim = false;
                    }
                }
                if (r.twin.claim) {
                    r.resetAction();
                    r.twin.resetAction();
                    breakoutProvinces.add(r.other);
                } else {
                    if (r.claim) {
                        r.resetAction();
                        r.twin.resetAction();
                        r.other.rebelling = false;
                        if (nationalistPeriod && r.other.nat != null && r.owner.nat != null) {
                            // bern2 draws from the separate nationalism engine, not the main one.
                            if (bern2(prSettle)) {
                                r.owner.cleanseIdentity(r.other);
                                r.other.nat.removeMember(r.other);
                                r.owner.nat.addMember(r.other);
                                System.out.println("Nat rebellion by " + r.other.nat.id + " suppressed in " + r.owner.id);
                            }
                        }
                    }
                }
            }
        }
        for (int i = 0; i < breakoutProvinces.size(); i++) {
            Actor a = (Actor) breakoutProvinces.get(i);
            removeChild(parent, a);
            a.rebelling = false;
        }
        if (breakoutProvinces.size() > 0) {
            if (!parent.isAtom()) {
                topology(parent);
            }
        }
    }

    //note this is does not have reset things correctly, maybe
    public void natUnification(Actor homeland, Actor joiner, Relation relation) {
        if (joiner.isAtom()) {
            System.out.println("Simple Unification!");
            addChild(homeland, joiner, relation.agent);
        } else {
            System.out.println("Complex Unification!");
        }

        // n is computed after the branch above; when that branch ran addChild, it set the joiner's
        // numChildren to 0, which gives n = 1.
        int n = joiner.numChildren + 1;
        while (n > 0) {
            homeland.selectPath(relation);
            addChild(homeland, joiner, relation.agent);
            n--;
        }
    }

    public void structuralChange() {
        // Turns won claims into conquests. sovActors is the list from the previous makeList, so
        // the isSov check skips actors that became provinces earlier in this loop.
        structEvent = false;
        for (int i = 0; i < sovActors.size(); i++) {
            Actor a = (Actor) sovActors.get(i);
            if (a.isSov()) {
                for (int j = 0; j < a.neighs.size(); j++) {
                    Relation r = (Relation) a.neighs.get(j);
                    if (r.pol && r.other.isSov() && r.claim) {
                        //check if claim on the way
                        if (r.agent.getGovt() == a && r.target.getGovt() == r.other) {
                            r.claim = false;
                            r.twin.claim = false;
                            Actor temp = r.target;
                            Actor temp2 = r.agent;
                            r.resetAction();
                            r.twin.resetAction();
                            conquest(a, temp, temp2);

                        } else {
                            //else just make a reset
                            r.resetAction();
                            r.twin.resetAction();
                        }
                    }
                }
                // A state's domestic claims are settled after its interstate claims.
                if (twoLevelAction && secession && a.isCompound()) {
                    civilWar(a);
                }
            }
        }
    }

    /**
     * Rebuilds sovActors from scratch in actors order and reshuffles it. For every cell it
     * recomputes numPolNeighs as neighs.size() minus numChildren; it also recounts states with
     * provinces and clears claimEvent.
     */
    public void makeList() {
        claimEvent = false;
        numCompoundActors = 0;
        sovActors.clear();
        for (int i = 0; i < actors.size(); i++) {
            Actor a = (Actor) actors.get(i);
            a.numPolNeighs = a.neighs.size() - a.numChildren;
            if (a.isSov()) {
                sovActors.add(a);
                if (!a.isAtom()) {
                    numCompoundActors++;
                }
            }
        }
        sovActors.shuffle(uniform);
        if (alliances) {
            Alliance.trim();
        }
    }


    //Shock
    //----------------------------------------

    public void taxationShock(Actor a, double currentTime) {
        // distDrop grows linearly with the time since startStationary, reaching |shockSize| above
        // the base distDrop at runUntil. With start 1200, runUntil 2200, time 1700 and shockSize
        // -2: 0.5 · 2 + 5 = 6.
        a.distDrop = Math.abs((currentTime - startStationary) / (runUntil - startStationary) * Math.abs(shockSize)) + distDrop;
        System.out.println("SHOCK!");
    }

    public void offensiveShock(Actor a) {
        // Draws a new sup for a from a normal with mean sup and standard deviation sup · supSD,
        // and gives vict the same value.
        a.sup = normal(sup, sup * supSD);
        a.vict = a.sup;
    }

    public void shockActors(double currentTime) {
        // Taxation shocks need a negative shockSize and use pShock, scaled by demShockBias for
        // democracies. Offensive shocks need supSD above 0 and always use the unscaled pShock.
        for (int i = 0; i < sovActors.size(); i++) {
            Actor a = (Actor) sovActors.get(i);
            double p = pShock;
            if (a.isDemocracy) {
                p = pShock * demShockBias;
            }
            if (shockSize < 0 && bern(p)) {
                taxationShock(a, currentTime);
            }
            if (supSD > 0 && bern(pShock)) {
                offensiveShock(a);
            }
        }
    }

    public void calculateMagnitude() {
        // Adds one tick to the war magnitude of each sovereign marked active; each such actor
        // needs a non-null war.
        for (int i = 0; i < sovActors.size(); i++) {
            Actor a = (Actor) sovActors.get(i);
            if (a.isSov() && a.active) {
                a.war.magnitude++;
            }
        }
    }

    //Measurement
    //------------------------------------------------------------

    public void measureDemocracy() {
        // demTerr is the share of grid cells in democratic states, counting each capital with its
        // provinces, so 12 cells of a 10 by 10 grid give 0.12. demRes is the democracies' share of
        // total sovereign res.
        demTerr = 0;
        demRes = 0;
        double nonDemRes = 0;
        for (int i = 0; i < sovActors.size(); i++) {
            Actor a = (Actor) sovActors.get(i);
            if (a.isDemocracy) {
                demTerr = demTerr + a.numChildren + 1;
                demRes += a.res;
            } else {
                nonDemRes += a.res;
            }
        }
        demTerr = demTerr / ((double) ((Integer) lab.worldSizeX.getValue(this)).intValue() * ((Integer) lab.worldSizeY.getValue(this)).intValue());
        demRes = demRes / (demRes + nonDemRes);
    }

    public void calcMoran() {
        double xBar = 0;
        for (int i = 0; i < sovActors.size(); i++) {
            Actor a = (Actor) sovActors.get(i);
            if (a.isDemocracy) {
                xBar += 1.0;
                a.dem = 1.0;
            } else {
                a.dem = 0;
            }
        }
        xBar = xBar / sovActors.size();

        double denom = 0;
        for (int i = 0; i < sovActors.size(); i++) {

            Actor a = (Actor) sovActors.get(i);
            denom += (a.dem - xBar) * (a.dem - xBar);


        }
        double sum = 0;
        for (int i = 0; i < sovActors.size(); i++) {

            Actor a = (Actor) sovActors.get(i);
            ListIterator lit = a.neighs.listIterator();
            for (int j = 0; j < a.numPolNeighs; j++) {
                Relation r = (Relation) lit.next();
                double element = 0;
                if (a.dem - xBar != 0) {
                    element = (a.dem - xBar) * (r.other.dem - xBar) / a.numPolNeighs / denom;
                }
                sum += element;
            }
        }
        moran = sum;
    }

    /**
     * Takes the mean of (altitude + 1) over a's minority provinces, those in a nation the capital
     * does not share, and divides it by the capital's altitude + 1; the +1 keeps the divisor
     * positive at altitude 0. Minorities at 1 and 3 give (2 + 4) / 2 = 3, and a capital at 0.5
     * gives 3 / 1.5 = 2. Returns 0 when there are no minorities.
     */
    public double computeRelHeightMinCap(Actor a) {
        double balance = 0;
        double heightProvinces = 0;
        int n = 0;
        if (a.isCompound()) {
            ListIterator lit = a.neighs.listIterator();
            for (int j = 0; j < a.neighs.size(); j++) {
                Relation r = (Relation) lit.next();
                if (r.child && r.other.nat != null && !(r.other.isConationalWith(a))) {
                    heightProvinces = heightProvinces + r.other.altitude + 1;
                    n++;
                }
            }
        }
        if (n == 0) {
            return 0;
        }

        return (heightProvinces / n) / (a.altitude + 1);
    }

    /**
     * Averages the per-state ratio only over states where it is positive, which skips states
     * without minorities.
     */
    public double computeRelHeightMinCap() {
        double result = 0.0;
        double value = 0.0;
        int n = 0;
        for (int i = 0; i < sovActors.size(); i++) {
            Actor a = (Actor) sovActors.get(i);
            value = computeRelHeightMinCap(a);
            if (value > 0) {
                result += value;
                n++;
            }
        }
        if (n == 0) {
            return 0;
        }
        return result / n;
    }

    /**
     * Mean altitude of all current sovereign capitals.
     */
    public double computeAvHeightCapitals() {
        double result = 0;
        int n = 0;
        for (int i = 0; i < sovActors.size(); i++) {
            Actor a = (Actor) sovActors.get(i);
            result += a.altitude;
        }
        return result / sovActors.size();
    }

    /**
     * Pools the minority provinces of every state, adding 1 to each altitude as
     * computeRelHeightMinCap does; 0 when there are none.
     */
    public double computeAvHeightMinorities() {
        double result = 0.0;
        int n = 0;
        for (int i = 0; i < sovActors.size(); i++) {
            Actor a = (Actor) sovActors.get(i);
            if (a.isCompound()) {
                ListIterator lit = a.neighs.listIterator();
                for (int j = 0; j < a.neighs.size(); j++) {
                    Relation r = (Relation) lit.next();
                    if (r.child && r.other.nat != null && !(r.other.isConationalWith(a))) {
                        result = result + r.other.altitude + 1;
                        n++;
                    }
                }
            }
        }
        if (n == 0) {
            return 0;
        }
        return result / n;

    }

    /**
     * Mean altitude over the capital and its provinces.
     */
    public double computeAvHeightOfState(Actor a) {
        double result = a.altitude;
        if (a.isAtom()) {
            return a.altitude;
        }
        ListIterator lit = a.neighs.listIterator();
        for (int i = 0; i < a.neighs.size(); i++) {
            Relation r = (Relation) lit.next();
            if (r.child) {
                result += r.other.altitude;
            }
        }
        return result / (a.numChildren + 1.0);

    }

    /**
     * Share of the state's cells above altitude 1: a capital at 0.5 with provinces at 2, 0.8 and 3
     * gives 2 of 4, or 0.5.
     */
    public double computeTerrainOfState(Actor a) {
        int terrain = 0;
        int n = 1;
        double cutoff = 1.;
        if (a.altitude > cutoff) {
            terrain++;
        }
        ListIterator lit = a.neighs.listIterator();
        for (int i = 0; i < a.neighs.size(); i++) {
            Relation r = (Relation) lit.next();
            if (r.child) {
                n++;
                if (r.other.altitude > cutoff) {
                    terrain++;
                }
            }
        }
        return (double) terrain / n;
    }

    /**
     * Splits states with provinces by whether any rebellion was counted for them and averages
     * state height in each group. A state with zero interactions gives 0/0, which is NaN, fails r
     * > 0 and counts as peaceful. An empty group leaves its average at NaN.
     */
    public void measureAvHeightOfStates() {
        double m0, m1;
        int s0, s1;
        m0 = 0.0;
        s0 = 0;
        m1 = 0.0;
        s1 = 0;

        for (int i = 0; i < sovActors.size(); i++) {
            Actor a = (Actor) sovActors.get(i);
            if (a.isCompound()) {
                double m = computeAvHeightOfState(a);
                double r = (double) a.rebellions / (double) a.interactions;

                if (r > 0) {
                    s1++;
                    m1 += m;
                } else {
                    s0++;
                    m0 += m;
                }
            }
        }
        avHeightPeacefulStates = m0 / s0;
        avHeightCivilWarStates = m1 / s1;
    }

    /**
     * Mean altitude of all provinces held by any state; with no provinces s is 0 and the result is
     * NaN.
     */
    public double calcAverageHeightPerRelation()  {
     double result=0;   
     int s=0;
    for (int i=0;i<sovActors.size();i++){
            Actor a=(Actor)sovActors.get(i);
            if (a.isCompound()) {
             ListIterator lit= a.neighs.listIterator();
             for (int j=0;j<a.neighs.size();j++) {
               Relation r=(Relation)lit.next();
               if (r.child) {
                   result+=r.other.altitude;
                   s++;
               }
           }
        }
     }
    return result/s;   
    }

    /**
     * Repeats the split of measureAvHeightOfStates and then prints the averages; the relation
     * averages print NaN when their counters are 0.
     */
    public void calcMountainResults() {

        double m0, m1;
        int s0, s1;
        m0 = 0.0;
        s0 = 0;
        m1 = 0.0;
        s1 = 0;
        for (int i = 0; i < sovActors.size(); i++) {
            Actor a = (Actor) sovActors.get(i);
            if (a.isCompound()) {
                double m = computeAvHeightOfState(a);
                double r = (double) a.rebellions / (double) a.interactions;

                if (r > 0) {
                    s1++;
                    m1 += m;
                } else {
                    s0++;
                    m0 += m;
                }
            }
        }
        avHeightPeacefulStates = m0 / s0;
        avHeightCivilWarStates = m1 / s1;
        System.out.println("Average height capitals: " + computeAvHeightCapitals() + " minorities: " + computeAvHeightMinorities());
        System.out.println("Relative height of minorities to capitals: " + computeRelHeightMinCap());
        System.out.println("Average height without " +
                new DecimalFormat("#.000").format(avHeightPeacefulStates) +
                " and with " + new DecimalFormat("#.000").format(avHeightCivilWarStates) + " civil wars.");
        double avHeightInteraction = cumHeightDomesticInteraction / (double) numDomesticInteractions;
        double avHeightRebellion = cumHeightRebellion / (double) numRebellions;
        double avHeightNatRebellion = cumHeightNatRebellion / (double) numNatRebellions;
        System.out.println("Relations: Average height without " +
                new DecimalFormat("#.000").format(avHeightInteraction) +
                " and with " + new DecimalFormat("#.000").format(avHeightRebellion) +
                "(" + new DecimalFormat("#.000").format(avHeightNatRebellion) + ") civil wars.");
    }


    // Step Method
    // =================================================================================================================

    public void step(Simulator simulator) {

        // Order within a tick: phase switches, resources, regime change, alliances, collective
        // security and ideology, then allocation, decisions and interactions. Structural change
        // runs only after all interactions, so every battle of the tick is fought on the same map.
        if (assimilPeriod) {
            assimilation();
        }

        // Every tick after startStationary turns rebellions back on and keeps all nation creation
        // and joining probabilities at 0. Shocks run only when both pShock and shockSize are
        // non-zero.
        if (((Double) lab.getCurrentTime().getValue(this)).doubleValue() > startStationary) {
            rebellions = true;
            prCapitalCreateNation = 0.0;
            prProvinceCreateNation = 0.0;
            prJoinNation = 0.0;
            prRecruitToNation = 0.0;
            if (pShock != 0 && shockSize != 0) {
                shockActors(((Double) lab.getCurrentTime().getValue(this)).doubleValue());
            }
        }

        // Compares the time exactly, so this fires only on the tick equal to startStationary; war
        // counting stops and, if enabled, democracy is assigned afresh.
        if (((Double) lab.getCurrentTime().getValue(this)).doubleValue() == startStationary) {
            stationaryPeriod = true;
            System.out.println("Sov actors = " + sovActors.size());

            warCounting = false;
            if (democracy) {
                initDemocracy();
            }
        }

        // At startNationalism wars, rebellions and secession are switched off and assimilation
        // stops; the stationary block above turns rebellions back on once time passes
        // startStationary.
        if (nationalism && ((Double) lab.getCurrentTime().getValue(this)).doubleValue() == startNationalism) {
            nationalistPeriod = true;
            assimilPeriod = false;
            interstateWars = false;
            rebellions = false;
            secession = false;
        }

        if (nationalistPeriod) {
            nationalMobilization();
        }


        // With territorial resources and no initial system, resources are not updated on ticks up
        // to 1.
        if (!terrRes || ((Double) lab.getCurrentTime().getValue(this)).doubleValue() > 1 || createSystem) {
            resources();
        }

        if (democracy && democratization && ((Double) lab.getCurrentTime().getValue(this)).doubleValue() > startStationary) {
            regimeChange();
        }


        if (alliances) {
            perceptions();
            diplomacy();
            Alliance.calcRes();
        }

        if (collSec > 0) {
            collectiveSecurity();
        }

        if (ideology) {
            calcIdeology();
        }

        resAllocation();
        decisions();
        interactions(((Double) lab.getCurrentTime().getValue(this)).doubleValue());

        if (warCounting) {
            calculateMagnitude();
        }

        // Read into a local before makeList clears the field.
        boolean claimEvent = this.claimEvent;
        if (claimEvent) {
            structuralChange();
            makeList();
        }

        if (warCounting) {
            War.gc(((Double) lab.getCurrentTime().getValue(this)).doubleValue());
        }

        // Exact equality with runUntil stops the simulator on that tick.
        if (((Double) lab.getCurrentTime().getValue(this)).doubleValue() == runUntil) {
            simulator.stop();
        }

        tickCount = ((Double) lab.getCurrentTime().getValue(this)).doubleValue();
    }


    /**
     * Rebellions per tick since startStationary; meaningful only after that time.
     */
    public double computeNumRebellions(double currentTime) {
        return numRebellions / (currentTime - startStationary);
    }

    public double computeNumNatRebellions(double currentTime) {
        return numNatRebellions / (currentTime - startStationary);
    }

    /**
     * These averages divide in double, so a zero count gives NaN rather than an exception.
     */
    public double computeAvHeightDomesticInteraction() {
        return cumHeightDomesticInteraction / (double) numDomesticInteractions;
    }

    public double computeAvHeightRebellion() {
        return cumHeightRebellion / (double) numRebellions;
    }

    public double computeAvHeightNatRebellion() {
        return cumHeightNatRebellion / (double) numNatRebellions;
    }

    public double computeAvHeightPeacefulStates() {
        return avHeightPeacefulStates;
    }

    public double computeAvHeightCivilWarStates() {
        return avHeightCivilWarStates;
    }

    /**
     * The measurements below read currentState, which the caller sets to the state being measured.
     */
    public double computeCivilWar() {
        if (currentState.rebellions > 0) {
            return 1.0;
        }
        return 0.0;
    }

    /**
     * Cells in the state: the capital plus its provinces.
     */
    public double computeSize() {
        return currentState.numChildren + 1.0;
    }

    public double computeRes() {
        return currentState.res;
    }

    /**
     * res per cell: 60 res over a capital with 2 provinces gives 20.
     */
    public double computeStrength() {
        return currentState.res / (currentState.numChildren + 1);
    }


    /**
     * Same computation as computeAvHeightOfState(Actor), applied to currentState.
     */
    public double computeAvHeightOfState() {
        double result = currentState.altitude;
        if (currentState.isAtom()) {
            return currentState.altitude;
        }
        ListIterator lit = currentState.neighs.listIterator();
        for (int i = 0; i < currentState.neighs.size(); i++) {
            Relation r = (Relation) lit.next();
            if (r.child) {
                result += r.other.altitude;
            }
        }
        return result / (currentState.numChildren + 1.0);
    }

    /**
     * Same computation as computeTerrainOfState(Actor), applied to currentState.
     */
    public double computeTerrainOfState() {
        int terrain = 0;
        int n = 1;
        double cutoff = 1.;
        if (currentState.altitude > cutoff) {
            terrain++;
        }
        ListIterator lit = currentState.neighs.listIterator();
        for (int i = 0; i < currentState.neighs.size(); i++) {
            Relation r = (Relation) lit.next();
            if (r.child) {
                n++;
                if (r.other.altitude > cutoff) {
                    terrain++;
                }
            }
        }
        return (double) terrain / n;
    }

    /**
     * The four height bins are [0.5, 1), [1, 1.5), [1.5, 2) and 2 or more. A state averaging 1.2
     * counts only in computeHeight1, and one below 0.5 counts in none.
     */
    public double computeHeight0() {
        double height = computeAvHeightOfState();
        if (height >= 0.5 && height < 1.0) {
            return 1.0;
        }
        return 0.0;
    }

    public double computeHeight1() {
        double height = computeAvHeightOfState();
        if (height >= 1.0 && height < 1.5) {
            return 1.0;
        }
        return 0.0;
    }

    public double computeHeight2() {
        double height = computeAvHeightOfState();
        if (height >= 1.5 && height < 2.0) {
            return 1.0;
        }
        return 0.0;
    }

    public double computeHeight3() {
        double height = computeAvHeightOfState();
        if (height >= 2.0) {
            return 1.0;
        }
        return 0.0;
    }

    /**
     * Counts provinces belonging to a nation the capital does not share; provinces with no nation
     * are not counted.
     */
    public double computeNumNatMinorities() {
        int n = 0;
        ListIterator lit = currentState.neighs.listIterator();
        for (int j = 0; j < currentState.neighs.size(); j++) {
            Relation r = (Relation) lit.next();
            if (r.child && r.other.nat != null && !(r.other.isConationalWith(currentState))) {
                n++;
            }
        }
        return n;
    }

    /**
     * Minority provinces over all cells of the state: 2 minorities in a capital plus 3 provinces
     * give 0.5.
     */
    public double computePropNat() {
        return computeNumNatMinorities() / (currentState.numChildren + 1.0);
    }

    public double computeNatDispersion() {
        return currentState.natDispersion();
    }

    public double computeELF() {
        return currentState.calcELF();
    }

    /**
     * An atom returns its own altitude; a state without minorities returns 0.
     */
    public double computeAvHeightOfMinorities() {
        double h = 0.0;
        int n = 0;
        if (currentState.isAtom()) {
            return currentState.altitude;
        }
        ListIterator lit = currentState.neighs.listIterator();
        for (int j = 0; j < currentState.neighs.size(); j++) {
            Relation r = (Relation) lit.next();
            if (r.child && r.other.nat != null && !(r.other.isConationalWith(currentState))) {
                h = h + r.other.altitude;
                n++;
            }
        }
        if (n == 0) {
            return 0;
        }
        return h / n;
    }

    /**
     * Like computeAvHeightOfMinorities but averaging dist, and an atom gives 0.
     */
    public double computeAvDistOfMinorities() {
        double heightProvinces = 0;
        int n = 0;
        if (currentState.isAtom()) {
            return 0;
        }
        ListIterator lit = currentState.neighs.listIterator();
        for (int j = 0; j < currentState.neighs.size(); j++) {
            Relation r = (Relation) lit.next();
            if (r.child && r.other.nat != null && !(r.other.isConationalWith(currentState))) {
                heightProvinces = heightProvinces + r.other.dist;
                n++;
            }
        }
        if (n == 0) {
            return 0;
        }
        return heightProvinces / n;
    }

    /**
     * Mean of the capital's culturalSimilarity with each of its provinces; 0 for an atom.
     */
    public double computeCulturalSimilarity() {
        double valueProvinces = 0;
        int n = 0;
        if (currentState.isAtom()) {
            return 0;
        }
        ListIterator lit = currentState.neighs.listIterator();
        for (int j = 0; j < currentState.neighs.size(); j++) {
            Relation r = (Relation) lit.next();
            if (r.child) {
                valueProvinces = valueProvinces + currentState.culturalSimilarity(r.other);
                n++;
            }
        }
        if (n == 0) {
            return 0;
        }
        return valueProvinces / n;
    }


    //Auxiliary Methods
    //==========================================================================


    public double normal(double m, double s) {
        // Scales a standard normal draw to mean m and standard deviation s.
        return s * normalDistr.nextDouble(0, 1) + m;
    }

    /**
     * A p of exactly 0 or 1 returns without drawing, so those values also leave the random stream
     * untouched. Because the draw lies between 0 and 1, a p above 1 always succeeds and a p below
     * 0 never does.
     */
    public boolean bern(double p) {
        //this preserve sharp cutoffs at extremes
        if (p == 0.0) {
            return false;
        } else if (p == 1.0) {
            return true;
        } else {
            return (uniformDistr.nextDoubleFromTo(0.0, 1.0) < p);
        }
    }

    /**
     * Same as bern but on uniformDistr2, which exists only when nationalism is on.
     */
    public boolean bern2(double p) {
        //this preserve sharp cutoffs at extremes
        if (p == 0.0) {
            return false;
        } else if (p == 1.0) {
            return true;
        } else {
            return (uniformDistr2.nextDoubleFromTo(0.0, 1.0) < p);
        }
    }

    /**
     * Equals 1 / (1 + (sup / ratio)^supC): 0.5 when ratio equals sup and rising steeply above it.
     * A ratio of 5 against sup 2.5 with supC 15 gives 1 / (1 + 0.5^15), about 0.99997. sup and
     * supC here are the arguments, not the fields; battle passes vic_ratio and victC.
     */
    double logistic(double ratio, double sup, double supC) {
        if (ratio == 0) {
            return 0;
        }
        return 1 / (1 + Math.exp(supC * Math.log(sup / ratio)));
    }

    // Helper Methods
    // =================================================================================================================
    public int getSeed() {
        return ((Integer) lab.seed.getValue(this)).intValue();
    }

    /**
     * Takes effect only at the next buildModel, where the engines are created from the seed.
     */
    public void setSeed(int seed) {
        lab.seed.setValue(this, seed);
    }

    public double getTickCount() {
        return tickCount;
    }

    /**
     * Same value the polarity variable reports.
     */
    protected int getPolarity() {
        return sovActors.size();
    }

    private Model getSelf() {
        return this;
    }


}
