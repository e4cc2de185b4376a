/*
 * A grid cell with a fixed base strength and a per-step growth derived from it.
 */
package ch.ethz.icr.growlab.model.machiavelli;

import ch.ethz.icr.growlab.space.twod.TwoDLocation;
import ch.ethz.icr.growlab.space.twod.TwoDSpace;

public class SpaceUnit extends TwoDLocation {
	
	protected int baseStrength;
	protected double stepGain;

	public SpaceUnit(TwoDSpace space, Integer x, Integer y, int baseStrength, double stepGain) {
		super(space, x, y);
		this.baseStrength = baseStrength;
		this.stepGain = stepGain;
	}
	
	public int getBaseStrength() {
		return baseStrength;
	}
	
	public int getStepIncrease() {
		// This is a rounded share of the base strength; for example, 100 × 0.03 gives 3 per step.
		return (int)Math.round(baseStrength * stepGain);
	}
	
}
