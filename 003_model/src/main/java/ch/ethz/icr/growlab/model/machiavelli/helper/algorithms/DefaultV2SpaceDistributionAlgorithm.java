/*
 * Moves exactly looserSpaceLoss of the loser's units to winners. Each unit goes to a winner drawn
 * by own strength and is taken at random among the loser units bordering it. Failed tries are
 * undone and retried, up to 100 times, until the loser's remaining space is continuous.
 */
package ch.ethz.icr.growlab.model.machiavelli.helper.algorithms;

import ch.ethz.icr.growlab.configuration.SimpleOneToManyConfiguration;
import ch.ethz.icr.growlab.model.machiavelli.MachiavelliModel;
import ch.ethz.icr.growlab.model.machiavelli.SpaceUnit;
import ch.ethz.icr.growlab.model.machiavelli.State;
import ch.ethz.icr.growlab.util.MutableOrderedSet;
import ch.ethz.icr.growlab.util.SimpleOrderedSet;

import java.util.LinkedList;
import java.util.List;

public class DefaultV2SpaceDistributionAlgorithm extends AbstractAlgorithm implements SpaceDistributionAlgorithm {
	
	public DefaultV2SpaceDistributionAlgorithm(MachiavelliModel model) {
		super(model);
	}

	@Override
	public void distributeSpace(int looserSpaceLoss, State winner, int initialWinnerStrength, int newWinnerStrength, List<State> winners, State looser, int initialLooserStrength, List<State> loosers, boolean attackersWon) {
		
		List<SpaceUnit> initialLooserSpace = new LinkedList<>();
		
		for (SpaceUnit unit : this.model.getStatesToSpace().getChildren(looser)) {
			initialLooserSpace.add(unit);
		}
		
		for(int tries = 0; tries < 100; tries++) {
			// The counter advances only when a unit moves, so draws repeat until exactly
			// looserSpaceLoss units have changed hands in this try.
			for (int i = 0; i < looserSpaceLoss;) {

				// This is a strength-weighted draw; it relies on newWinnerStrength not exceeding
				// the winners' summed own strength, or actor stays null.
				int selection = this.model.getUniformRNG().getNextInt(0, newWinnerStrength - 1);
				State actor = null;

				for (State state : winners) {
					selection -= state.getOwnStrength();
					
					if (selection < 0) {
						actor = state;
						break;
					}
				}
				
				MutableOrderedSet<SpaceUnit> boarderUnits = new SimpleOrderedSet<>(looser.getNeighborSpaces(actor));

				if (!boarderUnits.isEmpty()) {
					boarderUnits.shuffle(this.model.getUniformRNG());
					((SimpleOneToManyConfiguration)this.model.getStatesToSpace()).link(actor, boarderUnits.get(0));
					i++;
				}
			}
			
			if(looser.isSpaceContinuous()) {
				break;
			}
			
			// Links each snapshot unit back to the loser before the next try, which also happens
			// after the hundredth failed try.
			for (SpaceUnit unit : initialLooserSpace) {
				this.model.getStatesToSpace().link(looser, unit);
			}
		}
	}
}
