/*
 * Runs each process in turn over the whole layer in two phases. It first gathers intentions from
 * every element in the layer's random order, then drops conflicting ones and carries out the rest.
 * All intentions of one process are therefore built before any of them acts.
 */
package ch.ethz.icr.growlab.process;

import ch.ethz.icr.growlab.layer.Layer;
import ch.ethz.icr.growlab.random.UniformDistribution;
import ch.ethz.icr.growlab.simulator.Simulator;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SyncProcessor<E> implements Processor<E> {

	private final Process<E>[] processes;

	private final UniformDistribution random;

	public SyncProcessor(UniformDistribution random, Process<E>... processes) {
		this.random = random;
		this.processes = processes;
	}

	@Override
	public void process(Simulator simulator, Layer<E> layer) {

		for (Process<E> process : processes) {

			List<Intention> intentions = new ArrayList<Intention>();

			for (E element : layer.randomIterator(random)) {
				Intention intention = process.getIntention(simulator, element);
				if (intention != null) {
					intentions.add(intention);
				}
			}

			// For each conflicting pair in which neither side is suspended, random.nextBoolean
			// suspends one side. Equal intentions are skipped, and a suspended intention no longer
			// knocks others out. Example: if A conflicts with B and B with C, suspending B lets
			// both A and C run.
			Set<Intention> suspended = new HashSet<>();
			for (Intention intention1 : intentions) {
				for (Intention intention2 : intentions) {
					if (!intention1.equals(intention2)) {
						if (!suspended.contains(intention1) && !suspended.contains(intention2)) {
							if (intention1.isConflictualWith(intention2)) {
								if (random.nextBoolean()) {
									suspended.add(intention1);
								}
								else {
									suspended.add(intention2);
								}
							}
						}
					}
				}
			}

			// Suspended intentions are dropped for this step only; the next process builds a fresh
			// list.
			for (Intention intention : intentions) {
				if (!suspended.contains(intention)) {
					intention.doit();
				}
			}

		}

	}

}
