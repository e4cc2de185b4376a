/*
 * Holds a Bernoulli draw and a logistic win curve, which battle combines into a probabilistic
 * claim.
 */
package ch.ethz.icr.growlab.model.geosim0;

import ch.ethz.icr.growlab.random.UniformDistribution;

final class Utility {

	public static final boolean bern(UniformDistribution dist, final double _p) {
		// Exact 0 and 1 return without drawing a number.
		if (_p == 0) {
			return false;
		}
		else if (_p == 1) {
			return true;
		}
		else {
			return (dist.getNextDouble(0,1)<_p)?true:false;
		}
	}
	
	static final double logistic(final double _x, final double _wr, final double _b) {
		if (_x==0) {
			return 0;
		}
		else {
			// Equals 1/(1+(wr/x)^b). For example, wr 2, b 1 and x 4 give 1/1.5 ≈ 0.667.
			return 1/(1 + Math.exp(_b*(Math.log(_wr/_x))));
		}
	}
}
