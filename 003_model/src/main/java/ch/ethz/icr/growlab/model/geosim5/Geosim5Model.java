package ch.ethz.icr.growlab.model.geosim5;

import cern.jet.random.Normal;
import cern.jet.random.Uniform;
import cern.jet.random.engine.MersenneTwister;
import cern.jet.random.engine.RandomEngine;

import ch.ethz.icr.growlab.layer.MutableLayer;
import ch.ethz.icr.growlab.layer.SimpleLayer;
import ch.ethz.icr.growlab.mapping.MutableOneToOneMapping;
import ch.ethz.icr.growlab.mapping.SimpleOneToOneMapping;
import ch.ethz.icr.growlab.model.AbstractModel;
import ch.ethz.icr.growlab.process.AbstractIntention;
import ch.ethz.icr.growlab.random.UniformDistribution;
import ch.ethz.icr.growlab.simulator.Simulator;
import ch.ethz.icr.growlab.space.twod.SimpleTwoDSpace;
import ch.ethz.icr.growlab.space.twod.TwoDLocation;
import ch.ethz.icr.growlab.util.MutableOrderedSet;
import ch.ethz.icr.growlab.util.OrderedSet;
import ch.ethz.icr.growlab.util.SimpleOrderedSet;
import ch.ethz.icr.growlab.util.repast.RepastCompatibility;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.ListIterator;

public class Geosim5Model extends AbstractModel {

    // model structure

    Geosim5Lab lab;         // the lab I belong to

    // Parameters

    // random

    int seed2; // seed of the second random number generator
    /**
     * uniform and uniform2 wrap the same MersenneTwister as uniformDistr and normalDistr, so a
     * draw through any of them advances one shared stream; repastUniform wraps a second engine
     * that buildModel seeds with the same value.
     */
    UniformDistribution uniform;
    UniformDistribution uniform2;
    UniformDistribution repastUniform;

    // set up
    boolean createSystem;
    /**
     * Read once in buildModel: true grows the initial states with initModuleLogNormal, false with
     * initModule.
     */
    boolean initLogNormal;
    /**
     * Number of founder actors taken from the front of the shuffled sovActors list; the
     * constructor warns if it exceeds the number of cells.
     */
    int initPolarity;

    // exogenous shocks
    double pShock;
    /**
     * Target value of the distance gradient at runUntil in taxationShock, or the slope of distDrop
     * growth when distGrad is zero; step skips shocks entirely when this or pShock, the per-actor
     * per-step shock probability, is zero.
     */
    double shockSize;

    //interaction
    boolean newInteraction;

    // actors, relations and capabilities

    boolean interstateWars;
    double prAttack;
    double prAttack2; // prob to attack given attack at lower level
    double prPeace;

    /**
     * Chooses activeActors in buildModel (all actors when true, sovereign ones when false), and
     * enables the domestic interaction tallies in interact and civilWar in structuralChange.
     */
    boolean twoLevelAction;
    /**
     * Gates civilWar and the domestic stalemate reset in interact; step forces it to true on every
     * step once time passes startStationary.
     */
    boolean secession;

    boolean rebellions;

    double sup;
    double supC;
    double supDomestic;
    double supSD;
    /**
     * Resource ratio an interstate side needs over its opponent for battle to grant a claim;
     * victDomestic replaces it for domestic relations, and victC sets how sharply the logistic
     * chance rises around it, with zero giving a strict threshold.
     */
    double vict;
    double victC;
    double victDomestic;

    double mobil;
    double mRes;
    double sRes;
    double mHarvest;
    double sHarvest;
    double prDropCampaign;
    /**
     * Fraction of the defecting opponent's discounted resources that a side loses in each step it
     * is attacked; see interact.
     */
    double warCost;
    /**
     * Chance, in a mutual-defection step where neither side won a claim, that the fight is called
     * off by resetting both sides.
     */
    double probStalemate;

    double prWeakest; // pr to attack weakest conditional on doing it

    // distributive resistance
    // enforced if propRes is true, turned off if false
    boolean distRes;
    double prHegemon; // if zero, proportionality enforced
    boolean activeNeighs;
    boolean campaigns;

    // geography
    boolean geography;
    /**
     * Fraction of actors, taken from the front of the shuffled actors list, that initGeography
     * turns into mountains.
     */
    double propMountains;
    double heightMountains;
    /**
     * Multiplied by the number of mountains to give how many recursiveSmoothen cascades
     * initGeography starts.
     */
    double timesSmooth;
    /**
     * Probability with which smoothen includes each political neighbour in its average.
     */
    double prSmooth;
    double dropActive;

    double damageDiscount;

    // alliances
    double prTwoFront;
    boolean alliances;
    double minThreat;

    // pr threatened members join team when neighbor attacks
    double prOblig;

    // contribution or war lag for alliance
    double contrib;

    // reunify fragments cut off from their capital
    boolean unifyCutoff;

    // collective security
    double collSec;
    double prDropCS;

    // democracy
    boolean democracy;
    /**
     * Share of sovereign actors made democratic at initialisation (half of it from the richest
     * actors when initDemBias is set).
     */
    double propDem;

    // demShockBias = 1 --> no bias shock
    double demShockBias;
    boolean initDemBias;

    // democratization
    boolean democratization;
    double prCoup;
    double prDemocratize;
    double demContextBoost;

    // taxes
    double taxRate;

    // distance decay boundaries
    double distGrad;
    double distDrop; // distDrop=0 identical function for all actors
    double distDropSD;
    double distSlope;
    double distOffset;

    // residual resources
    boolean terrRes;
    /**
     * Selects the allocation method in resAllocation: true splits sovereign and province
     * allocation, false uses allocateRes for every active actor.
     */
    boolean propRes;
    double resSD;
    double resChange;
    /**
     * Overwritten by resources() each time it runs, with the largest res among sovereign actors.
     */
    double maxRes;

    double demBias;

    // monitor number of wars
    boolean warCounting;
    /**
     * Written into the shadow field of both sovereign sides when they fight while warCounting is
     * on; warCounting itself is set to false by buildModel and by the stationary switch in step,
     * and nothing in this class sets it back to true.
     */
    int maxShadow;

    /**
     * Set true by step when the time equals startStationary; only then does interact tally
     * rebellions and their heights.
     */
    boolean stationaryPeriod;
    long startStationary;
    boolean stateData = true;

    // ideology
    boolean ideology;
    double propIdeology;

    // nationalism
    boolean nationalism;
    boolean irredentism;
    boolean nationalistPeriod;
    /**
     * Time at which step switches on the nationalist period, assimilation and irredentism,
     * provided nationalism is true.
     */
    long    startNationalism;

    // cultural identities
    boolean assimilPeriod;
    boolean suppressCulturalGeography;
    int  numTraits;     // K
    int  numValues;     // M
    int  numEthnies;       // N
    /**
     * Strength passed to Actor.influence while migration spreads identities.
     */
    double culturalDrift;
    double probAssimil;     // assimilation
    boolean localAssimilation;
    double probTrait;
    int  minNumTraits;

    public double prJoinNation;  // rateNat
    public double prProvinceCreateNation;     // rateRebellion
    public double prCapitalCreateNation;     // rateRebellion
    public double prRecruitToNation;
    /**
     * Probability, drawn from the second generator, that a province whose rebellion is put down is
     * moved into its ruler's nation during civilWar.
     */
    public double prSettle;
    public double prIrredentism;
    public double prNatUnification;

    // NatColors
    int  numShades;
    boolean showNatString;

    boolean showWars;

    /**
     * Horizon for taxationShock: the shocked gradient or drop reaches its target value at this
     * time.
     */
    int runUntil;
    int outputMode;
    double x1;
    /**
     * Minimum size, as given by getSize, for a sovereign actor to count in numCompoundActors and
     * computeAverageELF.
     */
    double minStateSize;

    // data structures

    SimpleTwoDSpace space;

    /**
     * Links each actor to its grid cell one to one; setNeighbor uses it to find the actor at a
     * given position.
     */
    MutableOneToOneMapping<Actor, TwoDLocation> mapping;

    Uniform repastUniformDistr;
    Uniform uniformDistr;
    Normal normalDistr;
    /**
     * Created only when nationalism is true, from its own engine seeded with the lab seed;
     * migration and bern2 draw from it.
     */
    Uniform uniformDistr2;

    /**
     * Every cell actor, sovereign or not; filled once in buildModel and never rebuilt.
     */
    MutableOrderedSet<Actor> actors;
    // sovereign actors only
    MutableOrderedSet<Actor> sovActors;
    /**
     * The same set object as actors or sovActors, chosen in buildModel, so it follows any rebuild
     * of sovActors made by makeList.
     */
    OrderedSet<Actor> activeActors;

    /**
     * Decremented by addChild and incremented by removeChild, so it tracks the sovereign count
     * between makeList rebuilds.
     */
    int numSovActors;
    /**
     * Recomputed by makeList as the number of sovereign actors of size at least minStateSize.
     */
    int numCompoundActors;
    /**
     * Written by measureDemocracy; moran is written by calcMoran.
     */
    double demTerr;
    double demRes;
    double moran;

    // misc
    // true if a claim has been made during past step
    boolean claimEvent;
    // true if area has changed hands
    boolean structEvent;
    boolean isBatchRun;
    /**
     * Running tallies filled by interact; the rebellion counts and heights grow only during the
     * stationary period, and the averaging methods near the end of the class divide by them.
     */
    long numDomesticInteractions;
    long numRebellions;
    long numNatRebellions;
    double cumHeightDomesticInteraction;
    double cumHeightRebellion;
    double cumHeightNatRebellion;
    double avHeightPeacefulStates;
    double avHeightCivilWarStates;

    // reference data
    Actor currentState;

    // Action
    public static final int C = 0;
    /**
     * Action codes for Relation.act and the history entries: C (0) cooperates and D (1) defects.
     */
    public static final int D = 1;

    public static final double  MAX_DOUBLE = Double.MAX_VALUE;

    public static final int NO_OUTPUT = -9;
    public static final int SEVERITY = 0;       //   numChildren
    public static final int DURATION = 1;         //   interactions until capitulation
    public static final int EXTENT = 2;         //   res
    public static final int ED = 3;         //   D or CD
    public static final int MAGNITUDE = 4;         //   locations

    /**
     * Simulation time recorded at the end of the last step.
     */
    private double tickCount;

    /**
     * Sets default parameters only; no actors, space or generators exist until buildModel runs.
     */
    public Geosim5Model(Geosim5Lab lab) {

        this.lab = lab;
        actors = null;
        sovActors = null;
        mapping = null;

        System.gc ();

        // set up parameters
        seed2 = 1;
        createSystem = true;
        initLogNormal = true;
        initPolarity = 1000;

        // exogenous parameters

        prAttack = 0.01;
        prAttack2 = 0.01;
        prWeakest = 0.0;

        campaigns = false;
        prDropCampaign = 0.2;

        sup = 3;
        supC = 20;
        supDomestic = 1;
        supSD = 0;
        vict = 3;
        victC = 20;
        victDomestic = 1;

        warCost = 0.1;
        probStalemate = 0.1;
        mobil = 0.5;
        prPeace = 0.0;

        prTwoFront = 0;
        activeNeighs = true; dropActive = 0.1;
        unifyCutoff = false;
        newInteraction = true;

        alliances = false;
        minThreat = -2.8;
        prOblig = 1.0;

        contrib = 1;

        democracy = false;
        initDemBias = false;
        demShockBias = 1;

        demBias = 1;

        propDem = 0.1;
        democratization = false;
        prCoup = 0.001;
        prDemocratize = 0.002;
        collSec = 0;
        ideology = false;
        propIdeology = 0.4;



        nationalism = true;
        // Copies nationalism's value at this point, so with these defaults assimilation runs from
        // the first step.
        assimilPeriod = nationalism;
        irredentism = false; prIrredentism = 0.5;
        nationalistPeriod = false;
        startNationalism = 2000;
        suppressCulturalGeography = false;

        numTraits = 8;
        numValues = 10;
        numEthnies = 80;
        culturalDrift = 0.05;

        probAssimil = 0;
        localAssimilation = true;
        probTrait = 0.2;
        minNumTraits = 4;
        prCapitalCreateNation = 0.00005;       // rateRebellion
        prProvinceCreateNation = 0.00005;     // rateRebellion
        prJoinNation = 0.3;         // rateNat
        prRecruitToNation = 0.5;
        prSettle = 0;
        prNatUnification = 1;

        // NatColors
        numShades = 20;
        showNatString = false;

        interstateWars = true;
        twoLevelAction = true;
        secession = true;

        rebellions = true;
        taxRate = 1;

        distRes = true;
        terrRes = true;
        propRes = true;

        prHegemon = 0.2;

        distGrad = 0.9;
        distDrop = 2;
        distDropSD = 0; distSlope = 5; distOffset = 0.2;

        resSD = 0;
        resChange = 1;
        maxRes = 0;

        geography = true;
        propMountains = 0.05;
        heightMountains = 3;
        timesSmooth = 20;
        prSmooth = 1;

        damageDiscount = 0;

        showWars = false;

        startStationary = 0;
        stationaryPeriod = false;
        shockSize = 0.98;
        pShock = 0.0001;

        warCounting = true;
        maxShadow = 20;
        runUntil = 5000;
        x1 = 2.5;
        minStateSize = 5;
        outputMode = 0;

        claimEvent = false; structEvent = false;
        isBatchRun = false;
        numDomesticInteractions = 0;
        numRebellions = 0;
        numNatRebellions = 0;
        cumHeightDomesticInteraction = 0;
        cumHeightRebellion = 0;
        cumHeightNatRebellion = 0;
        avHeightPeacefulStates = 0;
        avHeightCivilWarStates = 0;

        // Only prints a message and construction continues; initModule and initModuleLogNormal
        // later read this many entries of sovActors.
        if ( initPolarity > ((Integer) lab.worldSizeX.getValue(this)) * ((Integer) lab.worldSizeY.getValue(this)) ) {
            System.out.println( "===> ERROR: Init polarity too large" );
        }

    }


    /**
     * Each actor tries its left, right, lower and upper neighbour; setNeighbor keeps one relation
     * per pair.
     */
    void setNeighborhoods() {
        Actor anActor;
        for (int i=0; i<actors.size(); i++) {
            anActor = (Actor)actors.get(i);
            setNeighbor(anActor,-1, 0);
            setNeighbor(anActor,+1, 0);
            setNeighbor(anActor, 0,-1);
            setNeighbor(anActor, 0,+1);
        }
    }


    void setNeighbor(Actor a, int dX, int dY) {
        // create a political relation with the neighbor at offset (dX, dY)
        Actor other;
        // Positions off the grid are skipped, so edge and corner cells get fewer relations; the
        // space does not wrap.
        if (isValidPos(a.x+dX, a.y+dY)) {
            other = (Actor)mapping.getElement(space.getElementAt((a.x+dX),(a.y+dY)));
            // Both cells of a pair visit each other, so the id test creates the bilateral relation
            // only from the lower id: for ids 3 and 4, the call from 3 creates it and the call
            // from 4 does nothing.
            if (a.id < other.id) {
                Relation.createBilateral(a,other,true,false);
                a.numPolNeighs++;
                other.numPolNeighs++;
            }
        }
    }


    /**
     * Bounds run from 0 inclusive to worldSizeX or worldSizeY exclusive.
     */
    public boolean isValidPos(int x, int y) {
        // checks if x,y is within bounds
        return ((x >=0) && (x < (Integer) lab.worldSizeX.getValue(this)) &&(y >=0) && (y < (Integer) lab.worldSizeY.getValue(this)));
    }


    /**
     * Order matters because later steps read what earlier ones built: neighbour relations need
     * every actor mapped to its cell, conquest during state creation reads the dist and altitude
     * set by initGeography, and democracy and ideology are assigned on the sovActors list that
     * makeList has just rebuilt.
     */
    public void buildModel( Simulator simulator ) {

        // RNG
        RandomEngine repastGenerator = new MersenneTwister( (Integer) lab.seed.getValue( this ) );
        repastUniformDistr = new Uniform( repastGenerator );

        RandomEngine generator = new MersenneTwister( (Integer) lab.seed.getValue( this ) );
        uniformDistr = new Uniform( generator );
        // normalDistr, uniform and uniform2 share one engine with uniformDistr, so any draw from
        // one shifts what the others return next.
        normalDistr = new Normal( 0.0, 1.0, generator );
        uniform = new UniformDistribution( generator );
        uniform2 = new UniformDistribution( generator );
        repastUniform = new UniformDistribution( repastGenerator );

        // initialize random number generator
        if ( nationalism ) {
            // seed2 is replaced by the lab seed, so the second generator also starts from that
            // seed.
            seed2 = (Integer) lab.seed.getValue( this );
            RandomEngine generator2 = new MersenneTwister( seed2 );
            uniformDistr2 = new Uniform( generator2 );
        }

        // create space and layer
        space = new SimpleTwoDSpace( (Integer) lab.worldSizeX.getValue( this ), (Integer) lab.worldSizeY.getValue( this ), false, false, false);
        SimpleLayer layer = new SimpleLayer( Actor.class );

        // create mapping
        mapping = (MutableOneToOneMapping) new SimpleOneToOneMapping( layer, space );

        // set up of data structures

        // we initialize two copies of the unit list (actors and sovActors)

        actors = (MutableOrderedSet) new SimpleOrderedSet();
        sovActors = (MutableOrderedSet) new SimpleOrderedSet();

        // Assigns a reference, not a copy.
        activeActors = ( twoLevelAction ) ? actors : sovActors;

        Alliance.initList( this );
        if (nationalism) {
            Identity.init( numTraits, numValues, this );
            Nation.initList( this );
        }

        // order matters!!
        if ( warCounting ) {
            War.initList( this );
            // The war lists are prepared first, then counting is switched off for the run.
            warCounting = false;
            War.initWarBuffer();
        }

        // The locations of the agents are randomized.

        for ( int x = 0; x < (Integer) lab.worldSizeX.getValue( this ); x++ ) {
            for ( int y = 0; y < (Integer) lab.worldSizeY.getValue( this ); y++ ) {
                // The id is the row-major cell index: with worldSizeY 50, cell (2, 3) gets 2*50+3
                // = 103, so ids are unique and setNeighbor can order pairs by them.
                final Actor anActor = new Actor(x * (Integer) lab.worldSizeY.getValue( this ) +y, x, y, this);
                actors.add(anActor);
                sovActors.add(anActor);
                ((MutableLayer) layer).add( anActor );
                mapping.link( anActor, space.getElementAt( x, y ) );
            }
        }

        // Both lists are shuffled one after the other from the same stream, so their orders
        // generally differ; founders come from the front of sovActors and mountains from the front
        // of actors.
        sovActors.shuffle(uniform);
        actors.shuffle(uniform);

        // Runs after the loop because setNeighbor looks neighbours up through the mapping, which
        // must already hold every cell.
        setNeighborhoods();

        // Every actor is still sovereign here, so both counts equal the cell count until conquest
        // or makeList changes them.
        numSovActors = sovActors.size();
        numCompoundActors = numSovActors;

        if ( geography ) {
            initGeography();
        }
        // migration reads uniformDistr2, which exists only when nationalism is true.
        if ( nationalism ) {
            migration( numEthnies );
        }

        if (createSystem) {
            if ( initLogNormal ) {
                initModuleLogNormal();
            } else {
                initModule();
            }
            // Conquest during initialisation leaves absorbed actors in sovActors, so the list is
            // rebuilt here.
            makeList();
        }
        if (democracy) {
            initDemocracy();
        }
        if (ideology) {
            initIdeology();
        }
    }


    /**
     * Grows the initPolarity founders round by round: each pass lets every founder try one absorb,
     * and the loop stops after the first pass in which no attempt succeeds, including a pass where
     * all random draws in absorb fail, so unclaimed atoms can remain.
     */
    public void initModule() {
        ArrayList<Actor> shortList = new ArrayList<Actor>();
        Actor a;
        boolean changed;
        boolean test;
        for (int i=0; i<initPolarity; i++) {
            a = (Actor)sovActors.get(i);
            shortList.add(a);
            // Founder status keeps these actors out of the candidates that absorb offers to other
            // founders.
            a.founder = true;
        }
        do {
            changed = false;
            for (int i=0; i<initPolarity; i++) {
                a = (Actor)shortList.get(i);
                test = absorb(a);
                if (test) {
                    changed = true;
                }
            }
        } while (changed);
    }


    /**
     * Grows the founders by picking one at random from shortList each round; a founder that
     * succeeds is appended again, so its chance of being picked rises with each success and state
     * sizes become skewed. Drawing continues until n absorptions have succeeded, n being the
     * number of non-founder cells: a 100 by 100 grid with 1000 founders needs 9000.
     */
    public void initModuleLogNormal() {
        ArrayList<Actor> shortList = new ArrayList<Actor>();
        Actor a;
        boolean test;
        for (int i=0; i<initPolarity; i++) {
            a = (Actor)sovActors.get(i);
            shortList.add(a);
            a.founder = true;
        }
        int j = 0;
        int n = (Integer)lab.worldSizeX.getValue(this)*(Integer)lab.worldSizeY.getValue(this) - initPolarity;
        int i;
        do {
            i = uniformDistr.nextIntFromTo(0,shortList.size()-1);
            a = (Actor)shortList.get(i);
            test = absorb(a);
            if (test) {
                shortList.add(a);
                j++;
            }
        } while (j<n);
    }


    /**
     * Lets actor a take one randomly chosen adjacent atom that is not a founder, returning true
     * only when a conquest happened; with geographic weights the attempt succeeds with probability
     * equal to a.resDiscount at the agent chosen by selectPath.
     */
    public boolean absorb(Actor a) {
        Relation r;
        Relation victim = null;
        ListIterator lit;
        boolean geogWeights = true;
        int i;
        ArrayList<Relation> victims = new ArrayList<Relation>();

        lit = a.neighs.listIterator();
        for (i=0; i<a.neighs.size(); i++) {
            // check if enemy is adjacent
            r = (Relation)lit.next();
            // Only political relations to unconquered, non-founder atoms are candidates.
            if (r.pol && r.other.isAtom() && !r.other.founder) {
                victims.add(r);
            }
        }
        if (victims.size() > 0) {
            victim = (Relation)victims.get(uniformDistr.nextIntFromTo(0,victims.size()-1));
        }
        else {
            // No candidate means nothing to absorb this round.
            return false;
        }

        a.selectPath(victim);    // to change a.target and a.agent
        if (geogWeights==true) {
            // A failed draw ends the attempt with no change.
            if (!bern(a.resDiscount(victim.agent))) { return false; }
        }

        // Conquest uses the target and agent that selectPath has just stored on the chosen
        // relation.
        conquest(a,victim.target,victim.agent);
        return true;
    }


    public double getHeightMountains() {
        return heightMountains;
    }


    /**
     * Marks the first propMountains share of the shuffled actors as mountains at heightMountains,
     * then starts timesSmooth times that many smoothing cascades from randomly picked mountains:
     * 2500 actors at 0.05 give 125 mountains and, with timesSmooth 20, 2500 cascades. Finally each
     * actor's dist is set to its altitude, the base value from which addChild accumulates
     * distance.
     */
    public void initGeography() {
        ArrayList<Actor> shortList = new ArrayList<Actor>();
        Actor a;
        for (int i=0; i<(int)(propMountains*actors.size()); i++) {
            a = (Actor)actors.get(i);
            a.mountain = true;
            a.altitude = heightMountains;
            shortList.add(a);
        }
        // The bound is re-evaluated on each pass, but shortList no longer changes, so the count is
        // fixed.
        for (int i=0; i<(int)(timesSmooth*shortList.size()); i++) {
            a = (Actor)shortList.get(uniformDistr.nextIntFromTo(0,shortList.size()-1));
            recursiveSmoothen(a,a);
        }
        for (int i=0; i<actors.size(); i++) {
            a = (Actor)actors.get(i);
            a.dist = a.altitude;
        }
    }


    /**
     * Moves an actor halfway towards the mean altitude of a random subset of its political
     * neighbours, each one included with probability prSmooth; example: altitude 3 with chosen
     * neighbours at 0 and 1 gives 0.5*3 + 0.5*0.5 = 1.75.
     */
    public void smoothen(Actor a) {
        double s = 0;
        double n = 0;
        double propSmooth;
        propSmooth = 0.5;
        ListIterator lit = a.neighs.listIterator();
        Relation r;
        for (int i=0; i<a.neighs.size(); i++) {
            r = (Relation)lit.next();
            if (r.pol && bern(prSmooth)) {
                s += r.other.altitude;
                n = n + 1;
            }
        }
        // Without any chosen neighbour the altitude is left unchanged, which also avoids a
        // division by zero.
        if (n>0) {
            a.altitude = (1-propSmooth)*a.altitude  + (propSmooth*s/n);
        }
    }


    /**
     * Spreads height outward from a: each political neighbour other than the one the call came
     * from is, with probability 0.2, pulled 70% of the way to a's altitude and then smooths its
     * own neighbours in turn. Example: a at 3 and a neighbour at 0 gives 2.1, and that neighbour's
     * neighbour at 0 then becomes 1.47. Only the immediate origin is excluded, so a cascade can
     * revisit cells.
     */
    public void recursiveSmoothen(Actor a, Actor origin) {
        double propSmooth = 0.7;
        ListIterator lit = a.neighs.listIterator();
        Relation r;
        for (int i=0; i<a.neighs.size(); i++) {
            r = (Relation)lit.next();
            if (r.pol && r.other != origin && bern(0.2)) {
                r.other.altitude = propSmooth*a.altitude + (1-propSmooth)*r.other.altitude;
                recursiveSmoothen(r.other,a);
            }
        }
    }


    /**
     * Shuffling before the assignment picks random actors; shuffling after it keeps the later
     * order of sovActors independent of regime.
     */
    public void initDemocracy() {
        sovActors.shuffle(uniform);
        if (initDemBias) {
            initBiasedDemocracy();
        }
        else {
            initUnbiasedDemocracy();
        }
        sovActors.shuffle(uniform);
    }


    /**
     * Makes the first propDem share of sovActors democracies: 200 actors at 0.1 give 20.
     */
    public void initUnbiasedDemocracy() {
        Actor a;
        Iterator lit = sovActors.iterator();
        for (int i=0; i<(int)(propDem*sovActors.size()); i++) {
            a = (Actor)lit.next();
            a.isDemocracy = true;
        }
    }


    /**
     * Splits democracies between rich and poor: the richest 5% of sovereign actors by freshly
     * updated res move to topList by repeated maximum scans, then a count of half of propDem times
     * the remaining actors is taken from the shuffled topList and the same count from the front of
     * bottomList. Example: 200 actors give 10 top and 190 bottom, and with propDem 0.1, 9
     * democracies come from each group.
     */
    public void initBiasedDemocracy() {
        ArrayList topList = new ArrayList();
        LinkedList bottomList = new LinkedList();
        Actor a;
        for (int i=0; i<sovActors.size(); i++) {
            a = (Actor)sovActors.get(i);
            bottomList.add(a);
            a.updateRes();
        }
        double maxRes;
        Actor biggest = null;
        ListIterator lit;
        for (int i=0; i<(int)(0.05*sovActors.size()); i++) {
            // Only a res above zero can be selected, because each scan starts from zero rather
            // than from the lowest value.
            maxRes = 0;
            lit = bottomList.listIterator();
            while (lit.hasNext()) {
                a = (Actor)lit.next();
                if (a.res > maxRes) {
                    maxRes = a.res;
                    biggest = a;
                }
            }
            bottomList.remove(biggest);
            topList.add(biggest);
        }

        RepastCompatibility.shuffle(topList, uniformDistr);
        for (int i=0; i<(int)(0.5*propDem*bottomList.size()); i++) {
            a = (Actor)topList.get(i);
            a.isDemocracy = true;
        }

        lit = bottomList.listIterator();
        for (int i=0; i<(int)(0.5*propDem*bottomList.size()); i++) {
            a = (Actor)lit.next();
            a.isDemocracy = true;
        }
    }


    /**
     * Gives ideology 1 to the first propIdeology share of the shuffled sovereign actors and -1 to
     * the next share of the same size, while the rest keep their prior value: with 100 actors and
     * 0.4, 40 get 1, 40 get -1 and 20 are untouched.
     */
    public void initIdeology() {
        sovActors.shuffle(uniform);
        Actor a;
        Iterator lit = sovActors.iterator();
        int j = (int)(propIdeology*sovActors.size());
        for (int i=0; i<j; i++) {
            a = (Actor)lit.next();
            a.ideology = 1;
        }
        for (int i=0; i<j; i++) {
            a = (Actor)lit.next();
            a.ideology = -1;
        }
        sovActors.shuffle(uniform);
    }


    // set up functions for culture

    void migration(int numEthnies) {
        // Seeds numEthnies random identities at distinct sovereign actors and spreads them until
        // every actor has one; both the seeding and the order of spreading draw from the second
        // generator.
        Actor a;
        boolean done;
        ArrayList<Actor> holdActors = new ArrayList<Actor>();
        for (int i=0; i<sovActors.size(); i++) {
            a = (Actor)sovActors.get(i);
            holdActors.add(a);
        }

        // seed random identities at numEthnies distinct locations
        for (int i=0; i<numEthnies; i++) {
            // Redraws until it hits an actor without an identity, so the numEthnies seeds land on
            // distinct cells.
            do {
                a = (Actor)sovActors.get(uniformDistr2.nextIntFromTo(0,sovActors.size()-1));
            } while (a.identity != null);
            a.identity = Identity.createRandom();
        }

        // A round counts as done only if no actor lacked an identity when it was visited; actors
        // that already have one call influence in every round, and the order is reshuffled between
        // rounds.
        do {                    // loop until every actor has an identity
            done = true;
            for (int i=0; i<holdActors.size(); i++) {
                a = (Actor)holdActors.get(i);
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
     * Sovereign actors with provinces assimilate first; with localAssimilation, every actor then
     * also runs its local assimilation.
     */
    void assimilation() {
        Actor a;
        for (int i=0; i<sovActors.size(); i++) {
            a = (Actor)sovActors.get(i);
            if (a.numChildren > 0) {
                a.assimilate();
            }
        }

        if (localAssimilation) {
            for (int i=0; i<actors.size(); i++) {
                a = (Actor)actors.get(i);
                a.localAssimilation();
            }
        }
    }


    void nationalMobilization() {
        Actor a;
        for (int i=0; i<actors.size(); i++) {
            a = (Actor)actors.get(i);
            a.mobilizeNat();
        }
    }


    /**
     * Refreshes each sovereign actor's res from territory when terrRes is true and otherwise
     * accumulates it, then records the largest value in maxRes, which stays 0 if no res is
     * positive.
     */
    public void resources() {
        double max = 0;
        Actor a;
        for (int i=0; i<sovActors.size(); i++) {
            a = (Actor)sovActors.get(i);
            if (terrRes) {
                a.updateRes();
            } else {
                a.updateCumulRes();
            }
            if (a.res > max) { max = a.res; }
        }
        maxRes = max;
    }


    /**
     * Runs in two passes so that every sovereign actor's democratic context is computed before any
     * of them changes regime.
     */
    public void regimeChange() {
        Actor a;
        for (int i=0; i<sovActors.size(); i++) {
            a = (Actor)sovActors.get(i);
            a.calcDemContext();
        }
        for (int i=0; i<sovActors.size(); i++) {
            a = (Actor)sovActors.get(i);
            a.regimeChange();
        }
    }


    void perceptions() {
        for (int i=0; i<sovActors.size(); i++) {
            ((Actor)sovActors.get(i)).perceive();
        }
    }


    /**
     * Keeps a counter-alliance against a in line with the neighbours that name a as their main
     * threat. With fewer than two threatened neighbours any existing counter-alliance is deleted;
     * otherwise one is created or its membership updated, and it becomes obliged when a relation
     * to a member has history[0] equal to 1, the value of D. Only the first numPolNeighs entries
     * of a.neighs are visited.
     */
    void alignAgainst(Actor a) {
        ListIterator lit;
        Relation r;
        Alliance newAll;
        boolean alreadyIn;
        if (a.numThreatened < 2) {
            if (a.counterAll != null) {
                a.counterAll.delete();
            }
        } else if (a.counterAll == null) { // create counterAlliance
            newAll = new Alliance(a);
            lit = a.neighs.listIterator();
            for (int i=0; i<a.numPolNeighs; i++) {
                r = (Relation)lit.next();
                if (r.other.mainThreat == a) {
                    // A neighbour leaves its current alliance before joining, so this method never
                    // leaves it in two.
                    if (r.other.all != null) {
                        r.other.all.removeMember(r.other);
                    }
                    newAll.addMember(r.other);
                    if (r.history[0] == 1) {
                        newAll.oblig = true;
                    }
                }
            }
        } else { // counterAll exists
            // The obligation is recomputed from scratch on each call.
            a.counterAll.oblig = false;
            lit = a.neighs.listIterator();
            for (int i=0; i<a.numPolNeighs; i++) {
                r = (Relation)lit.next();
                alreadyIn = a.counterAll.members.contains(r.other);
                if (r.other.mainThreat == a) {
                    if (r.history[0] == 1) {
                        a.counterAll.oblig = true;
                    }
                    if (!alreadyIn) {
                        if (r.other.all != null) {
                            r.other.all.removeMember(r.other);
                        }
                        a.counterAll.addMember(r.other);
                    }
                } else if (alreadyIn) {
                    // Members that no longer see a as their main threat are dropped.
                    a.counterAll.removeMember(r.other);
                }
            }
        }
        // reset threatened
        a.numThreatened = 0;
    }


    /**
     * step calls perceptions just before this, and alignAgainst zeroes numThreatened after reading
     * it, so counts never carry over to the next step.
     */
    void diplomacy() {
        Actor a;
        for (int i=0; i<sovActors.size(); i++) {
            a = (Actor)sovActors.get(i);
            alignAgainst(a);
        }
    }


    /**
     * Democracies are never pariahs; a non-democratic pariah is pardoned with probability collSec,
     * then marked again if any visited relation to a democracy shows a 1 in either history entry,
     * so fresh conflict overrides a pardon.
     */
    void collectiveSecurity() {
        Actor a;
        for (int i=0; i<sovActors.size(); i++) {
            a = (Actor)sovActors.get(i);
            if (a.isDemocracy) {
                a.pariah = false;
            } else {
                if (a.pariah && bern(collSec)) {
                    a.pariah = false;
                }
                ListIterator lit = a.neighs.listIterator();
                for (int j=0; j<a.numPolNeighs; j++) {
                    Relation r = (Relation)lit.next();
                    if ((r.history[0] == 1) || (r.history[1] == 1)) {
                        if (r.other.isDemocracy) {
                            a.pariah = true;
                        }
                    }
                }
            }
        }
    }


    /**
     * Resets every sovereign pariah flag, then marks actors with nonzero ideology that have a 1 in
     * either history entry with a neighbour of the opposite ideology: own 1 and other -1 match,
     * other 0 does not. In step this runs after collectiveSecurity, so when both are enabled it
     * overwrites that method's flags.
     */
    void calcIdeology() {
        Actor a;
        for (int i=0; i<sovActors.size(); i++) {
            a = (Actor)sovActors.get(i);
            a.pariah = false;
            if (a.ideology != 0) {
                ListIterator lit = a.neighs.listIterator();
                for (int j=0; j<a.numPolNeighs; j++) {
                    Relation r = (Relation)lit.next();
                    if ((r.history[0] == 1) || (r.history[1] == 1)) {
                        if ((-r.other.ideology) == (a.ideology)) {
                            a.pariah = true;
                        }
                    }
                }
            }
        }
    }


    /**
     * Active actors allocate resources before decisions are taken; alliance resources are
     * recomputed once every member has allocated.
     */
    void resAllocation() {
        for (int i=0; i<activeActors.size(); i++) {
            Actor a = (Actor)activeActors.get(i);
            if (propRes == false) {
                a.allocateRes();
            }
            else {
                if (a.isSov()) {
                    a.allocatePropRes();
                }
                else {
                    a.allocateResProvince();
                }
            }
        }
        if (alliances) {
            Alliance.calcRes();
        }
    }


    void decisions() {
        Actor a;
        for (int i=0; i<activeActors.size(); i++) {
            a = (Actor)activeActors.get(i);
            a.decide();
        }
    }


    /**
     * Resolves one relation pair for this step. It blocks a jump from mutual peace to mutual war,
     * updates both sides, tallies domestic rebellions, marks interstate fighting and war
     * membership, then applies losses and, for mutual defection, runs battles and a possible
     * stalemate. Losses are stored as negative dres: warCost 0.1, resDiscount 0.8 and opposing res
     * 50 give -0.1*0.8*50 = -4.
     */
    void interact( Relation r, double currentTime ) {

        // If both sides defect right after a step of mutual cooperation, a coin flip turns one of
        // them back to C, so only one side attacks first.
        if ( (r.act == D) && (r.twin.act == D) && (r.history[0] == C) && (r.history[1] == C) ) {
            if ( uniformDistr.nextIntFromTo( 0, 1 ) == 0 ) {
                r.act = C;
            } else {
                r.twin.act = C;
            }
        }

        // Both sides are updated before any outcome below is read.
        r.update();
        r.twin.update();

        // r.child is set on the parent's side of a parent-province relation, so owner is the state
        // and other the province; a D from the province counts as rebellion.
        if ( twoLevelAction && r.child ) {
            numDomesticInteractions++;
            r.owner.interactions++;
            cumHeightDomesticInteraction += r.other.altitude;
            if ( r.twin.act == D ) {
                r.other.rebelling = true;
                if ( stationaryPeriod ) {
                    r.owner.rebellions++;
                    cumHeightRebellion += r.other.altitude;
                    numRebellions++;
                    if ( r.other.nat != null ) {
                        cumHeightNatRebellion += r.other.altitude;
                        numNatRebellions++;
                    }
                }
            }
            else {
                r.other.rebelling = false;
            }
        }

        // Pending national obligations become current, and the pending flags are cleared for the
        // next step.
        if ( nationalistPeriod ) {
            r.natOblig = r.newNatOblig;
            r.newNatOblig = false;
            r.twin.natOblig = r.twin.newNatOblig;
            r.twin.newNatOblig = false;
        }

        // Only fighting between two sovereign actors marks them active and enters the war
        // bookkeeping.
        if ( r.owner.isSov() && r.other.isSov() && ( ( r.act == D ) || ( r.twin.act == D ) ) ) {

            r.owner.active = true;
            r.other.active = true;

            if ( warCounting ) {
                r.owner.shadow = maxShadow;
                r.other.shadow = maxShadow;
                // If neither side is at war a new War starts; if one already is, the other joins
                // it; if both already are, nothing changes here.
                if ( r.owner.war == null && r.other.war == null ) {
                    War war = new War( currentTime );
                    war.addMember( r.owner );
                    war.addMember( r.other );
                }
                else if ( r.owner.war == null ) {
                    War war = r.other.war;
                    war.addMember( r.owner );
                }
                else if ( r.other.war == null ) {
                    War war = r.owner.war;
                    war.addMember( r.other );
                }
            }
        }

        if ( ( r.act == C ) && ( r.twin.act == C ) ) {
            r.dres = 0;
            r.twin.dres = 0;
        }
        else if ( ( r.act == C ) && ( r.twin.act == D ) ) {
            // A lone defector drives the fight: the cooperator takes over its front with agent and
            // target swapped, and only the cooperator pays.
            r.target = r.twin.agent;
            r.agent = r.twin.target;
            r.twin.offensive = true;
            r.offensive = false;
            r.dres = -warCost * r.other.resDiscount( r.twin.agent ) * r.twin.res;
            r.twin.dres = 0;
        }
        else if ( ( r.act == D ) && ( r.twin.act == C ) ) {
            r.twin.agent = r.target;
            r.twin.target = r.agent;
            r.offensive = true;
            r.twin.offensive = false;
            r.dres = 0;
            r.twin.dres = -warCost * r.owner.resDiscount( r.agent ) * r.res;
        }
        else {
            // Mutual defection: both sides pay, then each side gets its own battle roll for a
            // claim.
            r.dres = -warCost * r.other.resDiscount( r.twin.agent ) * r.twin.res;
            r.twin.dres = -warCost * r.owner.resDiscount( r.agent ) * r.res;

            if ( warCounting ) {
                r.owner.war.res = r.owner.war.res - r.dres - r.twin.dres;
            }

            battle( r );
            battle( r.twin );

            // A stalemate needs no claim on either side; in a domestic relation it also requires
            // secession to be on.
            if ( r.isDomestic()) {
                if ( secession && ( !r.claim ) && ( !r.twin.claim ) && bern( probStalemate )) {
                    r.resetAction();
                    r.twin.resetAction();
                }
            }
            else {
                if ( ( !r.claim ) && ( !r.twin.claim ) && bern( probStalemate )) {
                    draw( r );
                }
            }
        }
    }


    /**
     * Sets r.claim from the two sides' resources: if otherRes is zero or less the claim is
     * certain, with victC 0 it needs ownRes above otherRes times the victory ratio, and otherwise
     * it is drawn from the logistic chance. With ratio 3 and victC 20, own/other of 3 gives 0.5
     * and 6 gives nearly 1. Any claim sets claimEvent, which makes step run structuralChange.
     */
    void battle( Relation r ) {
        double ownRes, otherRes;
        double vic_ratio = vict;

        if ( r.isDomestic() ) {
            vic_ratio = victDomestic;
        }

        ownRes = r.res;
        otherRes = r.twin.res;

        // if distRes is on attacker gets discounted resources
        // player measures own resources according to position
        // of border
        // player measures adversary according to own position
        // because adversary's resources are measured according to
        // adversary's border

        if ( distRes ) {
            // Sovereign sides are discounted by their own resDiscount at the agent through which
            // they fight; provinces keep their raw res.
            if( r.owner.isSov() ) {
                ownRes = r.owner.resDiscount( r.agent ) * r.res;
            }
            if( r.other.isSov() ) {
                otherRes = r.other.resDiscount( r.twin.agent ) * r.twin.res;
            }
        }

        if ( otherRes <= 0 ) {
            r.claim = true;
        }
        else if ( victC == 0 ) {
            r.claim = (ownRes > otherRes * vic_ratio);
        }
        else {
            r.claim = bern( logistic( ownRes / otherRes, vic_ratio, victC ) );
        }

        if ( r.claim ) {
            claimEvent = true;
        }
    }


    // reset the actions on both sides of the relation
    void draw( Relation r ) {
        r.resetAction();
        r.twin.resetAction();
    }

    /**
     * Resets both sides exactly as draw does.
     */
    void victoryCivilWar( Relation r ) {
        r.resetAction();
        r.twin.resetAction();
    }


    /**
     * Visits each sovereign actor's relations: a parent-province relation is handled from the
     * parent, and an interstate pair only from its lower id, so each pair interacts once per step.
     */
    void interactions(double currentTime) {
        Actor a;
        Relation r;
        for (int i=0; i<sovActors.size(); i++) {
            a = (Actor)sovActors.get(i);
            ListIterator lit = a.neighs.listIterator();
            for (int j=0; j<a.numNeighs(); j++) {
                r = (Relation)lit.next();
                if((r.child || a.id < r.other.id) && newInteraction) {
                    interact(r,currentTime);
                }
            }
        }
    }


    /**
     * Makes child a province of parent. With geography, distance grows along the conquest path:
     * agent dist 2.0 and child altitude 0.5 give 3.5. The parent's relation to the child is reused
     * or created as a child relation and the child's side made political; the taxRate share of the
     * child's res moves to the parent; every other relation of the child is removed from both
     * sides; the parent gets a political relation to the government of each foreign grid
     * neighbour. numPolNeighs is left for makeList.
     */
    void addChild(Actor parent, Actor child, Actor agent) {
        child.war = null;
        child.campaignAgainst = null;
        child.rebelling = false;
        numSovActors--;
        if (!geography) {child.dist = child.distanceFrom(parent);}
        else {child.dist = (double)agent.dist + (double)child.altitude + 1;}
        structEvent = true;
        Relation r = parent.getRelWith(child,parent.neighs);
        if (r==null) {
            r = Relation.createBilateral (parent,child,false,true);
        }
        else {
            r.deactivate();
            r.child = true;
        }
        r.twin.pol = true;
        parent.numChildren++;
        child.parent = parent;
        child.numChildren = 0;
        if (terrRes) {
            // With taxRate 1 the whole res moves: a child at 10 drops to 0 and its parent gains
            // 10.
            double tribute = child.res*taxRate;
            parent.res = parent.res + tribute;
            child.res = child.res - tribute;
        }

        // remove all polNeighs but parent
        Relation q;
        // Relations are collected first and removed afterwards, so neighs is not changed while it
        // is being iterated.
        ArrayList<Relation> toBeDel = new ArrayList<Relation>();
        Iterator i = child.neighs.iterator();
        while (i.hasNext()) {
            q = (Relation)i.next();
            if (q.other != parent) {
                toBeDel.add(q);
            }
        }
        for (int j=0; j<toBeDel.size(); j++) {
            q = (Relation)toBeDel.get(j);
            q.other.neighs.remove(q.twin);
            q.owner.neighs.remove(q);
        }
        Actor a;
        // Indices 0 to 3 cover the child's four grid neighbours.
        for (int j=0; j<4; j++) {
            a = child.getNeighbor(j);
            if ((a != null) && child.isForeigner(a)) {
                r = Relation.createIfNotExistBilateral(parent,a.getGovt(),true,false);
            }
        }
    }


    /**
     * Frees child from parent. Fronts that use the child are reset while it still belongs to the
     * parent, dist returns to 0, or to the altitude when geography is on, the parent-child
     * relation is removed from both sides, and the child gains a political relation, with reset
     * actions, to the government of each grid neighbour. The parent drops a relation to a
     * neighbouring government only if that government no longer borders the parent's state.
     */
    void removeChild( Actor parent, Actor child ) {
        Actor neighbor;

        // remove all actions against child
        resetFronts(child);
        child.campaignAgainst = null;
        child.rebelling = false;
        numSovActors++;
        parent.numChildren--;
        if ( !geography ) {
            child.dist = 0;
        }
        else {
            child.dist = child.altitude;
        }
        child.parent = null;
        structEvent = true;
        Relation r = parent.getRelWith( child, parent.neighs );

        // remove parent as potential neighbor for all neighbors of child
        // and restore political relations

        if ( r != null ) {
            r.resetAction();
            r.twin.resetAction();
            parent.neighs.remove( r );
            child.neighs.remove(r.twin);
            for (int i=0; i<4; i++) {
                neighbor = child.getNeighbor(i);
                if (neighbor != null) {
                    Relation newRel = Relation.createIfNotExistBilateral(child,neighbor.getGovt(),true,false);
                    newRel.resetAction();
                    newRel.twin.resetAction();
                    Relation oldCapitalRel = parent.getRelWith( neighbor.getGovt(), parent.neighs);
                    if ( ( oldCapitalRel != null ) && ( !neighbor.getGovt().isStateAdjacentTo(parent) ) ) { // actor is located outside child
                        neighbor.getGovt().neighs.remove(oldCapitalRel.twin);
                        parent.neighs.remove(oldCapitalRel);
                    }
                }
            }
        }
        else {
            // Reached only when parent holds no relation to child; the message is printed and the
            // child still becomes independent.
            System.out.println("Child has no parent error!");
        }


        child.newlyIndep = true;
    }


    /**
     * Makes every province of actor independent; children are collected first, so neighs is not
     * modified during the iteration.
     */
    void collapse( Actor actor ){
        Relation r;
        ArrayList<Actor> toBeDel = new ArrayList<Actor>();

        Iterator lit = actor.neighs.iterator();
        while (lit.hasNext()) {
            r = (Relation)lit.next();
            if (r.child) {
                toBeDel.add(r.other);
            }
        }
        for (int j=0; j<toBeDel.size(); j++) {
            removeChild(actor, toBeDel.get(j));
        }
    }


    /**
     * Flood fill over grid neighbours of the same state that marks each one reached; the recursion
     * can go as deep as the state is large.
     */
    void reach( Actor current ){
        current.reached = true;
        for (int i = 0; i < 4; i++) {
            Actor a = current.getNeighbor(i);
            if (a != null && current.isCompatriot(a) && (!a.reached)) {
                reach(a);
            }
        }
    }


    /**
     * Finds provinces cut off from the capital: all provinces are marked unreached, a flood fill
     * from the capital marks the connected ones, and every province left unreached is released. In
     * a row of three cells whose middle cell has just been taken, the far cell is no longer
     * reached and becomes independent. With unifyCutoff, a random released cell becomes a new
     * capital and conquers any released cell it borders, repeating until none is adjacent.
     */
    void topology( Actor actor ) {
        Relation r;
        ArrayList<Actor> toBeDel = new ArrayList<Actor>();
        actor.reached = true;
        ListIterator lit;
        Actor a;
        lit = actor.neighs.listIterator();
        for (int i=0; i<actor.neighs.size(); i++) {
            r = (Relation)lit.next();
            if (r.child) { r.other.reached = false; }
        }
        reach(actor);

        lit = actor.neighs.listIterator();
        while (lit.hasNext()) {
            r = (Relation)lit.next();
            if (r.child && (r.other.reached == false)) {
                toBeDel.add(r.other);
            }
        }
        for (int j=0; j<toBeDel.size(); j++) {
            a = (Actor)toBeDel.get(j);
            removeChild(actor,a);
        }

        if (unifyCutoff && toBeDel.size()>0) {
            int index = uniformDistr.nextIntFromTo(0,toBeDel.size()-1);
            Actor newCapital = (Actor)toBeDel.get(index);
            boolean foundFragment = true;
            // The neighbour iterator restarts after each conquest because conquest changes
            // newCapital.neighs.
            while (foundFragment) {
                foundFragment = false;
                ListIterator it = newCapital.neighs.listIterator();
                Relation potRel;
                while ((!foundFragment) && (it.hasNext())){
                    potRel = (Relation)it.next();
                    if (potRel.pol && toBeDel.contains(potRel.other)) {
                        foundFragment = true;
                        potRel.owner.selectPath(potRel);    // to change a.target and a.agent
                        conquest(newCapital,potRel.target,potRel.agent);
                    }
                }
            }
        }
    }


    /**
     * Cancels, on both sides, the actions of every political relation of target's government that
     * fights through target, so no front keeps pointing at this cell.
     */
    void resetFronts( Actor target ){
        Actor govt = target.getGovt();
        Relation r;
        ListIterator lit = govt.neighs.listIterator();
        for (int i=0; i<govt.neighs.size(); i++) {
            r = (Relation)lit.next();
            if ((r.pol) && (r.agent == target)) {
                r.resetAction();
                r.twin.resetAction();
            }
        }
    }


    /**
     * Transfers target to actor. A province is first freed from its state, which is then checked
     * for parts cut off from its capital; the capital of a multi-cell state instead releases all
     * its provinces, so taking a capital dissolves that state. Only then is target added as
     * actor's child through agent.
     */
    void conquest( Actor actor, Actor target, Actor agent ) {
        Actor invaded;
        resetFronts( target );
        if (target.isSov() == false) {
            invaded = (Actor)target.parent;
            removeChild(invaded,target);
            if (!(invaded.isAtom())) {
                topology(invaded);
            }          // if invaded is not an atom, split
        } else {
            if (target.isAtom() == false) {
                collapse(target);
            }          // if invaded is state, collapse
        }
        addChild(actor,target,agent);
    }


    /**
     * Settles claims on each parent-province relation, and when both sides claim, a coin flip
     * cancels one. A province claim makes the province break away; a parent claim ends the
     * rebellion and, in the nationalist period with both sides in nations, may with probability
     * prSettle move the province into the parent's nation. Breakaways are removed after the loop,
     * and the remaining state is then checked for disconnected parts.
     */
    void civilWar( Actor parent ) {
        int parentSize = parent.numChildren;
        ArrayList<Actor> breakoutProvinces = new ArrayList<Actor>();
        Relation r;
        ListIterator lit = parent.neighs.listIterator();
        while (lit.hasNext()) {
            r=(Relation)lit.next();
            if (r.child) {
                if (r.twin.claim && r.claim) {
                    if (bern(0.5)) {
                        r.claim = false;
                    }
                    else {
                        r.twin.claim = false;
                    }
                }
                if (r.twin.claim) {
                    r.resetAction();
                    r.twin.resetAction();
                    breakoutProvinces.add(r.other);
                }
                else if (r.claim) {
                    r.resetAction();
                    r.twin.resetAction();
                    r.other.rebelling = false;
                    if ( (nationalistPeriod) && (r.other.nat != null) && (r.owner.nat != null) && (bern2(prSettle)) ) {
                        r.owner.cleanseIdentity(r.other);
                        r.other.nat.removeMember(r.other);
                        r.owner.nat.addMember(r.other);
                    }
                }
            }
        }
        Actor a;
        for (int i=0; i<breakoutProvinces.size(); i++) {
            a = (Actor)breakoutProvinces.get(i);
            removeChild(parent,a);
            a.rebelling = false;
        }
        if ( ( breakoutProvinces.size()>0 ) && ! ( parent.isAtom() ) ) {
            topology( parent );          // if parent is not an atom, split
        }
    }


    /**
     * Joins the state that holds target to homeland: an atom is conquered directly; otherwise its
     * capital and provinces are listed, and homeland keeps conquering any listed actor it holds a
     * political relation with, restarting the scan after each conquest, until none is adjacent.
     * Taking the listed capital frees its provinces, which homeland can then take one by one.
     */
    public void natUnification( Actor homeland, Actor target, Actor agent ) {
        ArrayList<Actor> joiners;
        Actor joiner = target.getGovt();
        Relation r;
        if (joiner.isAtom()) {
            conquest(homeland,joiner,agent);
            return;
        }
        joiners = new ArrayList<Actor>();
        joiners.add(joiner);
        ListIterator lit = joiner.neighs.listIterator();

        while (lit.hasNext()) {
            r = (Relation)lit.next();
            if (r.child) {joiners.add(r.other);}
        }
        boolean foundJoiner = true;
        while (foundJoiner) {
            foundJoiner = false;
            ListIterator it = homeland.neighs.listIterator();
            Relation potRel;
            while ((!foundJoiner) && (it.hasNext())){
                potRel = (Relation)it.next();
                if (potRel.pol && joiners.contains(potRel.other)) {
                    foundJoiner = true;
                    potRel.owner.selectPath(potRel);    // to change a.target and a.agent
                    conquest(homeland,potRel.target,potRel.agent);
                }
            }
        }
    }


    /**
     * Carries out the interstate claims won this step, then civil wars. A claim counts only if its
     * agent belongs to a and its target to the other side; otherwise both actions are just reset.
     * Actors conquered earlier in the loop fail isSov and are skipped, since sovActors is rebuilt
     * only by the makeList that follows.
     */
    public void structuralChange() {
        structEvent = false;
        Actor a;
        Relation r;
        Actor temp,temp2;
        for (int i=0; i<sovActors.size(); i++) {
            a = (Actor)sovActors.get(i);
            if (a.isSov()) {
                int j=0;
                // An index loop that re-reads the size on each pass, because conquest adds entries
                // to a.neighs and removes others.
                while ( j < a.neighs.size() ) {
                    r = (Relation)a.neighs.get(j);
                    if ( (r.pol) && (r.other.isSov()) && (r.claim) ) {
                        if ((r.agent.getGovt() == a) && (r.target.getGovt() == r.other)) {   // correct geometry

                            r.claim = false;
                            r.twin.claim = false;
                            // Target and agent are copied before the resets, so the conquest below
                            // uses this claim's front.
                            temp = r.target;
                            temp2 = r.agent;
                            r.resetAction();
                            r.twin.resetAction();

                            // Conationals are unified as a whole state; in every other case only
                            // the target cell changes hands.
                            if ((nationalistPeriod) && (a.isConationalWith(r.other))) {
                                natUnification(a,temp,temp2);
                            }
                            else {
                                conquest(a,temp,temp2);
                            }
                        }
                        else {     // wrong geometry
                            r.resetAction();
                            r.twin.resetAction();
                        }
                    }
                    j++;
                }
                if (twoLevelAction && secession && a.isCompound()) {
                    civilWar(a);
                }
            }
        }
    }


    /**
     * Rebuilds sovActors from all actors after structural change, recomputes numPolNeighs as
     * relations minus child relations, counts compound states, clears claimEvent and shuffles with
     * repastUniform.
     */
    public void makeList() {

        claimEvent = false;
        numCompoundActors = 0;

        sovActors.clear();
        for(int i = 0; i<actors.size(); i++) {
            Actor a = (Actor)actors.get(i);
            a.numPolNeighs = a.neighs.size()-a.numChildren;
            if (a.isSov() == true) {
                sovActors.add(a);
                if (a.getSize() >= minStateSize) {numCompoundActors++;}
            }
        }

        // consistency of lists depends on proper implementation of make list rather than on correct shuffling

        sovActors.shuffle(repastUniform);

        if ( alliances == true ) {
            Alliance.trim();
        }
    }


    // a is state
    public void taxationShock(Actor a,double currentTime) {
        // With distGrad 0 the actor's distDrop rises linearly from distDrop with elapsed time:
        // time 3000, startStationary 0, runUntil 5000 and shockSize 0.98 give 3000/5000*0.98 + 2 =
        // 2.588.
        if (distGrad==0) {
            a.distDrop = (double)Math.abs((currentTime-startStationary)/(runUntil-startStationary) * Math.abs(shockSize)) + distDrop;
        }
        else {
            // k is chosen so that grad moves from distGrad at time 0 to exactly shockSize at
            // runUntil: with distGrad 0.9 and shockSize 0.98, k^runUntil = 1 - 0.08/0.1 = 0.2, so
            // grad ends at 0.9 + 0.1*0.8 = 0.98.
            double k = Math.pow((1-(shockSize-distGrad)/(1-distGrad)),1.0/runUntil);
            a.grad = distGrad + (1-distGrad) * (1-Math.pow(k,currentTime));
        }
    }


    /**
     * Draws a new sup around the global sup with standard deviation sup*supSD, so supSD 0 keeps it
     * equal to sup, and copies it to vict.
     */
    public void offensiveShock(Actor a) {
        a.sup = normal(sup,sup*supSD);
        a.vict = a.sup;
    }


    /**
     * Each sovereign actor is tested independently in every step.
     */
    public void shockActors(double currentTime) {
        Actor a;
        double p;
        for (int i = 0; i < sovActors.size(); i++) {
            a = (Actor)sovActors.get(i);
            p = pShock;
            if (bern(p)) {
                taxationShock(a,currentTime);
            }
        }
    }


    /**
     * Adds one to the war magnitude of each active sovereign actor, so magnitude counts
     * actor-steps of fighting.
     */
    public void calculateMagnitude() {
        Actor a;
        for (int i = 0; i < sovActors.size(); i++) {
            a = (Actor)sovActors.get(i);
            if (a.isSov() && a.active) {
                a.war.magnitude++;
            }
        }
    }


    /**
     * demTerr is the share of grid cells inside democracies, each state counted as its provinces
     * plus its capital: democracies of 5 and 1 cells in a 100-cell grid give 0.06. demRes is the
     * democracies' share of total sovereign res.
     */
    public void measureDemocracy() {
        demTerr = 0;
        demRes = 0;
        double nonDemRes = 0;
        Actor a;
        for (int i=0; i<sovActors.size(); i++) {
            a = (Actor)sovActors.get(i);
            if (a.isDemocracy) {
                demTerr = demTerr+(double)a.numChildren+1;
                demRes += a.res;
            }
            else {
                nonDemRes += a.res;
            }
        }
        demTerr = demTerr/((double)(Integer)lab.worldSizeX.getValue(this)*(Integer)lab.worldSizeY.getValue(this));
        demRes = demRes/(demRes+nonDemRes);
    }


    public void calcMoran() {
        Actor a;
        Relation r;
        double xBar = 0;
        double denom = 0;
        double sum = 0;
        double element;
        for (int i=0; i<sovActors.size(); i++) {
            a = (Actor)sovActors.get(i);
            if (a.isDemocracy) {xBar+=1; a.dem = 1;}
            else {a.dem = 0;}
        }
        xBar = xBar/(double)sovActors.size();
        // denominator of moran
        for (int i=0; i<sovActors.size(); i++) {
            a = (Actor)sovActors.get(i);
            denom += (a.dem-xBar)*(a.dem-xBar);
        }
        for (int i=0; i<sovActors.size(); i++) {
            a = (Actor)sovActors.get(i);
            ListIterator lit = a.neighs.listIterator();
            for (int j=0; j<a.numPolNeighs; j++) {
                r = (Relation)lit.next();
                element = 0;
                if ((a.dem-xBar) != 0) {element = (a.dem-xBar)*(r.other.dem-xBar)/(double)a.numPolNeighs/denom;}
                sum += element;
            }
        }
        moran = sum;
    }


    /**
     * Ratio of the mean height of a compound state's minority provinces, those whose nation the
     * capital does not share, to the capital's height, both offset by 1 so a capital at altitude 0
     * stays finite: provinces at 1 and 2 with a capital at 0.5 give 2.5/1.5 ≈ 1.67. Returns 0 if
     * there is no such province.
     */
    public double computeRelHeightMinCap(Actor a) {
        Relation r;
        double balance = 0;
        double heightProvinces = 0;
        int n = 0;
        if (a.isCompound()) {
            ListIterator lit = a.neighs.listIterator();
            for (int j=0; j<a.neighs.size(); j++) {
                r = (Relation)lit.next();
                if (r.child) {
                    if ((r.other.nat != null) && (r.other.isConationalWith(a)==false)) {
                        heightProvinces = heightProvinces + r.other.altitude+1;
                        n++;
                    }
                }
            }
        }
        if (n==0) {return 0;}
        else {return (heightProvinces/(double)(n))/(a.altitude+1);}
    }


    /**
     * Averages the per-state ratio over the states where it is positive, which leaves out states
     * without minorities.
     */
    public double computeRelHeightMinCap() {
        double result = 0;
        double value = 0;
        int n = 0;
        Actor a;
        for (int i=0; i<sovActors.size(); i++) {
            a = (Actor)sovActors.get(i);
            value = computeRelHeightMinCap(a);
            if (value>0) {
                result += value;
                n++;
            }
        }
        if (n==0) {return 0;}
        else {return result/n;}
    }


    /**
     * Mean raw altitude of the capitals of all sovereign actors.
     */
    public double computeAvHeightCapitals() {
        double result = 0;
        int n = 0;
        Actor a;
        for (int i=0; i<sovActors.size(); i++) {
            a = (Actor)sovActors.get(i);
            result += a.altitude;
        }
        return result/sovActors.size();
    }


    /**
     * Pools the minority provinces of all compound states and averages their altitude plus 1, the
     * same offset as the per-state ratio.
     */
    public double computeAvHeightMinorities() {
        double result = 0;
        int n = 0;
        Actor a;
        Relation r;
        for (int i=0; i<sovActors.size(); i++) {
            a = (Actor)sovActors.get(i);
            if (a.isCompound()) {
                ListIterator lit = a.neighs.listIterator();
                for (int j=0; j<a.neighs.size(); j++) {
                    r = (Relation)lit.next();
                    if (r.child) {
                        if ((r.other.nat != null) && (r.other.isConationalWith(a) == false)) {
                            result = result + r.other.altitude+1;
                            n++;
                        }
                    }
                }
            }
        }
        if (n==0) {return 0;}
        else {return result/n;}
    }


    /**
     * Mean altitude over capital and provinces: a capital at 1 with provinces at 0 and 2 gives 3/3
     * = 1.
     */
    public double computeAvHeightOfState(Actor a) {
        double result = a.altitude;
        Relation r;
        if (a.isAtom()) {
            return (double)a.altitude;
        }
        ListIterator lit = a.neighs.listIterator();
        for (int i=0; i<a.neighs.size(); i++) {
            r = (Relation)lit.next();
            if (r.child) {
                result += (double)r.other.altitude;
            }
        }
        return result/(a.numChildren+1.0);
    }


    /**
     * Share of the state's cells with altitude above 1, counting the capital in both numerator and
     * denominator.
     */
    public double computeTerrainOfState(Actor a) {
        Relation r;
        int terrain = 0;
        int n = 1;
        double cutoff = 1;
        if (a.altitude > cutoff) {terrain++;}
        ListIterator lit = a.neighs.listIterator();
        for (int i=0; i<a.neighs.size(); i++) {
            r = (Relation)lit.next();
            if (r.child) {
                n++;
                if (r.other.altitude > cutoff) {terrain++;}
            }
        }
        return (double)terrain/n;
    }


    /**
     * Splits compound states by whether any of their domestic interactions was a rebellion and
     * averages their heights per group. A state with no interactions gives 0/0, which is NaN and
     * fails r>0, so it counts as peaceful; an empty group averages to NaN.
     */
    public void measureAvHeightOfStates() {
        Actor a;
        double m0 = 0;
        int s0 = 0;
        double m1 = 0;
        int s1 = 0;
        double r;
        double m;
        for (int i=0; i<sovActors.size(); i++) {
            a = (Actor)sovActors.get(i);
            if (a.isCompound()) {
                m = computeAvHeightOfState(a);
                r = (double)a.rebellions/(double)a.interactions;
                if (r>0){
                    s1++;
                    m1 += m;
                }
                else {
                    s0++;
                    m0 += m;
                }
            }
        }
        avHeightPeacefulStates = m0/(double)s0;
        avHeightCivilWarStates = m1/(double)s1;
    }


    /**
     * Mean altitude of the provinces of compound states, each parent-province relation counted
     * once.
     */
    public double calcAverageHeightPerRelation() {
        double result = 0;
        int s = 0;
        Actor a;
        Relation r;
        for (int i=0; i<sovActors.size(); i++) {
            a = (Actor)sovActors.get(i);
            if (a.isCompound()) {
                ListIterator lit = a.neighs.listIterator();
                for (int j=0; j<a.neighs.size(); j++) {
                    r = (Relation)lit.next();
                    if (r.child) {result += r.other.altitude; s++;}
                }
            }
        }
        return result/(double)s;
    }


    /**
     * Repeats the grouping of measureAvHeightOfStates and prints it together with the other height
     * measures and the running relation averages.
     */
    public void calcMountainResults() {
        Actor a;
        double m0 = 0;
        int s0 = 0;
        double m1 = 0;
        int s1 = 0;
        double r;
        double m;
        for (int i=0; i<sovActors.size(); i++) {
            a = (Actor)sovActors.get(i);
            if (a.isCompound()) {
                m = computeAvHeightOfState(a);
                r = (double)a.rebellions/(double)a.interactions;
                if (r>0){
                    s1++;
                    m1 += m;
                }
                else {
                    s0++;
                    m0 += m;
                }
            }
        }
        avHeightPeacefulStates = m0/(double)s0;
        avHeightCivilWarStates = m1/(double)s1;
        System.out.println("Average height capitals: "+computeAvHeightCapitals()+" minorities: "+computeAvHeightMinorities());
        System.out.println("Relative height of minorities to capitals: "+computeRelHeightMinCap());
        System.out.println("Average height without "+new DecimalFormat("#.000").format(avHeightPeacefulStates)+" and with "+new DecimalFormat("#.000").format(avHeightCivilWarStates)+" civil wars.");
        double avHeightInteraction = cumHeightDomesticInteraction/(double)numDomesticInteractions;
        double avHeightRebellion = cumHeightRebellion/(double)numRebellions;
        double avHeightNatRebellion = cumHeightNatRebellion/(double)numNatRebellions;
        System.out.println("Relations: Average height without "+new DecimalFormat("#.000").format(avHeightInteraction)+
                " and with "+new DecimalFormat("#.000").format(avHeightRebellion)+
                "("+new DecimalFormat("#.000").format(avHeightNatRebellion)+") civil wars.");
    }


    /**
     * One tick. Order matters: decisions use the resources allocated just before them, and
     * structural change acts on the claims made by interactions in the same step.
     */
    public void step( Simulator simulator ) {

        if ( assimilPeriod ) {
            assimilation();
        }

        // Past startStationary, shocks apply, and rebellions, secession and interstate wars are
        // forced on in every step.
        if ( ((Double)lab.getCurrentTime().getValue(this) > startStationary)) {
            if ( (pShock != 0.0) && (shockSize != 0.0) ) {
                shockActors((Double)lab.getCurrentTime().getValue(this));
            }
            rebellions = true;
            secession = true;
            interstateWars = true;
        };

        // Exact equality, so the switch happens only if the lab time takes this exact value; it
        // starts the rebellion tallies, stops war counting and, with democracy on, reassigns
        // regimes.
        if (((Double)lab.getCurrentTime().getValue(this)) == startStationary) {
            stationaryPeriod = true;
            System.out.println("Time = "+lab.getCurrentTime().getValue(this)+" Sov actors = "+sovActors.size());
            activeNeighs = true;
            warCounting = false;
            if (democracy) {initDemocracy();}
        };

        // The same exact-time switch starts the nationalist period.
        if ( nationalism && ( ((Double)lab.getCurrentTime().getValue(this)) == startNationalism )) {
            nationalistPeriod = true;
            assimilPeriod = true;
            irredentism = true;
        };

        if ( nationalistPeriod ) {
            nationalMobilization();
        }

        // Resources are skipped only when terrRes is true, time is at most 1 and createSystem is
        // false.
        if ( (!terrRes) || (((Double)lab.getCurrentTime().getValue(this)) > 1) || createSystem){
            resources();
        }
        if ((democracy) && (democratization) && (((Double)lab.getCurrentTime().getValue(this)) > startStationary)) {regimeChange();}

        // perceptions runs before diplomacy, which acts on the threats it reads, and alliance
        // resources are computed before allocation.
        if (alliances) {
            perceptions();
            diplomacy();
            Alliance.calcRes();
        }
        if (collSec>0) {collectiveSecurity();}
        if (ideology) {calcIdeology();}

        resAllocation();
        decisions();
        interactions(((Double)lab.getCurrentTime().getValue(this)));

        if ( warCounting == true ) {
            calculateMagnitude();
        }

        // The flag is copied because makeList resets the field, and the check below must still see
        // this step's claims.
        final boolean claimEvent = this.claimEvent;
        if ( claimEvent ) {
            structuralChange();
            makeList();
        }

        if ( warCounting ) {
            War.gc( ( Double )lab.getCurrentTime().getValue( this ));
        }

        if ( ((Double)lab.getCurrentTime().getValue(this)) == runUntil) {
        }

        if ( ( claimEvent ) ) {
            // Records time and number of sovereign actors whenever structure changed this step.
            simulator.doit( new ResultsIntention( simulator, this ) );
        }

        tickCount = ((Double)lab.getCurrentTime().getValue(this)).doubleValue();
    }


    /**
     * Rebellions per step since startStationary: 150 rebellions at time 3000 with startStationary
     * 0 give 0.05.
     */
    public double computeNumRebellions(double currentTime) {
        return numRebellions/(currentTime-startStationary);
    }


    public double computeNumNatRebellions(double currentTime) {
        return numNatRebellions/(currentTime-startStationary);
    }


    /**
     * This and the next two averages divide by event counts, so with no events they return NaN.
     */
    public double computeAvHeightDomesticInteraction() {
        return cumHeightDomesticInteraction/(double)numDomesticInteractions;
    }


    public double computeAvHeightRebellion() {
        return cumHeightRebellion/(double)numRebellions;
    }


    public double computeAvHeightNatRebellion() {
        return cumHeightNatRebellion/(double)numNatRebellions;
    }


    public double computeAvHeightPeacefulStates() {
        return (double)avHeightPeacefulStates;
    }


    public double computeAvHeightCivilWarStates() {
        return (double)avHeightCivilWarStates;
    }


    /**
     * Returns 1 if currentState has had any rebellion; currentState must be set before any of
     * these single-state measures is called.
     */
    public double computeCivilWar() {
        if (currentState.rebellions > 0) {
            return 1;
        }
        else {return 0;}
    }


    /**
     * Cells in currentState: its provinces plus its capital.
     */
    public double computeSize() {
        return (double)currentState.numChildren+1;
    }


    public double computeRes() {
        return (double)currentState.res;
    }


    /**
     * Resources per cell: res 50 over 4 provinces plus the capital gives 10.
     */
    public double computeStrength() {
        return (double)(currentState.res)/(currentState.numChildren+1);
    }


    /**
     * Same calculation as computeAvHeightOfState(Actor), applied to currentState.
     */
    public double computeAvHeightOfState() {
        double result = currentState.altitude;
        Relation r;
        if (currentState.isAtom()) {
            return (double)currentState.altitude;
        }
        ListIterator lit = currentState.neighs.listIterator();
        for (int i=0; i<currentState.neighs.size(); i++) {
            r = (Relation)lit.next();
            if (r.child) {
                result += (double)r.other.altitude;
            }
        }
        return result/(currentState.numChildren+1.0);
    }



    public double computeTerrainOfState() {
        Relation r;
        int terrain = 0;
        int n = 1;
        double cutoff = 1;
        if (currentState.altitude > cutoff) {terrain++;}
        ListIterator lit = currentState.neighs.listIterator();
        for (int i=0; i<currentState.neighs.size(); i++) {
            r = (Relation)lit.next();
            if (r.child) {
                n++;
                if (r.other.altitude > cutoff) {terrain++;}
            }
        }
        return (double)terrain/n;
    }


    /**
     * Indicator bins over the state's mean height: [0.5,1) here, then [1,1.5), [1.5,2) and 2 or
     * more in the next three methods; heights below 0.5 fall in no bin.
     */
    public double computeHeight0() {
        double height = computeAvHeightOfState();
        if ((height >= 0.5) && (height < 1)) {
            return 1;
        }
        else {
            return 0;
        }
    }


    public double computeHeight1() {
        double height = computeAvHeightOfState();
        if ((height >= 1) && (height < 1.5)) {
            return 1;
        }
        else {
            return 0;
        }
    }


    public double computeHeight2() {
        double height = computeAvHeightOfState();
        if ((height >= 1.5) && (height < 2)) {
            return 1;
        }
        else {
            return 0;
        }
    }


    public double computeHeight3() {
        double height = computeAvHeightOfState();
        if (height >= 2) {
            return 1;
        }
        else {
            return 0;
        }
    }


    /**
     * Counts the provinces of currentState that belong to a nation not shared with it.
     */
    public double computeNumNatMinorities() {
        Relation r;
        int n = 0;
        ListIterator lit = currentState.neighs.listIterator();
        for (int j=0; j<currentState.neighs.size(); j++) {
            r = (Relation)lit.next();
            if (r.child) {
                if ((r.other.nat != null) && (r.other.isConationalWith(currentState) == false)) {
                    n++;
                }
            }
        }
        return (double)n;
    }


    /**
     * Share of currentState's cells that are minority provinces: 2 minorities among 4 provinces
     * plus the capital give 0.4.
     */
    public double computePropNat() {
        return computeNumNatMinorities()/(double)(currentState.numChildren+1);
    }


    public double computeNatDispersion() {
        return currentState.natDispersion();
    }


    public double computeELF() {
        return currentState.calcELF();
    }


    /**
     * Averages ELF over states of at least minStateSize that have some nationals; outside the
     * nationalist period it returns 0.
     */
    public double computeAverageELF() {
        double s = 0;
        int n = 0;
        Actor a;
        if (nationalistPeriod) {
            for (int i=0; i<sovActors.size(); i++) {
                a = (Actor)sovActors.get(i);
                if ((a.getSize() >= minStateSize) && (a.numNationals()>0)) {
                    n++;
                    s += a.calcELF();
                }
            }
        }
        if (n==0) {return 0;}
        else {return (double)s/n;}
    }


    /**
     * Mean raw altitude of currentState's minority provinces, without the +1 offset used
     * elsewhere; an atom returns its own altitude, and a state without minorities returns 0.
     */
    public double computeAvHeightOfMinorities() {
        double h = 0;
        int n = 0;
        Relation r;
        if (currentState.isAtom()) {
            return (double)currentState.altitude;
        }
        ListIterator lit = currentState.neighs.listIterator();
        for (int j=0; j<currentState.neighs.size(); j++) {
            r = (Relation)lit.next();
            if (r.child) {
                if ((r.other.nat != null) && (r.other.isConationalWith(currentState) == false)) {
                    h = h + r.other.altitude;
                    n = n+1;
                }
            }
        }
        if (n==0) {return 0;}
        else {return h/n;}
    }


    /**
     * Mean dist of the minority provinces, the distance that addChild accumulated from the
     * capital.
     */
    public double computeAvDistOfMinorities() {
        double heightProvinces = 0;
        int n = 0;
        Relation r;
        if (currentState.isAtom()) {
            return 0;
        }
        ListIterator lit = currentState.neighs.listIterator();
        for (int j=0; j<currentState.neighs.size(); j++) {
            r = (Relation)lit.next();
            if (r.child) {
                if ((r.other.nat != null) && (r.other.isConationalWith(currentState) == false)) {
                    heightProvinces += r.other.dist;
                    n = n+1;
                }
            }
        }
        if (n==0) {return 0;}
        else {return heightProvinces/n;}
    }


    /**
     * Mean cultural similarity between currentState and each of its provinces; 0 for atoms.
     */
    public double computeCulturalSimilarity() {
        double valueProvinces = 0;
        int n = 0;
        Relation r;
        if (currentState.isAtom()) {
            return 0;
        }
        ListIterator lit = currentState.neighs.listIterator();
        for (int j=0; j<currentState.neighs.size(); j++) {
            r = (Relation)lit.next();
            if (r.child) {
                valueProvinces += currentState.culturalSimilarity(r.other);
                n++;
            }
        }
        if (n==0) {return 0;}
        else {return valueProvinces/n;}
    }


    // =========== AUXILIARY FUNCTIONS  ===========


    public double normal(double m, double s) {
        // Scales a standard normal draw to mean m and standard deviation s.
        return s * normalDistr.nextDouble( 0.0, 1.0 ) + m;
    }


    /**
     * Probabilities 0 and 1 return without drawing, so such settings do not shift the random
     * stream; values below 0 or above 1 act like 0 or 1 but still draw.
     */
    public boolean bern(double p) {
        if (p == 0) {return false;}
        if (p == 1) {return true;}
        return (uniformDistr.nextDoubleFromTo( 0.0, 1.0 ) < p);
    }


    /**
     * Same as bern, but draws from uniformDistr2, which exists only when nationalism is true.
     */
    public boolean bern2(double p) {
        if (p == 0) {return false;}
        if (p == 1) {return true;}
        return (uniformDistr2.nextDoubleFromTo( 0.0, 1.0 ) < p);
    }


    /**
     * Probability 1/(1+(sup/ratio)^supC), written with exp and log: it is 0.5 when ratio equals
     * sup and turns sharper as supC grows; a zero ratio returns 0 directly.
     */
    double logistic( double ratio, double sup, double supC ) {
        if (ratio == 0) {return 0.0;}
        // probability is determined statistically
        return ( 1 / ( 1 + Math.exp( supC * Math.log(sup/ratio ) ) ) );
    }


    /**
     * buildModel reads this seed, so setSeed takes effect only when called before buildModel.
     */
    public int getSeed() {
        return (Integer)lab.seed.getValue( this );
    }

    public void setSeed( int seed ) {
        lab.seed.setValue( this, seed );
    }


    /**
     * Snapshot of time and polarity taken when a structural change happened; doit and undoit do
     * nothing, so the object only carries these values.
     */
    public class ResultsIntention extends AbstractIntention {

        private String string;
        private Simulator simulator;
        private Double time;
        private Double polarity;

        public ResultsIntention( final Simulator simulator, final Geosim5Model model ) {
            this.simulator = simulator;
            // The text is the time, a colon and a tab, then a colon and the polarity, for example
            // 120.0 followed by ": 37.0".
            string = lab.getCurrentTime().getValue(model) + ": \t";

            polarity = new Double( model.getPolarity() );
            string = string + ": " + polarity;

            time = ((Double)lab.getCurrentTime().getValue(model)).doubleValue();
        }


        public void doit() {
        }


        public void undoit() {
        }


        public Double getPolarity() {
            return polarity;
        }


        public Double getTime() {
            return time;
        }


        @Override
        public String toString() {
            return string;
        }
    }


    public double getTickCount() {
        return tickCount;
    }


    /**
     * Number of sovereign actors as listed by the last makeList.
     */
    protected int getPolarity() {
        return sovActors.size();
    }
}
