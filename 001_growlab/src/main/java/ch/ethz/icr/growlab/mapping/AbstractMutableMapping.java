package ch.ethz.icr.growlab.mapping;

import ch.ethz.icr.growlab.process.AbstractIntention;
import ch.ethz.icr.growlab.process.Intention;

/**
 * Base class for mutable mappings.
 * 
 * @param <E>
 *            Type of Element.
 * @param <L>
 *            Type of Location.
 */

public class AbstractMutableMapping<E, L> extends AbstractMapping<E, L>
		implements MutableMapping<E, L> {

	/**
	 * Intentions only capture this mapping and the arguments; the link or unlink happens when doit
	 * runs.
	 */
	@Override
	public Intention getLinkIntention(E e, L l) {
		return new IntentionLinkMutableMapping<E, L>(this, e, l);
	}

	@Override
	public Intention getUnlinkIntention(E e, L l) {
		return new IntentionUnlinkMutableMapping<E, L>(this, e, l);
	}

	@Override
	public Intention getClearIntention() {
		return new IntentionClearMutableMapping(this);
	}

	/**
	 * Intention to unlink an element and a location.
	 * 
	 * @param <F>
	 *            Type of Element.
	 * @param <M>
	 *            Type of Location.
	 */
	private static class IntentionUnlinkMutableMapping<F, M> implements Intention {

		final MutableMapping<F, M> mapping;
		final F e;
		final M l;

		public IntentionUnlinkMutableMapping(MutableMapping<F, M> mapping,
				F e, M l) {
			this.mapping = mapping;
			this.e = e;
			this.l = l;
		}

		@Override
		public void doit() {
			mapping.unlink(e, l);
		}

		@Override
		public boolean isConflictualWith(Intention intention) {
			// Two unlink intentions conflict when they target the same location, whatever their
			// elements. Other intention types never conflict with them here.
			if (intention instanceof IntentionUnlinkMutableMapping<?, ?>) {
				IntentionUnlinkMutableMapping<?, ?> linkAction = (IntentionUnlinkMutableMapping<?, ?>) intention;
				return linkAction.l.equals(l);
			} else {
				return false;
			}
		}

	}

	/**
	 * Intention to link an element and a location. TODO: Do we allows other
	 * types of intentions that combine?
	 * 
	 * @param <F>
	 *            Type of Element.
	 * @param <M>
	 *            Type of Location.
	 */
	private static class IntentionLinkMutableMapping<F, M> implements Intention {

		final MutableMapping<F, M> mapping;
		final F e;
		final M l;

		public IntentionLinkMutableMapping(MutableMapping<F, M> mapping, F e,
				M l) {
			this.mapping = mapping;
			this.e = e;
			this.l = l;
		}

		@Override
		public void doit() {
			mapping.link(e, l);
		}

		@Override
		public boolean isConflictualWith(Intention intention) {
			// Two link intentions conflict when they target the same location. An intention whose
			// location is null conflicts with no link intention.
			if (intention instanceof IntentionLinkMutableMapping<?, ?>) {
				IntentionLinkMutableMapping<?, ?> linkAction = (IntentionLinkMutableMapping<?, ?>) intention;
				if (linkAction.l != null)
					return linkAction.l.equals(l);
				else
					return false;
			} else {
				return false;
			}
		}

	}

	// TODO: Do we allows other types of intentions that combine?
	private class IntentionClearMutableMapping extends AbstractIntention {

		private final MutableMapping targetMapping;

		@SuppressWarnings("unchecked")
		public IntentionClearMutableMapping(MutableMapping targetMapping) {
			this.targetMapping = targetMapping;
		}

		@Override
		public void doit() {
			// Running it removes every link in the mapping, not just one pair.
			targetMapping.clear();
		}
	}

}
