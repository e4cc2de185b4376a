/*
 * Base lab holding the experiment's parameters, a list of batch runs, and the start, current and
 * stopping time parameters. Subclasses register parameters and runs through the protected add
 * methods. setup, setupBatch, buildUI, doStart and doStop do nothing here and are for subclasses
 * to override.
 */
package ch.ethz.icr.growlab.lab;

import ch.ethz.icr.growlab.model.Model;
import ch.ethz.icr.growlab.parameter.DoubleParameter;
import ch.ethz.icr.growlab.parameter.Parameter;
import ch.ethz.icr.growlab.simulator.Simulator;
import ch.ethz.icr.growlab.simulator.VisualSimulator;
import ch.ethz.icr.growlab.util.MutableOrderedSet;
import ch.ethz.icr.growlab.util.OrderedSet;
import ch.ethz.icr.growlab.util.SimpleOrderedSet;
import ch.ethz.icr.growlab.variable.ParametersSetters;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractLab<M extends Model> extends LabPlugin<M> {

	/**
	 * Start and current time default to 0 and the stopping time to positive infinity. The
	 * constructor does not put these three into parameters.
	 */
	public final DoubleParameter startTime;
	public final DoubleParameter currentTime;
	public final DoubleParameter stoppingTime;

	private final MutableOrderedSet<Parameter> parameters = new SimpleOrderedSet<Parameter>();
	private final List<ParametersSetters> runs = new ArrayList<ParametersSetters>();

	protected AbstractLab() {
		this.startTime = new DoubleParameter("startTime", "Starting time",
				0.0);
		this.currentTime = new DoubleParameter("currentTime", "Current time", 0.0);
		this.stoppingTime = new DoubleParameter("stoppingTime",
				"Stopping time", Double.POSITIVE_INFINITY);
	}

	@Override
	public OrderedSet<Parameter>getParameters() {
		return parameters;
	}

	protected void addParameters(Parameter...parameters) {
		this.parameters.addAll(parameters);
	}

	protected void addParameters(Iterable<Parameter> parameters) {
		this.parameters.addAll(parameters);
	}

	protected void addRun(ParametersSetters run) {
		runs.add(run);
	}

	@Override
	public ParametersSetters getRun(int i) {
		// With no runs registered, any index yields null. Otherwise an index out of range throws
		// from List.get.
		if (runs.size() > 0) {
			return runs.get(i);
		} else {
			return null;
		}
	}

	@Override
	public int getRunCount() {
		// An empty run list still counts as one run, paired with the null that getRun returns, so
		// a lab with no batch runs executes once.
		if (runs.size() > 0) {
			return runs.size();
		} else {
			return 1;
		}
	}

	@Override
	public void setup(Simulator simulator) {
	}

	@Override
	public void setupBatch(Simulator simulator) {
	}

	@Override
	public void buildUI(M model, VisualSimulator simulator) {

	}

	@Override
	public DoubleParameter getStartTime() {
		return startTime;
	}

	@Override
	public DoubleParameter getCurrentTime() {
		return currentTime;
	}

	@Override
	public DoubleParameter getStoppingTime() {
		return stoppingTime;
	}

	/**
	 * Start hook for subclasses; does nothing by default.
	 */
	protected void doStart() throws Exception {

	}

	/**
	 * Stop hook for subclasses; does nothing by default.
	 */
	protected void doStop() throws Exception {

	}

}
