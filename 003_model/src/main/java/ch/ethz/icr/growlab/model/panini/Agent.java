/*
 * Holds one collector's sticker album and spare-copy counts, and changes them in the phases the
 * model runs each round. purchase adds a pack and its cost, exchange swaps doubles one-for-one
 * with topology neighbors, orderFromPanini completes a nearly full album, and update marks
 * completion with the time. A trade reads and writes the neighbor's arrays directly, so both
 * agents change at once.
 */
package ch.ethz.icr.growlab.model.panini;

import ch.ethz.icr.growlab.swing.DisplayName;
import ch.ethz.icr.growlab.topology.Topology;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class Agent {

	private PaniniModel model;
	private boolean[] album;
	/**
	 * Spare copies per sticker index, counted only once the album slot is filled, so a value of 1
	 * means two copies were drawn.
	 */
	private int[] doubles;
	private boolean finished;
	private Topology<Agent> topology;
	private double moneySpent;
	private double timeSteps;

	public Agent(PaniniModel model, Topology<Agent> topology, int numStickers) {
		this.model=model;
		this.topology=topology;
		this.album=new boolean[numStickers];
		Arrays.fill(album, false);
		this.doubles=new int[numStickers];
		Arrays.fill(doubles, 0);
		this.finished=false;
		this.moneySpent=0;
		// Stays NaN until update sees a complete album, so unfinished collectors carry no time
		// value.
		this.timeSteps=Double.NaN;
	}

	public void purchase(List<Integer> pack) {
		for (Integer sticker:pack) {
			if (!album[sticker]) {album[sticker]=true;}
			else doubles[sticker]++;
		}
		moneySpent+=model.lab.costPerPack.getValue(model);
	}

	public void exchange() {
		if (getNumDoubles()>0) {
			for (Agent other:topology.getNeighbors(this)) {
				if (other!=null&&other.getNumDoubles()>0) {
					List<Integer> needFromOther=new ArrayList<Integer>();
					for (int i=0;i<album.length;i++) {
						if (!album[i]&&other.doubles[i]>0) {
							needFromOther.add(i);
						}
					}
					List<Integer> otherNeedsFromMe=new ArrayList<Integer>();
					for (int i=0;i<album.length;i++) {
						if (!other.album[i]&&doubles[i]>0) {
							otherNeedsFromMe.add(i);
						}
					}
					int toBeExchanged=Math.min(needFromOther.size(), otherNeedsFromMe.size());
					if (toBeExchanged>0) {
						Set<Integer> iGiveAway=fill(otherNeedsFromMe, toBeExchanged);
						Set<Integer> heGivesAway=fill(needFromOther, toBeExchanged);
						for (Integer i:iGiveAway) {
							other.album[i]=true;
							doubles[i]--;
						}
						for (Integer i:heGivesAway) {
							album[i]=true;
							other.doubles[i]--;
						}
					}
				}
			}
		}
	}

	public void update(double currentTime) {
		if (getNumMissing()<=0) {
			finished=true;
			timeSteps=currentTime;
		}
	}

	public void orderFromPanini() {
		// Once 20 or fewer stickers are missing, the album is filled at once and the doubles
		// counts stay as they were.
		if (getNumMissing()<=20) {
			for (int i=0;i<album.length;i++) {
				album[i]=true;
			}
		}
	}

	/*
	 * UTILITIES
	 */

	private Set<Integer> fill(List<Integer> from, int numItems) {
		Set<Integer> set=new HashSet<Integer>();
		if (from.size()==numItems) {
			set.addAll(from);
		} else {
			// Draws with replacement until numItems distinct entries are held. This ends because
			// exchange passes at most from.size() and the list holds distinct indices.
			while (set.size()<numItems) {
				set.add(from.get(model.uniform.nextInteger()%from.size()));
			}
		}
		return set;
	}

	/*
	 * GETTERS
	 */

	@DisplayName("is Finished")
	public Boolean isFinished() {
		return finished;
	}

	@DisplayName("Missings")
	public Integer getNumMissing() {
		int result=0;
		for (boolean inAlbum:album) {
			if (!inAlbum) result++;	
		}
		return result;
	}

	@DisplayName("Doubles")
	public Integer getNumDoubles() {
		int result=0;
		for (int count:doubles) {
			result+=count;
		}
		return result;
	}

	public double getMoneySpent() {
		return moneySpent;
	}

	public double getTimeSteps() {
		return timeSteps;
	}

}
