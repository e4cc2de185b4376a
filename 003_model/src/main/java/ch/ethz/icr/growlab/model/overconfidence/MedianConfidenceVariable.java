/*
 * Reports the median of all actors' confidence factors, collected into a Colt list.
 */
package ch.ethz.icr.growlab.model.overconfidence;

import cern.colt.list.DoubleArrayList;
import cern.jet.stat.Descriptive;

import ch.ethz.icr.growlab.variable.AbstractVariable;

public final class MedianConfidenceVariable extends AbstractVariable<Double, OverconfidenceModel> {

	public MedianConfidenceVariable() {
		super(Double.class, "medianconfidence", "Median confidence of states");
	}

	@Override
	public Double getValue(OverconfidenceModel model) {

		DoubleArrayList list = new DoubleArrayList();

		for (Actor a : model.actors.orderedIterator())
			list.add(a.factor);

		// Descriptive.median expects a sorted list, so the order must be fixed before the call.
		list.sort();

		return Descriptive.median(list);
	}
	
	
}
