/*
 * Base for the nodes of a spatial tree: each node holds its direct children in a hash set, plus
 * atomic, molecule, founder and write-lock state, while parent, level and object come from
 * subclasses. Subtree queries build on getChildren: getAllChildrenCount and getAllChildrenSet
 * recurse through it, and the breadth-first iterator and enumeration walk it using the nested
 * Queue of pending child groups. The Uniform given at construction is used only to shuffle a copy
 * of the children.
 */
package ch.ethz.icr.growlab.model.orgforms.hierarchy;

import cern.jet.random.Uniform;

import ch.ethz.icr.growlab.util.repast.RepastCompatibility;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Set;
import java.util.Vector;

public abstract class AbstractSpatialNode implements SpatialNode {

	boolean						modified	= false;

	/**
	 * Checked only by assertions in addChild and removeChild, so with assertions disabled a locked
	 * node still accepts changes.
	 */
	private boolean				writeLock	= false;

	private boolean				isAtomic	= false;

	private boolean				isMolecule	= false;

	/**
	 * A set, so adding a node already present returns false and changes nothing; iteration order,
	 * and with it every traversal order below, follows the hash set.
	 */
	private final Set			children	= new HashSet();

	private SpatialObject		founder		= null;

	private final Uniform		uniform;

	AbstractSpatialNode(Uniform uniform) {
		this.uniform = uniform;
	}

	public boolean addChild(SpatialNode spatialNode) {
		assert !writeLock;
		return children.add(spatialNode);
	}

	public final boolean removeChild(SpatialNode spatialNode) {
		assert !writeLock;
		return children.remove(spatialNode);
	}

	public final boolean isLeaf() {
		return children.size() == 0;
	}

	public final int getChildrenCount() {
		return children.size();
	}

	/**
	 * Counts every descendant but not this node: two children, one holding three leaves, gives 2 +
	 * 3 = 5, and a leaf gives 0.
	 */
	public final int getAllChildrenCount() {
		int count = 0;
		Iterator iterator = getChildren();
		while (iterator.hasNext()) {
			count++;
			SpatialNode child = (SpatialNode) iterator.next();
			if (!child.isLeaf()) {
				int value = child.getAllChildrenCount();
				count += value;
			}
		}
		return count;
	}

	public final Iterator getAllChildren() {
		return new BreadthFirstIterator(this);
	}

	public final Enumeration getAllChildrenEnum() {
		return new BreadthFirstEnumeration(this);
	}

	/**
	 * Unlike getAllChildrenCount this includes the node itself, so a leaf yields a set of size
	 * one.
	 */
	public final Set getAllChildrenSet() {
		Set list = new HashSet();
		addChildren(this, list);
		return list;
	}

	private void addChildren(SpatialNode node, Collection list) {
		list.add(node);
		Iterator iterator = node.getChildren();
		while (iterator.hasNext()) {
			SpatialNode child = (SpatialNode) iterator.next();
			addChildren(child, list);
		}
	}

	public final boolean containsChild(SpatialNode node) {
		return children.contains(node);
	}

	public final Iterator getChildren() {
		return children.iterator();
	}

	public final Iterator getRandomOrderedChildren() {
		List list = new ArrayList(children);
		RepastCompatibility.shuffle(list, this.uniform);
		return list.iterator();
	}

	public final Enumeration getChildrenEnumeration() {
		return Collections.enumeration(children);
	}

	/**
	 * Returns the ancestor directly under the root: for root, A, B, this, the loop steps from B to
	 * A and stops because A's parent is the root. A node directly under the root returns itself,
	 * and so does the root, since isRoot is tested before its null parent is used.
	 */
	public final SpatialNode getTopParent() {
		SpatialNode parent = getParent();
		if (isRoot() || parent.isRoot()) {
			return this;
		}
		while (!parent.getParent().isRoot()) {
			parent = parent.getParent();
		}
		return parent;
	}

	public final boolean isAtomic() {
		return isAtomic;
	}

	public final void setAtomic(boolean atomic) {
		this.isAtomic = atomic;
	}

	public final boolean isMolecule() {
		return isMolecule;
	}

	public final void setMolecule(boolean molecule) {
		this.isMolecule = molecule;
	}

	public final SpatialObject getFounder() {
		return founder;
	}

	public final void setFounder(SpatialObject founder) {
		this.founder = founder;
	}

	final boolean isWriteLock() {
		return writeLock;
	}

	public final void setWriteLock(boolean writeLock) {
		this.writeLock = writeLock;
	}

	final Uniform getUniform() {
		return uniform;
	}

	/**
	 * True up to level 2, and at level 3 only for atomic nodes: level 3 non-atomic gives false,
	 * and level 4 gives false either way.
	 */
	public boolean isDirectRuled() {
		return getLevel() <= 2 || (getLevel() <= 3 && isAtomic());
	}

	/**
	 * Singly linked FIFO that starts with one element; dequeue and firstObject throw
	 * NoSuchElementException once it is empty.
	 */
	static final class Queue {

		QNode	head;

		QNode	tail;

		final class QNode {

			public final Object	object;

			public QNode		next;

			public QNode(Object object, QNode next) {
				this.object = object;
				this.next = next;
			}
		}

		public Queue(Object anObject) {
			head = tail = new QNode(anObject, null);
		}

		public void enqueue(Object anObject) {
			if (head == null) {
				head = tail = new QNode(anObject, null);
			} else {
				tail.next = new QNode(anObject, null);
				tail = tail.next;
			}
		}

		public Object dequeue() {
			if (head == null) {
				throw new NoSuchElementException("No more elements");
			}
			Object retval = head.object;
			QNode oldHead = head;
			head = head.next;
			if (head == null) {
				tail = null;
			} else {
				// When the queue empties, tail is cleared so the next enqueue starts a new chain;
				// otherwise the removed node is cut off the chain.
				oldHead.next = null;
			}
			return retval;
		}

		public Object firstObject() {
			if (head == null) {
				throw new NoSuchElementException("No more elements");
			}
			return head.object;
		}

		public boolean isEmpty() {
			return head == null;
		}
	}

	/**
	 * The queue holds one enumeration per sibling group still to visit, seeded with a one-shot
	 * enumeration that yields the root, so the root comes first and then each level in turn.
	 */
	final class BreadthFirstEnumeration implements Enumeration {

		private final Queue	queue;

		public BreadthFirstEnumeration(final SpatialNode rootNode) {
			queue = new Queue(new Enumeration() {

				private boolean	first	= true;

				public boolean hasMoreElements() {
					return first;
				}

				public Object nextElement() {
					first = false;
					return rootNode;
				}
			});
		}

		public boolean hasMoreElements() {
			// Checking the front alone is enough because exhausted enumerations are dequeued and
			// empty ones are never enqueued.
			return (!queue.isEmpty() && ((Enumeration) queue.firstObject()).hasMoreElements());
		}

		/**
		 * Trace for root R with children A and B, and C under A: R, queue now holds {A,B}; A, adds
		 * {C}; B, drops {A,B}; C, queue empty.
		 */
		public Object nextElement() {
			final Enumeration enumer = (Enumeration) queue.firstObject();
			final SpatialNode node = (SpatialNode) enumer.nextElement();
			Enumeration children = node.getChildrenEnumeration();
			// If the enumeration has run out, we don't want it. Otherwise, add
			// it (enqueue).
			if (!enumer.hasMoreElements()) {
				queue.dequeue();
			}
			if (children.hasMoreElements()) {
				queue.enqueue(children);
			}
			return node;
		}
	}

	/**
	 * The same walk as BreadthFirstEnumeration but over iterators, with the root wrapped in a
	 * one-element Vector; remove is not supported.
	 */
	final class BreadthFirstIterator implements Iterator {

		final Queue	queue;

		public BreadthFirstIterator(final SpatialNode rootNode) {
			Vector v = new Vector(1);
			v.addElement(rootNode);
			queue = new Queue(v.iterator());
		}

		public boolean hasNext() {
			return !queue.isEmpty() && ((Iterator) queue.firstObject()).hasNext();
		}

		public Object next() {
			final Iterator enumer = (Iterator) queue.firstObject();
			final SpatialNode node = (SpatialNode) enumer.next();
			Iterator children = node.getChildren();
			// If the enumeration has run out, we don't want it. Otherwise, add
			// it (enqueue).
			if (!enumer.hasNext()) {
				queue.dequeue();
			}
			if (children.hasNext()) {
				queue.enqueue(children);
			}
			return node;
		}

		public void remove() {
			throw new UnsupportedOperationException("");
		}
	}
}
