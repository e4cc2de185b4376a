/*
 * Reports the arithmetic mean of all actors' confidence factors, summing getFactor over
 * model.actors and dividing by their count.
 */
package ch.ethz.icr.growlab.model.overconfidence;

import ch.ethz.icr.growlab.variable.AbstractVariable;

public final class AvConfidenceVariable extends AbstractVariable<Double, OverconfidenceModel> {

	public AvConfidenceVariable() {
		super(Double.class, "avconfidence", "Average confidence of states");
	}

	@Override
	public Double getValue(OverconfidenceModel model) {
		double result = 0.0;

		for (Actor a : model.actors.orderedIterator())
			result += a.getFactor();

		return result / model.actors.getNumElements();
	}

}
