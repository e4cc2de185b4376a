/*
 * Decides a war by one uniform draw: the attacker wins with probability a^k / (a^k + d^k), where k
 * is 1/winFactor, 4 by default.
 */
package ch.ethz.icr.growlab.model.machiavelli.helper.algorithms;

import ch.ethz.icr.growlab.model.machiavelli.MachiavelliModel;
import ch.ethz.icr.growlab.model.machiavelli.State;
import ch.ethz.icr.growlab.parameter.DoubleParameter;

import java.util.List;

public class DefaultWarWinFunction extends AbstractAlgorithm implements WarWinFunction {
	
	public final DoubleParameter winFactor = new DoubleParameter("winFactor", "The parameter for the war function", 0.25);

	public DefaultWarWinFunction(MachiavelliModel model) {
		super(model);
		
		this.parameterSet.add(winFactor);
	}

	@Override
	public boolean attackSuccessful(State initiator, int attackerStrength, List<State> offensiveCoalition, State target, int defenderStrength, List<State> defensiveCoalition) {

		double p = model.getUniformRNG().nextDouble();
		// Equal strengths give 0.5, and an attacker twice as strong gives 16/17, about 0.94, with
		// the default; a smaller winFactor sharpens the curve.
		if (p < (1.0 / (1.0 + (1.0 / Math.pow(((double) attackerStrength/(double) defenderStrength) ,1.0/this.winFactor.getValue(this.model)))))) {
			return true;
		}
		else {		
			return false;
		}
	}

}
