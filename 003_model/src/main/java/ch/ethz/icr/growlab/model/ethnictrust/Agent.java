/*
 * Models one trader on a grid who decides whether to deal with a randomly chosen neighbour based
 * on trust, and keeps score of how each dealing ended. Call memorySetup before anything else,
 * because it builds the neighbour list and the outcome tallies that the other methods read. After
 * that, updateTrust turns those tallies into the trust array, and doBusiness draws neighbours and
 * checks trust on both sides. It then asks the neighbour's interested and trade in that order and
 * passes the outcome to record. The getters expose the society-wide tallies (key 0) and the
 * scapegoat tallies (key 2) for display.
 */
package ch.ethz.icr.growlab.model.ethnictrust;

import ch.ethz.icr.growlab.space.twod.TwoDLocation;
import ch.ethz.icr.growlab.swing.DisplayName;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Agent {
	protected int x;
	protected int y;
	protected int number;
	protected int ethnicity;
	protected EthnicTrustModel model;
	protected String name;
	protected int groups;
	protected boolean individualMemory;
	protected double initialTrust;
	protected boolean transactionMemory;
	protected double weariness;
	protected double deviousness;
	List<Agent> neighbors;
	int neighborCount;
	HashMap<Long,Assessment> groupAssessments;
	HashMap<Long,Assessment> agentAssessments;
	/**
	 * Set by interested and read by the very next trade call on the same agent, so trade() is only
	 * meaningful right after interested().
	 */
	protected boolean cheat;
	/**
	 * Counts refusals made in interested; it starts at a random value from the model's uniform
	 * distribution so agents do not all cheat on the same turn.
	 */
	protected int untrustedTransactions;
	
	/**
	 * Index 0 holds a society figure, the sum of each group's trust times its group size, and
	 * indices 1..groups hold per-group trust in [0,1]. Every entry is 0 until updateTrust runs.
	 */
	protected double[] trust;

	public Agent(int x, int y, int number, int ethnicity, EthnicTrustModel model) {
		this.x = x;
		this.y = y;
		this.number = number;
		this.model = model;
		this.ethnicity = ethnicity;
		// The label comes from ethnicity codes 1 to 3 plus the coordinates, for example "Scapegoat
		// at (3,4)".
		switch (ethnicity) {
		case 1:
			name = "EGIP at (";
			break;
		case 2:
			name = "Scapegoat at (";
			break;
		case 3:
			name = "Other at (";
			break;
		}
		name += x + "," + y + ")";
		groups = model.getEthnicities();
		individualMemory = model.getIndividualTrust();
		trust = new double[groups + 1];
		untrustedTransactions = model.getUniformDist().getNextInt(10, 1000);

	}

	public void memorySetup() {
		groupAssessments = new HashMap<Long, Assessment>();
		agentAssessments = new HashMap<Long, Assessment>();
		// Keys 0..groups, where key 0 collects outcomes across all groups and each other key
		// collects outcomes for one group.
		for (int i = 0; i < groups + 1; i++) {
			Assessment a = new Assessment(i, i);
			groupAssessments.put(Long.valueOf(i), a);
		}
		TwoDLocation l = (TwoDLocation) model.world.getParent(this);
		neighbors = new ArrayList<Agent>();
		Iterable<TwoDLocation> n = model.space.getNeighbors(l);
		for (TwoDLocation nl : n) {
			for (Agent a : model.world.getChildren(nl)) {
				neighbors.add(a);
			}
		}
		neighborCount = neighbors.size();

		// Per-partner tallies exist only for neighbours, keyed by their number, so trust and
		// record must only be given actors found in this list.
		if (individualMemory) {
			for (Agent neighbor : neighbors) {
				Assessment a = new Assessment(neighbor.getNumber(), neighbor.getEthnicity());
				agentAssessments.put(Long.valueOf(neighbor.getNumber()), a);
			}
		}
	}

	public void updateTrust(double shock, boolean society) {
		Assessment a;
		for (int i = 1; i < groups + 1; i++) {
			a = groupAssessments.get(Long.valueOf(i));
			// Until 10 dealings have been attempted with a group, the configured initialTrust is
			// used instead of the ratio. Example: 20 attempted, 12 succeeded and 4 cheated gives
			// (12-4)/20 = 0.4.
			if (a.getAttempted() < 10) {
				trust[i] = initialTrust;
			} else {
				trust[i] = (a.getSucceeded() - a.getCheated()) / (double) a.getAttempted();
			}
			// The shock is added before clamping, so 0.4 with a shock of 0.1 becomes 0.5, and 0.95
			// with the same shock is capped at 1.
			if (society || i == 2) { // society or scapegoat shock
				trust[i] += shock;
			}
			trust[i] = Math.max(0, trust[i]);
			trust[i] = Math.min(1, trust[i]);
		}
		// An agent's own group is always fully trusted, overwriting any computed or shocked value.
		trust[ethnicity] = 1;
		trust[0] = 0;
		for (int i = 1; i < groups + 1; i++) {
			trust[0] += trust[i] * model.getGroupSize(i);
		}
	}

	public void doBusiness(int numberOfTransactions) {
		Agent neighbor;
		int neighborEthnicity;
		int neighborNumber;
		int status;

		if (neighborCount > 0) {
			for (int x = 0; x < numberOfTransactions; x++) {
				// Shifts the draw from 1..neighborCount down to a 0-based list index.
				neighbor = neighbors.get(model.getUniformDist().getNextInt(1, neighborCount) - 1);
				neighborEthnicity = neighbor.getEthnicity();
				neighborNumber = neighbor.getNumber();
				// A deal needs this agent's trust in the neighbour, then the neighbour's interest,
				// and only then does the neighbour's trade decide between success and cheating.
				// The status codes 0 to 3 are what record expects.
				if (trust(neighborEthnicity, neighborNumber)) {
					if (neighbor.interested(ethnicity, number)) {
						if (neighbor.trade()) {
							status = 3; // success
						} else {
							status = 2; // cheat
						}
					} else {
						status = 1; // rejection
					}
				} else {
					status = 0; // non-transaction
				}

				record(neighborEthnicity, neighborNumber, status);
			}
		}
	}

	public boolean trust(int ethnicity, int actor) {
		double trustEthnicity = trust[ethnicity];
		// Without individual memory the person term equals the group term, so only group trust
		// counts.
		double trustPerson = trustEthnicity;
		if (individualMemory) {
			Assessment a = agentAssessments.get(Long.valueOf(actor));
			if (a.getAttempted() >= 10) {
				trustPerson = (a.getSucceeded() - a.getCheated()) / (double) a.getAttempted();
			}
		}
		// Accepts with probability equal to the mean of group and person trust. Example: a group
		// trust of 0.6 and a person trust of 0.2 give 0.4.
		return (model.getUniformDist().getNextDouble(0, 1) <= (trustEthnicity + trustPerson) / 2);
	}

	public boolean interested(int ethnicity, int actor) {
		if(trust(ethnicity,actor)) {
			cheat = false;
			return true;
		}
		// A refusal still becomes a deal, with cheat set, whenever the running counter is a
		// multiple of deviousness. Example: with deviousness 5, a counter going from 14 to 15
		// triggers a cheat.
		if(++untrustedTransactions%deviousness==0) {
			cheat = true;
			return true;
		}
		return false;
	}
	
	public boolean trade() {
		return !cheat;
	}

	public void record(int ethnicity, int agent, int status) {
		Assessment society = groupAssessments.get(Long.valueOf(0));
		Assessment group = groupAssessments.get(Long.valueOf(ethnicity));
		// Each outcome updates both the society-wide tally (key 0) and the partner's group tally.
		// Status values outside 0 to 3 change nothing.
		switch (status) {
		case 0:
			society.upAvoided();
			group.upAvoided();
			break;
		case 1:
			society.upRejected();
			group.upRejected();
			break;
		case 2:
			society.upCheated();
			group.upCheated();
			break;
		case 3:
			society.upSucceeded();
			group.upSucceeded();
			break;
		}

		if (individualMemory) {
			Assessment partner = agentAssessments.get(Long.valueOf(agent));
			switch (status) {
			case 0:
				partner.upAvoided();
				break;
			case 1:
				partner.upRejected();
				break;
			case 2:
				partner.upCheated();
				break;
			case 3:
				partner.upSucceeded();
				break;
			}
		}
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}

	public int getNumber() {
		return number;
	}

	public int getEthnicity() {
		return ethnicity;
	}

	@DisplayName("Player")
	public String getName() {
		return name;
	}

	public void setInitialTrust(double initialTrust) {
		this.initialTrust = initialTrust;
	}

	public void setWeariness(double weariness) {
		this.weariness = weariness;
	}

	public void setDeviousness(double deviousness) {
		this.deviousness = deviousness;
	}

	@DisplayName("Trust Society")
	public double getTrustSoc() {
		return trust[0];
	}

	@DisplayName("Trust EGIP")
	public double getTrustEGIP() {
		return trust[1];
	}

	@DisplayName("Trust Scapegoat")
	public double getTrustSG() {
		return trust[2];
	}

	@DisplayName("Considered transactions (society)")
	public int getConsidered() {
		Assessment a = groupAssessments.get(Long.valueOf(0));
		return a.getConsidered();
	}

	@DisplayName("Avoided transactions (society)")
	public int getAvoided() {
		Assessment a = groupAssessments.get(Long.valueOf(0));
		return a.getAvoided();
	}

	@DisplayName("Attempted transactions (society)")
	public int getAttempted() {
		Assessment a = groupAssessments.get(Long.valueOf(0));
		return a.getAttempted();
	}

	@DisplayName("Rejected transactions (society)")
	public int getRejected() {
		Assessment a = groupAssessments.get(Long.valueOf(0));
		return a.getRejected();
	}

	@DisplayName("Cheated (society)")
	public int getCheated() {
		Assessment a = groupAssessments.get(Long.valueOf(0));
		return a.getCheated();
	}

	@DisplayName("Successful transactions (society)")
	public int getSucceeded() {
		Assessment a = groupAssessments.get(Long.valueOf(0));
		return a.getSucceeded();
	}

	@DisplayName("Considered transactions (scapegoat)")
	public int getConsideredSG() {
		Assessment a = groupAssessments.get(Long.valueOf(2));
		return a.getConsidered();
	}

	@DisplayName("Avoided transactions (scapegoat)")
	public int getAvoidedSG() {
		Assessment a = groupAssessments.get(Long.valueOf(2));
		return a.getAvoided();
	}

	@DisplayName("Attempted transactions (scapegoat)")
	public int getAttemptedSG() {
		Assessment a = groupAssessments.get(Long.valueOf(2));
		return a.getAttempted();
	}

	@DisplayName("Rejected transactions (scapegoat)")
	public int getRejectedSG() {
		Assessment a = groupAssessments.get(Long.valueOf(2));
		return a.getRejected();
	}

	@DisplayName("Cheated (scapegoat)")
	public int getCheatedSG() {
		Assessment a = groupAssessments.get(Long.valueOf(2));
		return a.getCheated();
	}

	@DisplayName("Successful transactions (scapegoat)")
	public int getSucceededSG() {
		Assessment a = groupAssessments.get(Long.valueOf(2));
		return a.getSucceeded();
	}

	/**
	 * Returns the live array, so caller changes alter this agent's trust.
	 */
	public double[] getTrustVector() {
		return trust;
	}
}
