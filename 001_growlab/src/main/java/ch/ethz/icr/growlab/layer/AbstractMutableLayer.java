/*
 * Turns add, remove and clear on a mutable layer into Intention objects whose doit applies the
 * change later. Each intention keeps the element and the target layer. Only remove intentions
 * define a conflict rule.
 */
package ch.ethz.icr.growlab.layer;

import ch.ethz.icr.growlab.process.AbstractIntention;
import ch.ethz.icr.growlab.process.Intention;

public abstract class AbstractMutableLayer<E> extends AbstractLayer<E>
		implements MutableLayer<E> {

	AbstractMutableLayer(Class<E> type) {
		super(type);
	}

	@Override
	public Intention getAddIntention(E element) {
		return new IntentionAddMutableLayer<E>(element, this);
	}

	@Override
	public Intention getRemoveIntention(E element) {
		return new IntentionRemoveMutableLayer<E>(element, this);
	}

	@Override
	public Intention getClearIntention() {
		return new IntentionClearMutableLayer(this);
	}

	/**
	 * The inner classes declare their own E, which shadows the layer's type parameter.
	 */
	private class IntentionAddMutableLayer<E> extends AbstractIntention {

		private final E e;
		private final MutableLayer<E> targetLayer;

		public IntentionAddMutableLayer(E e, MutableLayer<E> targetLayer) {
			this.e = e;
			this.targetLayer = targetLayer;
		}

		@Override
		public void doit() {
			targetLayer.add(e);
		}
	}

	private class IntentionRemoveMutableLayer<E> extends AbstractIntention {

		final E e;
		private final MutableLayer<E> targetLayer;

		public IntentionRemoveMutableLayer(E e,
				MutableLayer<E> targetLayer) {
			this.e = e;
			this.targetLayer = targetLayer;
		}

		@Override
		public void doit() {
			targetLayer.remove(e);
		}

		/**
		 * Two removals conflict when their elements are equal, so two removals of one element can
		 * be detected. Any other intention kind never conflicts here.
		 */
		@Override
		public boolean isConflictualWith(Intention intention) {
			if (intention instanceof IntentionRemoveMutableLayer) {
				IntentionRemoveMutableLayer<E> removeAction = (IntentionRemoveMutableLayer<E>) intention;
				return removeAction.e.equals(this.e);
			} else {
				return false;
			}
		}

	}

	private class IntentionClearMutableLayer extends AbstractIntention {

		private final MutableLayer targetLayer;

		public IntentionClearMutableLayer(MutableLayer targetLayer) {
			this.targetLayer = targetLayer;
		}

		@Override
		public void doit() {
			targetLayer.clear();
		}
	}
}
