/*
 * Runs a simulation in which states own units of a hexagonal grid and fight wars over them.
 * buildModel draws everything from one seeded random engine: it builds the grid, creates the
 * states, grows each state's initial territory outward from a random unit, and records a first
 * data row. Each call to step then picks an initiator and a target, forms coalitions in up to
 * three rounds, applies war cost, victory, indemnity and territory loss through pluggable
 * algorithms, and records another row. Each algorithm is chosen by an enum-valued lab parameter,
 * and each enum builds one instance per model and caches it in algoInstances. Because of that
 * cache, values written by the nested parameter-set classes reach the same instance that step
 * later uses.
 */
package ch.ethz.icr.growlab.model.machiavelli;

import cern.jet.random.engine.MersenneTwister;
import cern.jet.random.engine.RandomEngine;

import ch.ethz.icr.growlab.collector.DataModelCollector;
import ch.ethz.icr.growlab.configuration.SimpleOneToManyConfiguration;
import ch.ethz.icr.growlab.layer.SimpleLayer;
import ch.ethz.icr.growlab.model.AbstractModel;
import ch.ethz.icr.growlab.model.Model;
import ch.ethz.icr.growlab.model.machiavelli.analysis.RunResult;
import ch.ethz.icr.growlab.model.machiavelli.helper.StatisticsCollector;
import ch.ethz.icr.growlab.model.machiavelli.helper.algorithms.DefaultInitiarorSelector;
import ch.ethz.icr.growlab.model.machiavelli.helper.algorithms.DefaultSpaceDistributionAlgorithm;
import ch.ethz.icr.growlab.model.machiavelli.helper.algorithms.DefaultSpaceLossFunction;
import ch.ethz.icr.growlab.model.machiavelli.helper.algorithms.DefaultV2SpaceDistributionAlgorithm;
import ch.ethz.icr.growlab.model.machiavelli.helper.algorithms.DefaultWarCostFunction;
import ch.ethz.icr.growlab.model.machiavelli.helper.algorithms.DefaultWarWinFunction;
import ch.ethz.icr.growlab.model.machiavelli.helper.algorithms.ExtendedSpaceLossFunction;
import ch.ethz.icr.growlab.model.machiavelli.helper.algorithms.InitiatorSelector;
import ch.ethz.icr.growlab.model.machiavelli.helper.algorithms.SpaceDistributionAlgorithm;
import ch.ethz.icr.growlab.model.machiavelli.helper.algorithms.SpaceLossFunction;
import ch.ethz.icr.growlab.model.machiavelli.helper.algorithms.WarCostFunction;
import ch.ethz.icr.growlab.model.machiavelli.helper.algorithms.WarWinFunction;
import ch.ethz.icr.growlab.parameter.BooleanParameter;
import ch.ethz.icr.growlab.parameter.IntegerParameter;
import ch.ethz.icr.growlab.parameter.Parameter;
import ch.ethz.icr.growlab.parameter.StringParameter;
import ch.ethz.icr.growlab.random.NormalDistribution;
import ch.ethz.icr.growlab.random.UniformDistribution;
import ch.ethz.icr.growlab.simulator.Simulator;
import ch.ethz.icr.growlab.space.twod.TwoDSpace;
import ch.ethz.icr.growlab.space.twod.hex.DefaultTwoDHexNeighborhooder;
import ch.ethz.icr.growlab.space.twod.hex.EuclideanTwoDHexDistancer;
import ch.ethz.icr.growlab.space.twod.hex.SimpleTwoDHexSpace;
import ch.ethz.icr.growlab.space.twod.hex.TwoDHexSpace;
import ch.ethz.icr.growlab.topology.OneToManySpatialTopology;
import ch.ethz.icr.growlab.util.MutableOrderedSet;
import ch.ethz.icr.growlab.util.OrderedSet;
import ch.ethz.icr.growlab.util.SimpleOrderedSet;
import ch.ethz.icr.growlab.variable.AbstractVariable;
import ch.ethz.icr.growlab.variable.ParametersSetters;
import ch.ethz.icr.growlab.variable.Variable;

import java.awt.Color;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class MachiavelliModel extends AbstractModel {
	
	/**
	 * Source of every parameter read in buildModel and step, including the seed, the world size,
	 * the state count and the enum constants that choose the algorithms.
	 */
	final MachiavelliLab lab;
	
	protected OneToManySpatialTopology<State, SpaceUnit> statesInSpace;
	protected SimpleOneToManyConfiguration<State, SpaceUnit> statesToSpace;
	protected SimpleLayer<State> states;
	protected TwoDHexSpace<SpaceUnit> space;
	
	/**
	 * Maps each enum constant to the algorithm instance it built. Constants of different enums are
	 * distinct keys, so one map serves all five enum types, and each selectable variant keeps its
	 * own instance.
	 */
	private final Map<Object, Object> algoInstances = new HashMap<Object, Object>();
	
	protected enum INITIATOR_SELECTOR {
		DEFAULT(DefaultInitiarorSelector.class),
		;
		private Class<? extends InitiatorSelector> algoClass;
		
		INITIATOR_SELECTOR(Class<? extends InitiatorSelector> algoClass) {
			this.algoClass = algoClass;
		}
		
		/**
		 * Builds at most one algorithm instance per model by reflection and returns that same
		 * instance on every later call. State set on it, such as a parameter value, therefore
		 * carries into the simulation. The class needs a public constructor taking a
		 * MachiavelliModel, and any reflective failure is rethrown unchecked. The cache is held
		 * by the model itself, so it is released together with that model.
		 */
		public InitiatorSelector getInstance(MachiavelliModel model) {
			if(!model.algoInstances.containsKey(this)) {
				try {
					model.algoInstances.put(this, algoClass.getConstructor(MachiavelliModel.class).newInstance(model));
				} catch(Exception e) {
					throw new RuntimeException(e);
				}
			}
			return (InitiatorSelector) model.algoInstances.get(this);
		}
	}
	
	protected enum WAR_COST_FUNCTION {
		DEFAULT(DefaultWarCostFunction.class),
		;
		private Class<? extends WarCostFunction> algoClass;
		
		WAR_COST_FUNCTION(Class<? extends WarCostFunction> algoClass) {
			this.algoClass = algoClass;
		}
		
		/**
		 * Uses the same lazy per-model cache as the initiator selector.
		 * DefaultWarCostFunctionParameterSet depends on getting this same instance back, because
		 * it stores maxWarCost directly on it.
		 */
		public WarCostFunction getInstance(MachiavelliModel model) {
			if(!model.algoInstances.containsKey(this)) {
				try {
					model.algoInstances.put(this, algoClass.getConstructor(MachiavelliModel.class).newInstance(model));
				} catch(Exception e) {
					throw new RuntimeException(e);
				}
			}
			return (WarCostFunction) model.algoInstances.get(this);
		}
	}
	
	protected enum WAR_WIN_FUNCTION {
		DEFAULT(DefaultWarWinFunction.class),
		;
		private Class<? extends WarWinFunction> algoClass;
		
		WAR_WIN_FUNCTION(Class<? extends WarWinFunction> algoClass) {
			this.algoClass = algoClass;
		}
		
		/**
		 * Uses the cached per-model instance, so a winFactor set by
		 * DefaultWarWinFunctionParameterSet is still present when step asks for attackSuccessful.
		 */
		public WarWinFunction getInstance(MachiavelliModel model) {
			if(!model.algoInstances.containsKey(this)) {
				try {
					model.algoInstances.put(this, algoClass.getConstructor(MachiavelliModel.class).newInstance(model));
				} catch(Exception e) {
					throw new RuntimeException(e);
				}
			}
			return (WarWinFunction) model.algoInstances.get(this);
		}
	}
	
	/**
	 * Each constant is its own cache key. Switching from EXTENDED to DEFAULT and back therefore
	 * reuses the first EXTENDED instance, with whatever state it already held.
	 */
	protected enum SPACE_LOSS_FUNCTION {
		DEFAULT(DefaultSpaceLossFunction.class),
		EXTENDED(ExtendedSpaceLossFunction.class),
		;
		private Class<? extends SpaceLossFunction> algoClass;
		
		SPACE_LOSS_FUNCTION(Class<? extends SpaceLossFunction> algoClass) {
			this.algoClass = algoClass;
		}
		
		public SpaceLossFunction getInstance(MachiavelliModel model) {
			if(!model.algoInstances.containsKey(this)) {
				try {
					model.algoInstances.put(this, algoClass.getConstructor(MachiavelliModel.class).newInstance(model));
				} catch(Exception e) {
					throw new RuntimeException(e);
				}
			}
			return (SpaceLossFunction) model.algoInstances.get(this);
		}
		
	}
	
	protected enum SPACE_DISTRIBUTION_ALGORITHM {
		DEFAULT(DefaultSpaceDistributionAlgorithm.class),
		DEFAULT_V2(DefaultV2SpaceDistributionAlgorithm.class),
		;
		private Class<? extends SpaceDistributionAlgorithm> algoClass;
		
		SPACE_DISTRIBUTION_ALGORITHM(Class<? extends SpaceDistributionAlgorithm> algoClass) {
			this.algoClass = algoClass;
		}
		
		/**
		 * Uses the lazy per-model cache. DEFAULT and DEFAULT_V2 are built separately, and each
		 * only on first use.
		 */
		public SpaceDistributionAlgorithm getInstance(MachiavelliModel model) {
			if(!model.algoInstances.containsKey(this)) {
				try {
					model.algoInstances.put(this, algoClass.getConstructor(MachiavelliModel.class).newInstance(model));
				} catch(Exception e) {
					throw new RuntimeException(e);
				}
			}
			return (SpaceDistributionAlgorithm) model.algoInstances.get(this);
		}
	}
	
	protected final IntegerParameter experiment = new IntegerParameter("experiment", 1);
	
	/**
	 * getRunData returns null while this stays at its empty default, so a run yields a RunResult
	 * only once a name is set.
	 */
	protected final StringParameter experimentName = new StringParameter("experimentName", "");
	
	protected final Variable<Integer, MachiavelliModel> curNumStates
		= new AbstractVariable<Integer, MachiavelliModel>(Integer.class, "numStates") {
		
		// Reads the outer model's layer and ignores the argument, so the count always belongs to
		// this model instance.
		public Integer getValue(MachiavelliModel model) {
			return MachiavelliModel.this.states.getNumElements();
		}
	};
	
	protected final StatisticsCollector stateStrengthStat = new StatisticsCollector(true, true, true, true) {
		
		// Builds a new wrapper over the current layer on every call. The min, max, mean and SD
		// variables below therefore reflect the states alive when a row is recorded, visited in
		// layer order.
		protected Iterable<Number> getBaseValues() {
			return new IterableWraper<Iterable<State>, State>(states.orderedIterator()) {
				protected Number translateToNumber(State obj) {
					return obj.getStrength();
				}
			};
		}
	};

	protected final Variable<Integer, MachiavelliModel> minStateStrength
		= new AbstractVariable<Integer, MachiavelliModel>(Integer.class, "minStateStrength") {
		
		public Integer getValue(MachiavelliModel model) {
			return MachiavelliModel.this.stateStrengthStat.getMinInt();
		}
	};
	
	protected final Variable<Integer, MachiavelliModel> maxStateStrength
		= new AbstractVariable<Integer, MachiavelliModel>(Integer.class, "maxStateStrength") {
		
		public Integer getValue(MachiavelliModel model) {
			return MachiavelliModel.this.stateStrengthStat.getMaxInt();
		}
	};
	
	protected final Variable<Double, MachiavelliModel> meanStateStrength
		= new AbstractVariable<Double, MachiavelliModel>(Double.class, "meanStateStrength") {
		
		public Double getValue(MachiavelliModel model) {
			return MachiavelliModel.this.stateStrengthStat.getMean();
		}
	};
	
	
	protected final Variable<Double, MachiavelliModel> sdStateStrength
		= new AbstractVariable<Double, MachiavelliModel>(Double.class, "sdStateStrength") {
		
		public Double getValue(MachiavelliModel model) {
			return MachiavelliModel.this.stateStrengthStat.getSd();
		}
	};
	
	protected final StatisticsCollector stateSizeStat = new StatisticsCollector(true, true, true, true) {
		
		// Same as the strength statistics, but the number taken from each state is how many space
		// units it owns.
		protected Iterable<Number> getBaseValues() {
			return new IterableWraper<Iterable<State>, State>(states.orderedIterator()) {
				protected Number translateToNumber(State obj) {
					return obj.getNumSpaceUnits();
				}
			};
		}
	};

	protected final Variable<Integer, MachiavelliModel> minStateSize
		= new AbstractVariable<Integer, MachiavelliModel>(Integer.class, "minStateSize") {
		
		public Integer getValue(MachiavelliModel model) {
			return MachiavelliModel.this.stateSizeStat.getMinInt();
		}
	};
	
	protected final Variable<Integer, MachiavelliModel> maxStateSize
		= new AbstractVariable<Integer, MachiavelliModel>(Integer.class, "maxStateSize") {
		
		public Integer getValue(MachiavelliModel model) {
			return MachiavelliModel.this.stateSizeStat.getMaxInt();
		}
	};
	
	protected final Variable<Double, MachiavelliModel> meanStateSize
		= new AbstractVariable<Double, MachiavelliModel>(Double.class, "meanStateSize") {
		
		public Double getValue(MachiavelliModel model) {
			return MachiavelliModel.this.stateSizeStat.getMean();
		}
	};
	
	
	protected final Variable<Double, MachiavelliModel> sdStateSize
		= new AbstractVariable<Double, MachiavelliModel>(Double.class, "sdStateSize") {
		
		public Double getValue(MachiavelliModel model) {
			return MachiavelliModel.this.stateSizeStat.getSd();
		}
	};

	/**
	 * Per-step measurements recorded as columns. resetMeasurements replaces these defaults with
	 * null at the start of buildModel and of every step, and step then fills only the ones its
	 * path reaches.
	 */
	protected final BooleanParameter targetSelected = new BooleanParameter("targetSelected", false);
	protected final IntegerParameter round1BidsSend = new IntegerParameter("round1BidsSend", -1);
	protected final IntegerParameter round1BidsAccepted = new IntegerParameter("round1BidsAccepted", -1);
	protected final IntegerParameter round2BidsSend = new IntegerParameter("round2BidsSend", -1);
	protected final IntegerParameter round2BidsAccepted = new IntegerParameter("round2BidsAccepted", -1);
	protected final IntegerParameter round3BidsSend = new IntegerParameter("round3BidsSend", -1);
	protected final IntegerParameter round3BidsAccepted = new IntegerParameter("round3BidsAccepted", -1);
	
	protected final IntegerParameter attackerSideSize = new IntegerParameter("attackerSideSize", -1);
	protected final IntegerParameter attackerSideStrength = new IntegerParameter("attackerSideStrength", -1);
	protected final IntegerParameter defenderSideSize = new IntegerParameter("defenderSideSize", -1);
	protected final IntegerParameter defenderSideStrength = new IntegerParameter("defenderSideStrength", -1);
	protected final BooleanParameter warEngaged = new BooleanParameter("warEngaged", false);
	protected final BooleanParameter attackerWonWar = new BooleanParameter("attackerWonWar", false);
	
	
	/**
	 * A single engine shared by the uniform distribution, the normal distribution and every state.
	 * The order of draws therefore fixes the outcome for a given seed, and reordering the setup
	 * steps changes the results.
	 */
	protected RandomEngine rng;
	protected UniformDistribution random;
	
	protected DataModelCollector dataModelCollector;
	
	public MachiavelliModel(MachiavelliLab lab) {
		this.lab = lab;
		// The collector's columns, in this order: run identification (experiment, seed, time),
		// then the state count with strength and size statistics, then this step's coalition and
		// war measurements.
		dataModelCollector = new DataModelCollector(new Variable[] {
			experiment,
			this.lab.seed,
			this.lab.getCurrentTime(),
			curNumStates,
			minStateStrength,
			meanStateStrength,
			sdStateStrength,
			maxStateStrength,
			minStateSize,
			meanStateSize,
			sdStateSize,
			maxStateSize,
			targetSelected,
			round1BidsSend,
			round1BidsAccepted,
			round2BidsSend,
			round2BidsAccepted,
			round3BidsSend,
			round3BidsAccepted,
			attackerSideStrength,
			attackerSideSize,
			defenderSideStrength,
			defenderSideSize,
			warEngaged,
			attackerWonWar
		});
	}
	
	
	/**
	 * Lists every lab parameter first, then experiment, experimentName and the stopping time.
	 * RunResult receives exactly this list.
	 */
	public List<Variable> getRunParameters() {
		List<Variable> params = new LinkedList<Variable>();
		for(Parameter p : this.lab.getParameters()) {
			params.add(p);
		}
		params.add(experiment);
		params.add(experimentName);
		params.add(this.lab.stoppingTime);
		return params;
	}
	
	public OneToManySpatialTopology<State, SpaceUnit> getStatesInSpace() {
		return statesInSpace;
	}
	
	public SimpleOneToManyConfiguration<State, SpaceUnit> getStatesToSpace() {
		return statesToSpace;
	}
	
	public SimpleLayer<State> getStates() {
		return states;
	}
	
	public TwoDHexSpace<SpaceUnit> getSpace() {
		return space;
	}
	
	public RandomEngine getBaseRNG() {
		return rng;
	}
	
	public UniformDistribution getUniformRNG() {
		return random;
	}
	
	
	/**
	 * Clears all per-step measurements to null. A row then shows null for any stage a step never
	 * reached, for example all coalition figures when no target was chosen.
	 */
	protected void resetMeasurements() {
		this.targetSelected.setValue(this, null);
		this.round1BidsSend.setValue(this, null);
		this.round1BidsAccepted.setValue(this, null);
		this.round2BidsSend.setValue(this, null);
		this.round2BidsAccepted.setValue(this, null);
		this.round3BidsSend.setValue(this, null);
		this.round3BidsAccepted.setValue(this, null);
		this.attackerSideSize.setValue(this, null);
		this.attackerSideStrength.setValue(this, null);
		this.defenderSideSize.setValue(this, null);
		this.defenderSideStrength.setValue(this, null);
		this.warEngaged.setValue(this, null);
		this.attackerWonWar.setValue(this, null);
	}
	
	public void buildModel(Simulator simulator) {
		this.resetMeasurements();
		// The engine is seeded from the lab's seed parameter, so two builds with the same
		// parameters draw the same sequence.
		rng = new MersenneTwister(this.lab.seed.getValue(this));
		random = new UniformDistribution(rng);
		
		states = new SimpleLayer<State>(State.class);
		
		// Declared final because the anonymous unit creator below captures it. Each unit takes one
		// integer draw from it when the space creates that unit.
		final NormalDistribution normalDist = 
			new NormalDistribution(
				this.lab.strengthDistMean.getValue(this),
				this.lab.strengthDistSD.getValue(this),
				rng
			);
			
		
		// The wrap-around flag is passed for both boolean arguments. Unit strengths come from
		// normalDist, and the step gain from the lab parameter.
		space = new SimpleTwoDHexSpace<SpaceUnit>(
			TwoDHexSpace.ORIENTATION.VERTIVAL, 
			this.lab.worldSizeX.getValue(this), 
			this.lab.worldSizeY.getValue(this), 
			this.lab.worldWrapAround.getValue(this), 
			this.lab.worldWrapAround.getValue(this),
			new DefaultTwoDHexNeighborhooder(1),
			new EuclideanTwoDHexDistancer(),
			new SimpleTwoDHexSpace.TwoDLocationCreator<SpaceUnit>() {

				public Class<SpaceUnit> getType() {
					return SpaceUnit.class;
				}

				@Override
				public SpaceUnit getNewInstance(
					TwoDSpace<SpaceUnit> parSpace, 
					int x, 
					int y
				) {
					// getSelf supplies the model here, because inside this anonymous creator this
					// refers to the creator and not to the model.
					return new SpaceUnit(
						parSpace, 
						x, 
						y, 
						normalDist.nextInteger(),
						MachiavelliModel.this.lab.strengthStepGain.getValue(getSelf())
					);
				}
				
			}
		);
		
		
		// The configuration records which state owns which unit. The topology is built over the
		// same layer and space, and every state receives both.
		this.statesToSpace = new SimpleOneToManyConfiguration<State, SpaceUnit>(states, space);
		statesInSpace = new OneToManySpatialTopology<State, SpaceUnit>(states, space, statesToSpace);
		// Colors are spread by adding 237 to blue and carrying overflow into green and then red.
		// For example, state 0 gets (0,0,237), state 1 gets (0,218,218) because 474 overflows, and
		// state 2 gets (161,161,199).
		int colorR = 0;
		int colorG = 0;
		int colorB = 0;
		for(int i = 0; i < this.lab.numStates.getValue(this); i++) {
			colorB += 237;
			if(colorB > 255) {
				colorG += colorB % 256;
			}
			if(colorG > 255) {
				colorR += colorG % 256;
			}
			colorB = colorB % 256;
			colorG = colorG % 256;
			colorR = colorR % 256;
			
			states.add(
				new StandardMachiavellianState(
					i, 
					statesToSpace, 
					statesInSpace, 
					space, 
					new Color(colorR, colorG, colorB),
					rng,
					this.lab.ownStrengthError.getValue(this),
					this.lab.otherStrengthError.getValue(this)
				)
			);
			
		}
		
		//Setup Areas
		Iterator<SpaceUnit> spaces = space.randomIterator(random).iterator();
		// Each state first gets one distinct unit, taken from a single random ordering of the
		// space. This needs at least as many units as states; otherwise next() runs past the end.
		for(State state : states.orderedIterator()) {
			statesToSpace.link(state, spaces.next());
		}
		spaces = null;
		// count tracks owned units. The growth loop below runs until every unit of the space has
		// an owner.
		int count = states.getNumElements();
		while(count < space.getNumElements()) {
			// Reshuffling on each pass stops any state from always growing first. On one pass,
			// each state claims at most one unit.
			states.shuffle(random);
			for(State state : states.orderedIterator()) {
				OrderedSet<SpaceUnit> occupies = statesToSpace.getChildren(state);
				
				// Collects the neighbors of all units the state owns. The set holds each unit
				// once, and removing the state's own units leaves only its frontier.
				MutableOrderedSet<SpaceUnit> neighborUnits = new SimpleOrderedSet<SpaceUnit>();
				
				for(SpaceUnit unit : occupies) {
					for(SpaceUnit neigh : space.getNeighbors(unit)) {
						neighborUnits.add(neigh);
					}
				}
				neighborUnits.removeAll(occupies);
				
				neighborUnits.shuffle(random);
				
				// Shuffling first means the state claims a random free frontier unit. Units owned
				// by other states are skipped, and a state with no free frontier unit gains
				// nothing on this pass.
				for(SpaceUnit unit : neighborUnits) {
					if(statesToSpace.getParent(unit) == null) {
						statesToSpace.link(state, unit);
						count ++;
						break;
					}
				}
				// Stops the pass as soon as the space is full. The outer condition then ends
				// growth as well.
				if(count >= space.getNumElements()) {
					break;
				}
			}
		}
		
		// Runs only after the territory is complete, so each state sets its starting strength
		// against its final initial holdings.
		for(State state : states.orderedIterator()) {
			state.setInitialStrength();
		}
		
		// Records a row for the initial world before any step runs.
		this.dataModelCollector.record(this, simulator);
	}
	
	public void step(Simulator simulator) {
		resetMeasurements();
		// The lab parameter holds an enum constant. Its cached selector picks the state that may
		// start a war on this step.
		State initiator = 
			((INITIATOR_SELECTOR) lab.initiatorSelector
			.getValue(this))
			.getInstance(this)
			.getInitiator();
		
		// A null target ends the step without coalitions or war, and the step only records
		// targetSelected as false.
		State target = initiator.selectTarget();
		
		List<State> defensiveCoalition = new LinkedList<State>();
		List<State> offensiveCoalition = new LinkedList<State>();
		
		boolean attack = target != null;
		
		// These stay at -1 when there is no target. They are read only when a war takes place.
		int attackerStrength = -1;
		int defenderStrength = -1;
		
		if(target != null) {
			this.targetSelected.setValue(this, true);
			// Round 1: the target recruits a defensive coalition. Round 2: the initiator answers
			// with an offensive one. Round 3 happens only if the initiator still would attack: the
			// target may then extend its coalition, seeing the offense. Each call receives both
			// current lists.
			defensiveCoalition = target.getCoalition(initiator, offensiveCoalition, defensiveCoalition);
			this.round1BidsSend.setValue(this, target.getLastNumBidsSend());
			this.round1BidsAccepted.setValue(this, target.getLastNumBidsAccepted());
			offensiveCoalition = initiator.getCoalition(target, defensiveCoalition, offensiveCoalition);
			this.round2BidsSend.setValue(this, initiator.getLastNumBidsSend());
			this.round2BidsAccepted.setValue(this, initiator.getLastNumBidsAccepted());
			// If the initiator backs down, the round 3 measurements are left null and no war takes
			// place. The side totals below are still recorded.
			if(!initiator.wouldAttack(target, defensiveCoalition, offensiveCoalition)) {
				attack = false;
				this.round3BidsSend.setValue(this, null);
				this.round3BidsAccepted.setValue(this, null);
			} else {
				defensiveCoalition = target.getCoalition(initiator, offensiveCoalition, defensiveCoalition);
				this.round3BidsSend.setValue(this, target.getLastNumBidsSend());
				this.round3BidsAccepted.setValue(this, target.getLastNumBidsAccepted());
			}
			
			// Each side's strength is the leader's strength plus its coalition's, measured before
			// any war cost. Sizes add one for the leader. For example, an initiator at 50 with
			// allies at 20 and 30 gives 100, with size 3.
			attackerStrength = initiator.getStrength();
			for(State attacker : offensiveCoalition) {
				attackerStrength += attacker.getStrength();
			}
			this.attackerSideStrength.setValue(this, attackerStrength);
			this.attackerSideSize.setValue(this, offensiveCoalition.size() + 1);
			
			defenderStrength = target.getStrength();
			for(State defender : defensiveCoalition) {
				defenderStrength += defender.getStrength();
			}
			this.defenderSideStrength.setValue(this, defenderStrength);
			this.defenderSideSize.setValue(this, defensiveCoalition.size() + 1);
			// Only set when a target exists. If no target was chosen, it stays null from
			// resetMeasurements.
			this.warEngaged.setValue(this, attack);
			
		} else {
			this.targetSelected.setValue(this, false);
		}
		
		if(attack) {
			// The cost is computed once and subtracted from every participant on both sides,
			// leaders included.
			double warCost = ((WAR_COST_FUNCTION) lab.warCostFunction.getValue(this)).getInstance(this)
				.getWarCost(
					initiator,
					attackerStrength,
					offensiveCoalition,
					target,
					defenderStrength,
					defensiveCoalition
				);
			initiator.reduceStrength(warCost);
			for(State attacker : offensiveCoalition) {
				attacker.reduceStrength(warCost);
			}
			target.reduceStrength(warCost);
			for(State defender : defensiveCoalition) {
				defender.reduceStrength(warCost);
			}
			
			State winner;
			List<State> winners;
			int initialWinnerStrength;
			
			State loser;
			List<State> losers;
			int initialLoserStrength;
			
			// The win function decides from the pre-cost totals. The branches only assign winner
			// and loser roles, so the code below handles both outcomes in the same way.
			if(((WAR_WIN_FUNCTION) lab.warWinFunction.getValue(this)).getInstance(this).attackSuccessful(
				initiator, 
				attackerStrength, 
				offensiveCoalition, 
				target, 
				defenderStrength, 
				defensiveCoalition)
			) {
				//ATTACKER WINS
				this.attackerWonWar.setValue(this, true);
				winner = initiator;
				winners = offensiveCoalition;
				initialWinnerStrength = attackerStrength;
				loser = target;
				losers = defensiveCoalition;
				initialLoserStrength = defenderStrength;
			} else {
				//DEFENDER WINS
				this.attackerWonWar.setValue(this, false);
				winner = target;
				winners = defensiveCoalition;
				initialWinnerStrength = defenderStrength;
				loser = initiator;
				losers = offensiveCoalition;
				initialLoserStrength = attackerStrength;
			}
			// Adding the leaders changes the coalition lists themselves. From here on, the
			// indemnity loop and both space algorithms see lists that include the leaders.
			winners.add(winner);
			losers.add(loser);
			
			// Each loser gives up what reduceStrength returns for the loserSpoil amount, and these
			// returns are summed into the indemnity.
			int indemnity = 0;
			for(State state : losers) {
				indemnity += state.reduceStrength(this.lab.loserSpoil.getValue(this));
			}
			// The winners' total strength is taken after the war cost and before the indemnity is
			// added. distributeSpace receives it alongside the pre-war total.
			int winnerStrength = 0;
			for(State state : winners) {
				winnerStrength += state.getStrength();
			}
			// Each winner gets a share proportional to its current strength. For example, winners
			// at 30 and 10 splitting 20 get 15 and 5. Rounding can shift the sum: three equal
			// winners splitting 10 get 3 each. If the winners' total is 0, the share is NaN and
			// Math.round gives 0.
			for(State state : winners) {
				double share = ((double)state.getStrength())/((double)winnerStrength);
				state.addStrength((int)Math.round(share * (double)indemnity));
			}
			
			
			// The loss is based on the pre-war strengths of both sides. The last argument tells
			// the function whether the initiator won.
			int spaceLoss = 
				((SPACE_LOSS_FUNCTION) lab.spaceLossFunction.getValue(this))
					.getInstance(this)
					.getLoserSpaceLoss(
						winner,
						initialWinnerStrength,
						winners,
						loser,
						initialLoserStrength,
						losers,
						winner == initiator
					);
			((SPACE_DISTRIBUTION_ALGORITHM) lab.spaceDistributionAlgorithm.getValue(this))
				.getInstance(this)
				.distributeSpace(
					spaceLoss,
					winner,
					initialWinnerStrength,
					winnerStrength,
					winners,
					loser,
					initialLoserStrength,
					losers,
					winner == initiator
				);

			// Only the losing leader is checked for removal. Coalition members left with no units
			// stay in the layer.
			if(loser.getNumSpaceUnits() == 0) {
				states.remove(loser);
			}
			
		}
		
		// All surviving states update their strength with the current time. Estimates are reset
		// only after every update has finished.
		for(State state : states.orderedIterator()) {
			state.updateStrength(
				this.lab.getCurrentTime().getValue(this)
			);	
		}
		for(State state : states.orderedIterator()) {
			state.resetEstimates();
		}
		// The row is recorded before the stop check, so the final single-state world also appears
		// in the data.
		this.dataModelCollector.record(this, simulator);
		if(this.states.getNumElements() == 1) {
			simulator.stop();
		}
	}
	
	public RunResult getRunData() {
		// Returns null unless the run has an experiment name and at least one recorded row.
		if(this.experimentName.getValue(this).length() > 0 && this.dataModelCollector.getRowCount() > 0) {
			return new RunResult(this, getRunParameters(), this.dataModelCollector);
		} else {
			return null;
		}
	}
	/**
	 * Lets anonymous inner classes pass the model where a Model argument is needed, since this
	 * there refers to the inner object.
	 */
	private Model getSelf() {
		return this;
	}
	
	
	/**
	 * Holds one run's full configuration and copies it into the lab's parameters for a given
	 * model. buildModel reads these values, so they take effect only if set before it runs.
	 */
	public static class MachiavelliParameterSet implements ParametersSetters {
		
		private Integer experiment;
		private String experimentName;
		private Integer seed;
		
	
		private Integer worldSizeX;
		private Integer worldSizeY;
		private Boolean worldWrapAround;
		private Integer numStates;
		private Integer strengthDistMean;
		private Integer strengthDistSD;
		private Double strengthStepGain;
		private Double ownStrengthError;
		private Double otherStrengthError;
		private Double loserSpoil;
		
		
		private ParametersSetters initiatorSelector;
		
		private ParametersSetters warCostFunction;
		
		private ParametersSetters warWinFunction;
		
		
		private ParametersSetters spaceLossFunction;
		
		
		private ParametersSetters spaceDistributionAlgorithm;
		
	
		public MachiavelliParameterSet(
			Integer experiment,
			String experimentName,
			Integer seed,
			Integer worldSizeX, 
			Integer worldSizeY, 
			Boolean worldWrapAround, 
			Integer numStates,
			Integer strengthDistMean,
			Integer strengthDistSD,
			Double strengthStepGain,
			Double ownStrengthError,
			Double otherStrengthError,
			Double loserSpoil,
			ParametersSetters initiatorSelector,
			ParametersSetters warCostFunction,
			ParametersSetters warWinFunction,
			ParametersSetters spaceLossFunction,
			ParametersSetters spaceDistributionAlgoritm) 
		{
			super();
			this.experiment = experiment;
			this.experimentName = experimentName;
			this.seed = seed;
			this.worldSizeX = worldSizeX;
			this.worldSizeY = worldSizeY;
			this.worldWrapAround = worldWrapAround;
			this.numStates = numStates;
			this.strengthDistMean = strengthDistMean;
			this.strengthDistSD = strengthDistSD;
			this.strengthStepGain = strengthStepGain;
			this.ownStrengthError = ownStrengthError;
			this.otherStrengthError = otherStrengthError;
			this.loserSpoil = loserSpoil;		
			
			this.initiatorSelector = initiatorSelector;
			this.warCostFunction = warCostFunction;
			this.warWinFunction = warWinFunction;
			this.spaceLossFunction = spaceLossFunction;
			this.spaceDistributionAlgorithm = spaceDistributionAlgoritm;
		}

		@Override
		public void setValues(Model model) {
			// Writes the scalar lab values first, then hands the model to each nested setter. Each
			// nested setter picks its algorithm enum and may configure that algorithm's cached
			// instance.
			MachiavelliModel myModel = (MachiavelliModel) model;
			myModel.lab.seed.setValue(myModel, this.seed);
			myModel.experiment.setValue(myModel, this.experiment);
			myModel.experimentName.setValue(myModel, this.experimentName);
			myModel.lab.worldSizeX.setValue(myModel, this.worldSizeX);
			myModel.lab.worldSizeY.setValue(myModel, this.worldSizeY);
			myModel.lab.worldWrapAround.setValue(myModel, this.worldWrapAround);
			myModel.lab.numStates.setValue(myModel, this.numStates);
			myModel.lab.strengthDistMean.setValue(myModel, this.strengthDistMean);
			myModel.lab.strengthDistSD.setValue(myModel, this.strengthDistSD);
			myModel.lab.strengthStepGain.setValue(myModel, this.strengthStepGain);
			myModel.lab.ownStrengthError.setValue(myModel, this.ownStrengthError);
			myModel.lab.otherStrengthError.setValue(myModel, this.otherStrengthError);
			myModel.lab.loserSpoil.setValue(myModel, this.loserSpoil);
			this.initiatorSelector.setValues(myModel);
			this.warCostFunction.setValues(myModel);
			this.warWinFunction.setValues(myModel);
			this.spaceLossFunction.setValues(myModel);
			this.spaceDistributionAlgorithm.setValues(myModel);
		}

		public void resetValues(Model model) {
			
		}
	}
	
	
	/**
	 * Only chooses the initiator selector constant; it sets no algorithm values.
	 */
	public static class SimpleInitiatorSelectorParameterSet implements ParametersSetters {
		
		private INITIATOR_SELECTOR selector;
		
		public SimpleInitiatorSelectorParameterSet(
			INITIATOR_SELECTOR selector
		) {
			super();
			this.selector = selector;
		}

		@Override
		public void setValues(Model model) {
			MachiavelliModel myModel = (MachiavelliModel) model;
			myModel.lab.initiatorSelector.setValue(model, selector);
		}

		public void resetValues(Model model) {
			
		}
		
	}
	
	public static class DefaultWarCostFunctionParameterSet implements ParametersSetters {
		
		private Double maxWarCost;
		
		public DefaultWarCostFunctionParameterSet(
			Double maxWarCost
		) {
			super();
			this.maxWarCost = maxWarCost;
		}

		@Override
		public void setValues(Model model) {
			MachiavelliModel myModel = (MachiavelliModel) model;
			// The enum value must be set first, because the instance is then looked up through
			// that parameter. The cached instance keeps the maxWarCost written here, and step uses
			// it later.
			myModel.lab.warCostFunction.setValue(model, WAR_COST_FUNCTION.DEFAULT);
			((DefaultWarCostFunction)
			((WAR_COST_FUNCTION)myModel.lab.warCostFunction	.getValue(model))
			.getInstance(((MachiavelliModel)model)))
			.maxWarCost.setValue(model, maxWarCost);
		}

		public void resetValues(Model model) {
			
		}
		
	}
	
	public static class DefaultWarWinFunctionParameterSet implements ParametersSetters {
		
		private Double winFactor;
		
		public DefaultWarWinFunctionParameterSet(
			Double winFactor
		) {
			super();
			this.winFactor = winFactor;
		}

		@Override
		public void setValues(Model model) {
			MachiavelliModel myModel = (MachiavelliModel) model;
			// Same pattern as the war cost setter: select DEFAULT, then store winFactor on its
			// cached instance.
			myModel.lab.warWinFunction.setValue(model, WAR_WIN_FUNCTION.DEFAULT);
			((DefaultWarWinFunction)
			((WAR_WIN_FUNCTION)myModel.lab.warWinFunction	.getValue(model))
			.getInstance(((MachiavelliModel)model)))
			.winFactor.setValue(model, winFactor);
		}

		public void resetValues(Model model) {
			
		}
		
	}
	
	public static class SimpleSpaceLossFunctionParameterSet implements ParametersSetters {
		
		private SPACE_LOSS_FUNCTION function;
		
		public SimpleSpaceLossFunctionParameterSet(
			SPACE_LOSS_FUNCTION function
		) {
			super();
			this.function = function;
		}

		@Override
		public void setValues(Model model) {
			MachiavelliModel myModel = (MachiavelliModel) model;
			// Only selects the variant. The instance is built on first use in step, with its own
			// defaults.
			myModel.lab.spaceLossFunction.setValue(model, function);
		}

		public void resetValues(Model model) {
			
		}
		
	}
	
	public static class SimpleSpaceDistributionAlgorithmParameterSet implements ParametersSetters {
		
		private SPACE_DISTRIBUTION_ALGORITHM algo;
		
		public SimpleSpaceDistributionAlgorithmParameterSet(
			SPACE_DISTRIBUTION_ALGORITHM algo
		) {
			super();
			this.algo = algo;
		}

		@Override
		public void setValues(Model model) {
			MachiavelliModel myModel = (MachiavelliModel) model;
			// Only selects the variant. DEFAULT and DEFAULT_V2 each keep a separate cached
			// instance once used.
			myModel.lab.spaceDistributionAlgorithm.setValue(model, algo);
		}

		public void resetValues(Model model) {
			
		}
		
	}
	
}
