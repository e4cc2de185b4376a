package ch.ethz.icr.growlab.lab;

import ch.ethz.icr.growlab.model.Model;
import ch.ethz.icr.growlab.parameter.DoubleParameter;
import ch.ethz.icr.growlab.parameter.Parameter;
import ch.ethz.icr.growlab.simulator.Simulator;
import ch.ethz.icr.growlab.simulator.VisualSimulator;
import ch.ethz.icr.growlab.util.OrderedSet;
import ch.ethz.icr.growlab.variable.ParametersSetters;

/**
 * Defines an experiment: its name, a model factory, its parameters, a batch of runs, and simulator
 * and UI setup.
 */
public interface Lab<M extends Model> {

	/**
	 *
	 * @return the name of the experiment
	 */
	String getName();

	/**
	 *
	 * @return a new model
	 */
	M createModel();

	/**
	 *
	 * @return the parameters accepted by the experiment
	 */
	OrderedSet<Parameter> getParameters();

	/**
	 * Returns the run from among the runs in the batch.
	 */
	ParametersSetters getRun(int i);

	/**
	 *
	 * @return the number of runs in the batch
	 */
	int getRunCount();

	/**
	 * Sets up the given simulator.
	 */
	void setup(Simulator simulator);

	/**
	 * Sets up the given simulator for a batch of runs.
	 */
	void setupBatch(Simulator simulator);
	/**
	 * Builds the user interface for the given model.
	 */
	void buildUI(M model, VisualSimulator simulator);

	/**
	 * These are the start, current and stopping time parameters of the simulation.
	 */
	DoubleParameter getStartTime();
	DoubleParameter getCurrentTime();
	DoubleParameter getStoppingTime();
}
