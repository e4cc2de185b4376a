/*
 * Scales maxWarCost by how even a war is: equal sides pay the full value, and the cost falls
 * linearly to zero as one side holds all the strength.
 */
package ch.ethz.icr.growlab.model.machiavelli.helper.algorithms;

import ch.ethz.icr.growlab.model.machiavelli.MachiavelliModel;
import ch.ethz.icr.growlab.model.machiavelli.State;
import ch.ethz.icr.growlab.parameter.DoubleParameter;

import java.util.List;

public class DefaultWarCostFunction extends AbstractAlgorithm implements WarCostFunction {
	
	public final DoubleParameter maxWarCost = new DoubleParameter("maxWarCost", "The maximum penaltiy for a war (in %)", 10.0);

	public DefaultWarCostFunction(MachiavelliModel model) {
		super(model);
		
		this.parameterSet.add(maxWarCost);
	}

	@Override
	public double getWarCost(State initiator, int attackerStrength, List<State> offensiveCoalition, State target, int defenderStrength, List<State> defensiveCoalition) {
		
		// This is the larger side's share, from 0.5 to 1; strengths 30 and 10 give 0.75, so the
		// cost is (1 - 0.5) * 10 = 5 with the default.
		double lsr = (double) Math.max(defenderStrength, attackerStrength) / (double) (attackerStrength + defenderStrength);
	
		return (1.0 - ((lsr - 0.5) / 0.5)) * maxWarCost.getValue(this.model);
	}
}
