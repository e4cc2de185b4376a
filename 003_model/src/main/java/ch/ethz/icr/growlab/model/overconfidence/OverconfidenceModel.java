package ch.ethz.icr.growlab.model.overconfidence;

import cern.jet.random.engine.MersenneTwister;
import cern.jet.random.engine.RandomEngine;

import ch.ethz.icr.growlab.layer.MutableLayer;
import ch.ethz.icr.growlab.layer.SimpleLayer;
import ch.ethz.icr.growlab.mapping.MutableOneToManyMapping;
import ch.ethz.icr.growlab.mapping.MutableOneToOneMapping;
import ch.ethz.icr.growlab.mapping.SimpleOneToManyMapping;
import ch.ethz.icr.growlab.mapping.SimpleOneToOneMapping;
import ch.ethz.icr.growlab.model.AbstractModel;
import ch.ethz.icr.growlab.random.Distribution;
import ch.ethz.icr.growlab.random.LognormalDistribution;
import ch.ethz.icr.growlab.random.UniformDistribution;
import ch.ethz.icr.growlab.simulator.Simulator;
import ch.ethz.icr.growlab.space.twod.SimpleTwoDSpace;
import ch.ethz.icr.growlab.space.twod.TwoDGridSpace;
import ch.ethz.icr.growlab.space.twod.TwoDLocation;
import ch.ethz.icr.growlab.util.MutableOrderedSet;
import ch.ethz.icr.growlab.util.SimpleOrderedSet;

import java.util.ArrayList;

/**
 * This is the model.
 * <p/>
 * In each time-step, the following steps are executed:<p>
 * a) All active agents extract resources.<p>
 * b) All active agents decide on their actions.<p>
 * c) All active agents allocate their resources to their relations.<p>
 * d) Neighboring agents fight unless both cooperate; the winner gets a claim and both pay war costs.<p>
 * e) Valid claims are turned into conquests of provinces.<p>
 * f) All active agents age and their relations are reset.<p>
 * The simulation stops after 50 steps without fighting or when just one agent is left.
 */
public class OverconfidenceModel extends AbstractModel {
    /**
     * This is a reference to the lab, in case we need it.
     */
    OverconfidenceLab lab;

    /**
     * Contains the mapping of agents to provinces.
     */
    MutableOneToManyMapping<Actor, TwoDLocation> world;

    /**
     * Contains the mapping of agents to their capital.
     */
    MutableOneToOneMapping<Actor, TwoDLocation> capitals;

    /**
     * The layer on which active agents are distributed.
     */
    MutableLayer<Actor> actors;

    /**
     * The grid containing the agents.
     */
    TwoDGridSpace<TwoDLocation> grid;

    public UniformDistribution random;
    
    private Distribution confRng;
    
    private int curActorID;

    private boolean activeInThisStep;
    private int numInactiveSteps;

    public OverconfidenceModel(OverconfidenceLab lab) {
        this.lab = lab;
        this.actors = null;
        this.world = null;
        this.capitals = null;
        this.grid = null;
    }

    public void buildModel(Simulator simulator) {
    	curActorID = 0;
    	numInactiveSteps = 0;
        // The same generator feeds both the uniform draws and the confidence draws, so with a
        // fixed seed any change in draw order changes the run.
        RandomEngine generator = new MersenneTwister(lab.seed.getValue(this));
        random = new UniformDistribution(generator);

        confRng = new LognormalDistribution(lab.mean.getValue(this), lab.stddev.getValue(this), generator);
        
        actors = new SimpleLayer<Actor>(Actor.class);
        // One actor is created per unit of initial polarity, each with its own lognormal
        // confidence factor.
        for ( int x = 0; x < lab.initPolarity.getValue(this); x++ ) {
        	double confFactor = confRng.nextDouble();

        	actors.add(new MasqAttActor(curActorID++, this, confFactor));
        }

        grid = new SimpleTwoDSpace<TwoDLocation>(lab.worldXSize.getValue(this), lab.worldYSize.getValue(this), lab.isTorus.getValue(this), lab.isTorus.getValue(this), false);
        world = new SimpleOneToManyMapping<Actor, TwoDLocation>(actors, grid);
        capitals = new SimpleOneToOneMapping<Actor, TwoDLocation>(actors, grid);

        // Each initial actor starts with one province, which is also its capital.
        for ( Actor a : actors.orderedIterator() ) {
            TwoDLocation l = world.getVacantLocation(random);
            world.link(a, l);
            capitals.link(a, l);
        }

        //fill the remaining vacant locations with randomly chosen neighboring agents
        TwoDLocation l = world.getVacantLocation(random);
        // A vacant cell with no owned neighbor stays vacant and can be drawn again once a neighbor
        // has been filled.
        while ( l != null ) {
            MutableOrderedSet<Actor> candidates = new SimpleOrderedSet<Actor>();
            for ( TwoDLocation neighbor : grid.getNeighbors(l) ) {
                Actor a = world.getElement(neighbor);
                if ( a != null )
                    candidates.add(a);
            }
            if ( !candidates.isEmpty() ) {
                Actor a = candidates.get(random);
                world.link(a, l);
            }
            l = world.getVacantLocation(random);
        }

        for ( Actor a : actors.orderedIterator() ) {
            for ( Actor neighbor : world.getNeighbors(a) ) {
                // Comparing ids creates each pair's relation once, not twice.
                if ( a.id < neighbor.id )
                    createBidirectionalRelation(a, neighbor);
            }
            // Initial resources are extracted only after all relations exist.
            a.extractInitResources();
        }
    }

    private Relation.BattleOutcome battle(double attRes, double defRes) {
        // The attacker wins when the uniform draw falls below its win probability, and loses
        // otherwise.
        double p = random.nextDouble(); //Draw the die
        double winProbAttacker = computeWinProbability(attRes, defRes); //Compute the probability of winning
        if ( p < winProbAttacker )
            return Relation.BattleOutcome.WIN;
        else
            return Relation.BattleOutcome.LOSE;
    }

    private void interact(Relation r) {
    	// Fighting is skipped only when both sides cooperate, and then the step is not counted as
    	// active.
    	if ( r.isCooperative() && r.twin.isCooperative() )
    		return;
    	
    	//resolve the battle
        Relation.BattleOutcome result = battle(r.res, r.twin.res);

        //change characteristics of the active agents
        activeInThisStep = true;
        switch ( result ) {
            case WIN: //attacker wins
            	r.claim = true;
            	// Each side pays war cost times the opponent's true resources, whatever the
            	// outcome; only the side given the claim differs.
            	r.owner.decreaseResourcesBy(lab.warCost.getValue(this) * r.other.trueResources());
            	r.other.decreaseResourcesBy(lab.warCost.getValue(this) * r.owner.trueResources());
                break;
            case LOSE: //attacker loses
                r.twin.claim = true;
            	r.owner.decreaseResourcesBy(lab.warCost.getValue(this) * r.other.trueResources());
            	r.other.decreaseResourcesBy(lab.warCost.getValue(this) * r.owner.trueResources());
            	
                break;
            default:
                break;
        }
    }
    
    private void structuralChange() {
    	// Claims are collected first because a conquest adds and removes actors and relations.
    	ArrayList<Relation> todoList = new ArrayList<>();
    	
    	for ( Actor active : actors.orderedIterator() )
    		for ( Relation rel : active.getRelations() ) {
    			if ( rel.claim )
    				todoList.add(rel);
    		}
    	
    	for ( Relation r : todoList ) {
    		// An earlier conquest in this loop may have removed the owner or the other actor, or
    		// broken their adjacency, so each claim is checked again.
    		if ( isValid(r) ) {
    			// This sets r.target, the province to be conquered.
    			r.owner.selectPath(r); //set location for the claim
    			conquest(r.owner, r.target);
    		}
    	}
   }

	private boolean isValid(Relation r) {
    	return actors.contains(r.owner) && actors.contains(r.other) && hasNeighbor(r.owner, r.other);
	}

	private boolean hasNeighbor(Actor a, Actor other) {
		for ( Actor b : world.getNeighbors(a) )
			if ( b.equals(other) )
				return true;
		return false;
	}

	/**
     * The attacker takes the province tarProv according to this logic:
     * If tarProv is not part of a multiterritory agent, the agent of tarProv will disappear and the attacker takes
     * it over entirely.
     * If tarProv is a capital but the agent occupies additional provinces, these become independent.
     * Otherwise, tarProv becomes part of the attacker, and all provinces of tarProv's agent that are no longer
     * connected to its capital become independent.
     */
    private void conquest(Actor attacker, TwoDLocation tarProv) {
    	if ( attacker.equals(world.getElement(tarProv)) )
    		throw new RuntimeException("Cannot conquer own province");
    	Actor tarActor = world.getElement(tarProv); 
    	// An atom is absorbed whole.
    	if ( tarActor.isAtom() ) {
    		addProvince(attacker, tarProv);
    	} else if ( capitals.getElement(tarProv) != null ) {
    		// When the capital falls, the other provinces are split off one at a time until only
    		// the capital is left; index 1 is used when index 0 is the capital.
    		while ( world.getLocations(tarActor).size() > 1 ) {
    			TwoDLocation s = world.getLocations(tarActor).get(0);
    			if ( capitals.getLocations(tarActor).contains(s) )
    				s = world.getLocations(tarActor).get(1);
    			removeProvince(s);
    		}
    		// tarActor is now an atom, so addProvince can take it.
    		addProvince(attacker, tarProv);
    	} else {
    		// The province is first turned into its own atom, so addProvince can absorb it.
    		removeProvince(tarProv);
    		addProvince(attacker, tarProv);
    		MutableOrderedSet<TwoDLocation> remaining = new SimpleOrderedSet<TwoDLocation>(world.getLocations(tarActor));
    		remaining.remove(capitals.getLocation(tarActor));

    		MutableOrderedSet<TwoDLocation> oldFront = new SimpleOrderedSet<TwoDLocation>();
    		oldFront.add(capitals.getLocation(tarActor));
    		MutableOrderedSet<TwoDLocation> newFront = new SimpleOrderedSet<TwoDLocation>();
    		
    		// Breadth-first search from the capital over the actor's own cells; cells it never
    		// reaches are cut off.
    		while ( !oldFront.isEmpty() ) {
    			for ( TwoDLocation l : oldFront ) {
    				for ( TwoDLocation n : grid.getNeighbors(l) ) {
    					if ( world.getElement(n).equals(tarActor) && remaining.contains(n) ) {
    						newFront.add(n);
    						remaining.remove(n);
    					}
    				}
    			}
    			oldFront = newFront;
    			newFront = new SimpleOrderedSet<TwoDLocation>();
    		}
    		// Provinces no longer connected to the capital become independent atoms.
    		for ( TwoDLocation s : remaining )
    			removeProvince(s);
    	}
    }
    
	/**
     * Creates and links two relations between two agents.
     */
    private void createBidirectionalRelation(Actor a1, Actor a2) {
        Relation r1 = new Relation(a1, a2);
        Relation r2 = new Relation(a2, a1);
        // Twins point at each other so that each side can read the opponent's action and
        // resources.
        r1.twin = r2;
        r2.twin = r1;
        a1.addRelation(r1);
        a2.addRelation(r2);
    }

    /**
     * Adds the province of an atomic agent to an agent by adapting his neighboring relationships.
     */
    private void addProvince(Actor capital, TwoDLocation tarProv) {
    	Actor tarActor = world.getElement(tarProv);
    	// Precondition: the target owns exactly this province.
    	if ( !tarActor.isAtom() )
    		throw new RuntimeException("This method can only deal with atomic states.");

    	// Neighbors are read before linking, while the province still belongs to tarActor.
    	MutableOrderedSet<Actor> neighSet = new SimpleOrderedSet<Actor>();
    	for ( Actor a : world.getNeighbors(tarActor) )
    		neighSet.add(a);

    	world.link(capital, tarProv);
    	// For an atom, the capital is the province itself.
    	capitals.unlink(tarActor, tarProv); //tarActor is an atom; otherwise we'd not be here
    	actors.remove(tarActor);
    	
    	for ( Actor n : neighSet ) {
    		// This skips self-relations and duplicate relations when the absorbed atom bordered
    		// the conqueror or one of its existing neighbors.
    		if ( !capital.hasRelationTo(n) && !capital.equals(n) )
    			createBidirectionalRelation(capital, n);
    		n.removeRelationWith(tarActor);
    		tarActor.removeRelationWith(n); //this might be overkill...
    	}
    }

    /**
     * Removes a province from an actor and moves it out as individual actor attached to this province
     */
    private void removeProvince(TwoDLocation tarProv) {
    	Actor tarActor = world.getElement(tarProv);
    	world.unlink(tarActor, tarProv);
    	
    	//demote tarProv to atomic status
    	Actor newActor = new MasqAttActor(curActorID++, this, tarActor.factor);  
    	actors.add(newActor);
    	capitals.link(newActor, tarProv);
    	world.link(newActor, tarProv);

    	MutableOrderedSet<Actor> neighSet = new SimpleOrderedSet<Actor>();
    	for ( Actor a : world.getNeighbors(tarActor) )
    		neighSet.add(a);

    	// Stale partners are gathered first so that the relation list is not changed while it is
    	// being iterated.
    	MutableOrderedSet<Actor> toDoList = new SimpleOrderedSet<Actor>();
    	for ( Relation r : tarActor.getRelations() )
    		if ( !neighSet.contains(r.other) )
    			toDoList.add(r.other);

    	for ( Actor actor : toDoList ) {
    		actor.removeRelationWith(tarActor);
    		tarActor.removeRelationWith(actor);
    	}

    	// This includes the former owner, since the two now share a border.
    	for ( Actor n : world.getNeighbors(newActor) )
    		createBidirectionalRelation(newActor, n);
    }

    public void step(Simulator simulator) {
    	activeInThisStep = false;
    	
    	//1. get resources (active agents)
    	if ( actors.getNumElements() > 1 ) {
    		for ( Actor active : actors.orderedIterator() ) {
    			active.extractResources();
    		}
    		
    		//2. decide (active agents)
    		for ( Actor active : actors.orderedIterator() ) {
    			active.decide();
    		}
    		
    		//3. allot resources (active agents)
    		for ( Actor active : actors.orderedIterator() ) {
    			active.allocateResources();
    		}
    		
    		//4. fight (active agents)
    		for ( Actor active : actors.orderedIterator() )
    			for ( Relation rel : active.getRelations() ) {
    				Actor other = rel.other;
    				// Each neighboring pair fights once, from the side with the lower id.
    				if ( active.id < other.id )
    					interact(rel);
    			}
    		
    		//5. change state (active agents)
    		structuralChange();
    		
	        //6. clean up and age effects (active agents)
	        for ( Actor active : actors.orderedIterator() ) {
	            active.age++;
	            for ( Relation rel : active.getRelations() )
	            	rel.reset();
	        }
        }
        
        // The counter grows even when one actor or none is left, because no fight can set the
        // flag.
        if ( !activeInThisStep )
            numInactiveSteps++;
        else
            numInactiveSteps = 0;
        
        // The run stops after 50 consecutive steps without a fight, or when a single actor is
        // left.
        if ( numInactiveSteps >= 50 || actors.getNumElements() == 1 )
            simulator.stop();
    }

    public Distribution getRandom() {
        return random;
    }

    public double computeWinProbability(double res1, double res2){
    	// s is the attacker's share of resources; the result is 1/(1+(2s)^-k). Equal resources
    	// give 0.5; with res 3 vs 1 and k=2, s=0.75 and the result is about 0.69. If both are zero
    	// the result is NaN, and battle then returns LOSE.
    	double s = res1/(res1+res2);
    	return 1.0/(1.0 + Math.pow(s/0.5, -lab.k.getValue(this)));
    }
}
