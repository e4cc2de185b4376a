/*
 * Builds a grid with one actor per cell and links each actor to its cell. Grid neighbours get a
 * political relation, and a few randomly chosen founders then absorb the remaining cells into
 * states. Each step updates, allocates and decides over the shuffled sovereign actors, then lets
 * each political pair interact. When a battle raised lab.claimEvent, claims become conquests and
 * the sovereign list is rebuilt. Conquests move provinces through removeProvince and addProvince,
 * which rewrite the shared relation lists, numSovActors and the capital links that later passes
 * read.
 */
package ch.ethz.icr.growlab.model.geosim0;

import cern.jet.random.engine.MersenneTwister;
import cern.jet.random.engine.RandomEngine;

import ch.ethz.icr.growlab.layer.MutableLayer;
import ch.ethz.icr.growlab.layer.SimpleLayer;
import ch.ethz.icr.growlab.mapping.MutableOneToOneMapping;
import ch.ethz.icr.growlab.mapping.SimpleOneToOneMapping;
import ch.ethz.icr.growlab.model.AbstractModel;
import ch.ethz.icr.growlab.random.Distribution;
import ch.ethz.icr.growlab.random.NormalDistribution;
import ch.ethz.icr.growlab.random.UniformDistribution;
import ch.ethz.icr.growlab.simulator.Simulator;
import ch.ethz.icr.growlab.space.twod.TwoDLocation;
import ch.ethz.icr.growlab.space.twod.TwoDSpace;
import ch.ethz.icr.growlab.space.twod.TwoDSpaceFactory;
import ch.ethz.icr.growlab.util.MutableOrderedSet;
import ch.ethz.icr.growlab.util.SimpleOrderedSet;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

public class Geosim0Model extends AbstractModel {
	
	// Parameters
	
	Geosim0Lab lab;
	/**
	 * Both distributions draw from the same engine created in buildModel, so a single seed
	 * reproduces the whole run.
	 */
	UniformDistribution random;
	Distribution normal;
	TwoDSpace<TwoDLocation> space;
	
	// Structure
	MutableOneToOneMapping<Actor,TwoDLocation> mapping;
	List<Actor> actors;
	
	// State
	MutableOrderedSet<Actor> sovActors;
	/**
	 * Adjusted by addProvince and removeProvince as provinces change hands; the sovereign list
	 * itself is only rebuilt by makeList.
	 */
	int numSovActors;
	int numCompoundActors;
	int numSecureActors;
	private boolean decisiveBattles;
	
	public Geosim0Model(Geosim0Lab aLab) {
		this.lab = aLab;
		actors = null;
		sovActors = null;
		mapping = null;
		decisiveBattles = true;
	}

	/**
	 * Model building
	 */
	public void buildModel(Simulator simulator) {
		
		// Must run before anything random, since the space factory, the shuffles and initModule
		// all depend on this seeded engine.
		RandomEngine generator = new MersenneTwister((Integer)lab.seed.getValue(this));
		this.random = new UniformDistribution(generator);
		this.normal = new NormalDistribution(0,1,generator);
		this.space = TwoDSpaceFactory.createSpace(lab.spaceParameters,this);
		
		SimpleLayer layer = new SimpleLayer(Actor.class);	
		
		this.mapping = new SimpleOneToOneMapping<Actor,TwoDLocation>(layer,space);
	
		this.actors = new ArrayList<Actor>();
		this.sovActors = new SimpleOrderedSet<Actor>();
		
		for (int x=0; x < ((Integer)lab.spaceParameters.worldSizeX.getValue(this)); x++) {
			for (int y=0; y < ((Integer)lab.spaceParameters.worldSizeY.getValue(this)); y++) {
				
				// Ids are row-major: with worldSizeY 10, cell (2,3) gets id 23. Uniqueness matters
				// because neighbour pairs are de-duplicated by comparing ids.
				Actor anActor = new Actor((x*((Integer)lab.spaceParameters.worldSizeY.getValue(this)))+y,x,y,this);
				
				actors.add(anActor);
				sovActors.add(anActor);
				( (MutableLayer)layer).add(anActor);
				
				( (MutableOneToOneMapping<Actor,TwoDLocation>)mapping).link(anActor,space.getElementAt(x,y));
			}
		}
		
		// Shuffling first makes the first initPolarity entries, which initModule turns into
		// founders, a random pick.
		sovActors.shuffle(random);
		setNeighborhoods();
		numSovActors = sovActors.size();
		numCompoundActors = numSovActors;
		initModule();

		// Rebuilds sovActors and numPolNeighs after the initial absorption, because initModule
		// leaves most actors as provinces.
		makeList();
		perceptions();
	}
	
	/**
	 * Model dynamics
	 */
	public void step(Simulator simulator) {
		
		resourceUpdating();
		resourceAllocation();
		decisions();
		interactions();
		// Only battle() sets this flag and makeList clears it, so structural change runs only in
		// steps where some claim happened.
		if (lab.claimEvent) {
			structuralChange();
			makeList();
		}
		perceptions();
	}
	
	private void setNeighborhoods(){
		for (Actor actor : actors) {
			for (Actor neighbor : mapping.getNeighbors(actor)) {
				// Each pair is met once from each side; the id test keeps one bilateral relation
				// per pair.
				if (actor.id<neighbor.id){
					Relation.createBilateral(actor,neighbor,true,false);
					actor.numPolNeighs += 1;
					neighbor.numPolNeighs += 1;
				}
			}
		}
	}
	
	private void initModule(){
		List<Actor> shortList = new ArrayList<Actor>();
		for (int i=0;i<(Integer)lab.initPolarity.getValue(this);i++){
			Actor a = sovActors.get(i);
			shortList.add(a);
			a.founder = true;
		}
		
		int j = 0; 
		// n is the number of non-founder cells, e.g. 10x10 with 5 founders gives 95. The loop runs
		// until that many absorptions succeed.
		int n = (Integer)lab.spaceParameters.worldSizeX.getValue(this)
				* (Integer)lab.spaceParameters.worldSizeY.getValue(this) 
				- (Integer)lab.initPolarity.getValue(this);
		do {
			int i = random.getNextInt(0,shortList.size()-1);
			Actor a = shortList.get(i);
			if (absorb(a)) {
				// A successful absorber is appended again, so actors that grow are drawn more
				// often in later rounds.
				shortList.add(a);
				j++;
			}
		} while (j < n);
	}

	private boolean absorb(Actor actor) {
		List<Relation> victims = new ArrayList<Relation>();
		
		for (Relation r : actor.neighs) {
			// Candidates are political links to actors that pass isAtom and are not founders, so
			// founders are never absorbed here.
			if (r.pol == true && r.other.isAtom() && !r.other.founder) {
				victims.add(r);
			}
		}
		
		if (victims.size() > 0) {
			Relation victim = (Relation)victims.get(random.getNextInt(0,victims.size()-1));
			actor.selectPath(victim);
			conquest(actor,victim.target);
			return true;
		}
		else {
			return false;
		}
	}
	
	/**
	 * Resource updating
	 */
	private void resourceUpdating() {
		for (Actor actor : sovActors) {
			if (lab.cumulRes == true) {
				actor.updateCumulativeResources();
			}
			else {
				actor.updateResources();
			}
		}
		
	}
	
	/**
	 * Resource allocation
	 */
	private void resourceAllocation() {
		for (Actor actor : sovActors) {
			actor.allocateResources();
		}
	}
	
	/**
	 * Individual decisions
	 */
	private void decisions() {
		for (Actor actor : sovActors) {
			actor.decide();
		}
	}
	
	/**
	 * Interactions
	 */
	private void interactions() {
		for (Actor actor : sovActors) {
			ListIterator<Relation> lit = actor.neighs.listIterator();
			// Only the first getNumPoliticalNeighbors entries are read, which relies on political
			// relations sitting at the front of neighs. The id test makes each pair interact once
			// per step.
			for (int j=0;j<actor.getNumPoliticalNeighbors();j++) {
				Relation r = lit.next();
				if (actor.id<r.other.id) {
					interact(r);
				}
			}
		}
	}
	
	/**
	 * Interaction process for a pair of agents
	 */
	private void interact(Relation r) {	
		if (r.isDefective() && r.twin.isDefective()) {
			// When both sides move from mutual cooperation straight to mutual defection, one side
			// chosen by coin flip is set back to cooperate.
			if (r.history[Relation.SELF] == Relation.C && r.history[Relation.OTHER] == Relation.C) {
				if (random.getNextInt(0,1) == 0) {
					r.act = Relation.C;
				}
				else {
					r.twin.act = Relation.C;
				}
			}
		}
		
		r.update();
		r.twin.update();
		
		if (r.isCooperative() && r.twin.isCooperative()) {
			r.dres = 0;
			r.twin.dres = 0;
		}
		else if (r.isCooperative() && r.twin.isDefective()) {
			// The cooperating side copies the attacker's agent and target in mirror image, pays
			// warCost times the attacker's res (0.1 × 50 = -5) and is marked defensive.
			r.target = r.twin.agent;
			r.agent = r.twin.target;
			r.twin.offensive = true;
			r.offensive = false;
			r.dres = -lab.warCost*r.twin.res;
			r.twin.dres = 0;
		}
		else if (r.isDefective() && r.twin.isCooperative()) {
			r.twin.agent = r.target;
			r.twin.target = r.agent;
			r.offensive = true;
			r.twin.offensive = false;
			r.dres = 0;
			r.twin.dres = -lab.warCost*r.res;
		}
		else {
			// In mutual defection each side loses warCost times the other's res and each rolls its
			// own battle.
			r.dres = -lab.warCost*r.twin.res;
			r.twin.dres = -lab.warCost*r.res;
			battle(r);
			battle(r.twin);
			// A claim won by a non-offensive side ends the war in a draw that resets both halves.
			if ((r.claim && !r.offensive) || (r.twin.claim && !r.twin.offensive)) {
				draw(r);
			}
			// With decisive battles on, a round where neither side claims also ends in a draw.
			// Fighting therefore continues only while some offensive claim stands.
			if (decisiveBattles) {
				if (!r.claim && !r.twin.claim) {
					draw(r);
				}
			}
		}
	}
	
	/**
	 * Battle result
	 */
	private void battle(Relation r) {
		double victoryThreshold = (Double)lab.superiorityThreshold.getValue(this);
		double victorySlope = (Double)lab.superioritySlope.getValue(this);
		double ownRes = r.res;
		double otherRes = r.twin.res;
		
		// The defender uses the inverse threshold. With threshold 2, an attacker needs more than
		// twice the enemy res, while a defender needs more than half.
		if (!r.offensive) {
			victoryThreshold = 1/victoryThreshold;
		}
		
		// An opponent with no resources loses outright, which also keeps the ratio below from
		// dividing by zero.
		if (otherRes <= 0) {
			r.claim = true;
		}
		else {
			if (victorySlope == 0) {
				r.claim = (ownRes>(otherRes * victoryThreshold));
			}
			else {
				// With a non-zero slope the win becomes a Bernoulli draw on a logistic curve that
				// gives 0.5 when the res ratio equals the threshold.
				r.claim = Utility.bern(random,Utility.logistic(ownRes/otherRes,victoryThreshold,victorySlope));
			}
		}
		
		if (r.claim) {
			lab.claimEvent = true;
		}
	}
	
	/**
	 * Draw between agents
	 */
	private static void draw(Relation r) {
		r.resetAction();
		r.twin.resetAction();
	}
	
	/**
	 * Add a province to a state
	 */
	private void addProvince(Actor capital, Actor province){
		numSovActors -= 1;
		Relation r = Actor.getRelationWith(province, capital.neighs);
		// An existing relation is reused, demoted to the back of the list and marked prov.
		// Otherwise a non-political child relation is created. Either way, only the province's
		// side is then flagged political.
		if (r == null) {
			r = Relation.createBilateral(capital,province,false,true);
		}
		else {
			r.deactivate();
			r.prov = true;
		}
		r.twin.pol = true;
		capital.numProvinces += 1;
		province.capital = capital;
		province.numProvinces = 0;
		
		// Without cumulative resources, the province's whole res moves to the capital.
		if (!lab.cumulRes) {
			double tribute = province.res;
			capital.res += tribute;
			province.res -= tribute;
		}
			
		// The links are collected first and removed afterwards because removing during iteration
		// would break the iterator. Both halves of every link other than the one to the capital
		// are dropped.
		List<Relation> toBeDel = new ArrayList<Relation>();
		Iterator<Relation> i = province.neighs.iterator();
		while(i.hasNext()) {
			Relation q = i.next();
			if(q.other != capital){
				toBeDel.add(q);
			}
		}
		
		for (int j=0;j<toBeDel.size();j++) {
			Relation q = toBeDel.get(j);
			q.other.neighs.remove(q.twin);
			q.owner.neighs.remove(q);
		}
		
		// The state's foreign neighbours become political neighbours of the capital, linked to
		// their own governments.
		for (Actor neighbor : province.getNeighbors()) {
			if (province.isForeigner(neighbor)) {
				Relation.createIfNotExistBilateral(capital,neighbor.getGovt(),true,false);
			}
		}
	}
	
	/**
	 * Remove a province from a state
	 */
	private void removeProvince(Actor capital, Actor province) {
		// Runs before the capital link is cut, since resetFronts finds the government through the
		// province's capital.
		resetFronts(province);
		numSovActors += 1;
		capital.numProvinces -= 1;
		province.capital = null;
		Relation r = Actor.getRelationWith(province,capital.neighs);
		if (r!=null) {
			r.resetAction();
			r.twin.resetAction();
			capital.neighs.remove(r);
			province.neighs.remove(r.twin);
			for (Actor neighbor : province.getNeighbors()) {
				Relation newRel = Relation.createIfNotExistBilateral(province,neighbor.getGovt(),true,false);
				newRel.resetAction();
				newRel.twin.resetAction();
				Relation oldCapitalRel = Actor.getRelationWith(neighbor.getGovt(),capital.neighs);
				// The old capital keeps a relation only with governments that still border its
				// state.
				if (oldCapitalRel != null && !neighbor.getGovt().isStateAdjacentTo(capital)) {
					neighbor.getGovt().neighs.remove(oldCapitalRel.twin);
					capital.neighs.remove(oldCapitalRel);
				}
			}
		}
		else { // prov has no capital
			System.out.println("Child has no capital error!");
		}
		
		ListIterator<Relation> lit = province.neighs.listIterator();
		for (int j=0;j<province.getNumPoliticalNeighbors();j++) {
			Relation rel = lit.next();
			// Each political relation gets the mobile share plus an even split of the rest. For
			// example, p 0.5, res 10 and 4 neighbours give 5 + 1.25 = 6.25.
			rel.res = (Double)lab.propMobileResources.getValue(this)*province.res +
			(1 - (Double)lab.propMobileResources.getValue(this))*province.res/province.getNumPoliticalNeighbors();
		}
	}
	
	/**
	 * Collapse a state (all provinces)
	 */
	private void collapse(Actor actor) {
		// Provinces are collected first because removeProvince edits actor.neighs.
		List<Actor> toBeDel = new ArrayList<Actor>();
		Iterator<Relation> lit = actor.neighs.iterator();
		while (lit.hasNext()) {
			Relation r = lit.next();
			if (r.prov) {
				toBeDel.add(r.other);
			}
		}
		for (int j=0;j<toBeDel.size();j++) {
			removeProvince(actor,toBeDel.get(j));
		}
	}
	
	/**
	 * Reach process for topology correction
	 */
	private void reach(Actor current){
		// Depth-first marking of every compatriot reachable through grid neighbours.
		current.reached = true;
		for (Actor neighbor : current.getNeighbors()) {
			if (current.isCompatriot(neighbor)) {
				if (!neighbor.reached) {
					reach(neighbor);
				}
			}
		}
	}
	
	/**
	 * Topology correction
	 */
	private void topology(Actor actor){
		// Only provinces are cleared before the search from the capital. Any province left
		// unmarked is cut off from its capital and gets released.
		actor.reached = true;
		ListIterator<Relation> lit = actor.neighs.listIterator();
		for (int i=0; i<actor.neighs.size(); i++) {
			Relation r = lit.next();
			if (r.prov){
				r.other.reached = false;
			}
		}
		reach(actor);
		List<Actor> toBeDel = new ArrayList<Actor>();
		lit = actor.neighs.listIterator();
		while (lit.hasNext()) {
			Relation r = lit.next();
			if (r.prov && !r.other.reached){
				toBeDel.add(r.other);
			}
		}
		for (Actor a : toBeDel) {
			removeProvince(actor,a);
		}
	}
	
	/**
	 * Reset fronts with a state when lost war, collapse or province loss
	 */
	private static void resetFronts(Actor target) {
		// Ends every front of the government that targets this actor, on both halves of the
		// relation.
		Actor govt = target.getGovt();
		ListIterator<Relation> lit = govt.neighs.listIterator();
		for (int i=0;i<govt.neighs.size();i++) {
			Relation r = lit.next();
			if (r.pol) {
				if (r.agent == target){
					r.resetAction();
					r.twin.resetAction();
				}
			}
		}
	}
	
	/**
	 * Target conquered by agent
	 */
	private void conquest(Actor actor, Actor target) {
		resetFronts(target);
		// A conquered province is first detached from its old capital, whose remaining territory
		// is then checked for cut-off parts. A sovereign actor that isPn't an atom loses all its
		// provinces first.
		if (!target.isSovereign()) {
			Actor invaded = target.capital;
			removeProvince(invaded,target);
			if (!invaded.isAtom()) {
				topology(invaded);
			}
		}
		else if (!target.isAtom()) {
			collapse(target);
		}
		addProvince(actor,target);
	}
	
	/**
	 * Structural changes after battles
	 */
	private void structuralChange() {
		// Indexed access re-reads neighs after conquest edits it. The isSovereign check skips
		// actors already conquered earlier in this pass.
		for (Actor actor : sovActors) {
			if (actor.isSovereign()) {
				for (int j=0; j<actor.neighs.size(); j++) {
					Relation r = actor.neighs.get(j);
					if (r.pol && r.other.isSovereign()) {
						if (r.claim) {
							// A claim is executed only when the front still runs from this actor's
							// state to the other sovereign; otherwise the front is simply reset.
							if (r.agent.getGovt() == actor && r.target.getGovt() == r.other) {
								r.claim = false;
								r.twin.claim = false;
								// The target is saved because resetAction clears it before
								// conquest needs it.
								Actor temp = r.target;
								r.resetAction();
								r.twin.resetAction();
								conquest(actor,temp);
							}
							else {
								r.resetAction();
								r.twin.resetAction();
							}
						}
					}
				}
			}
		}
	}
	
	/**
	 * Make a list of sovereign agents and reset the claim event
	 */
	private void makeList() {
		lab.claimEvent = false;
		numCompoundActors = 0;
		sovActors.clear();
		for (Actor actor : actors) {
			// A capital's province links are non-political, so subtracting numProvinces leaves the
			// count of political entries that interactions() iterates over.
			actor.numPolNeighs = actor.neighs.size() - actor.numProvinces;
			if (actor.isSovereign()) {
				sovActors.add(actor);
				if (!actor.isAtom()) {
					numCompoundActors += 1;
				}
			}
		}
		sovActors.shuffle(random);
	}

	/**
	 * Update perception of all actors
	 */
	protected void perceptions() {
		// The counter restarts every round before actors perceive.
		numSecureActors = 0;
		for (Actor actor : sovActors) {
			actor.perceive();
		}
	}
}
