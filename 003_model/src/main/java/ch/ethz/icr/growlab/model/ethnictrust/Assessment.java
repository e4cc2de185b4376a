/*
 * Tallies the outcomes of dealings with one partner or group. Each up method increases considered,
 * and all but upAvoided also increase attempted. As a result, considered equals avoided plus
 * attempted, and attempted equals rejected plus cheated plus succeeded. The fields partner and
 * ethnicity are stored but not read here.
 */
package ch.ethz.icr.growlab.model.ethnictrust;

public class Assessment {
	protected int partner;
	protected int ethnicity;
	protected int considered;
	protected int avoided;
	protected int attempted;
	protected int rejected;
	protected int cheated;
	protected int succeeded;

	public Assessment(int partner, int ethnicity) {
		this.partner = partner;
		this.ethnicity = ethnicity;
		considered = 0;
		avoided = 0;
		attempted = 0;
		rejected = 0;
		cheated = 0;
		succeeded = 0;
	}

	public int getConsidered() {
		return considered;
	}

	public int getAvoided() {
		return avoided;
	}

	public void upAvoided() {
		considered++;
		avoided++;
	}

	public int getAttempted() {
		return attempted;
	}

	public int getRejected() {
		return rejected;
	}

	public void upRejected() {
		considered++;
		attempted++;
		rejected++;
	}

	public int getCheated() {
		return cheated;
	}

	public void upCheated() {
		considered++;
		attempted++;
		cheated++;
	}

	public int getSucceeded() {
		return succeeded;
	}

	public void upSucceeded() {
		considered++;
		attempted++;
		succeeded++;
	}
}
