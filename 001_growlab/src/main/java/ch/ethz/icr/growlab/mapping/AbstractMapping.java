package ch.ethz.icr.growlab.mapping;

import ch.ethz.icr.growlab.configuration.MutableConfiguration;
import ch.ethz.icr.growlab.layer.Layer;
import ch.ethz.icr.growlab.random.UniformDistribution;
import ch.ethz.icr.growlab.space.Space;
import ch.ethz.icr.growlab.topology.Topology;
import ch.ethz.icr.growlab.topology.TopologyListener;
import ch.ethz.icr.growlab.util.MutableOrderedSet;
import ch.ethz.icr.growlab.util.OrderedSet;
import ch.ethz.icr.growlab.util.SimpleOrderedSet;

import java.util.ArrayList;
import java.util.List;

/**
 * Most functions of the Mapping interface are here.
 * 
 * @param <E> type of the elements in the layer
 * @param <L> type of the locations in the space
 */
public abstract class AbstractMapping<E, L> implements Mapping<E, L> {

	/**
	 * Subclass constructors must assign all four fields, because nothing here sets them and every
	 * method reads them.
	 */
	Layer<E> layer;
	Space<L> space;
	MutableConfiguration<E, L> configuration;
	Topology<E> topology;

	// TODO: Think whether we let mapping deal with the intentions everywhere...
	// for example this link function or the layer clear order and so on.


	public void link(E e, L l) {
		// Only the element's membership in the layer is checked, and only when assertions are
		// enabled; the location is not checked.
		assert layer.contains(e) : "Layer does not contain element";
		configuration.link(e, l);
		assert configuration.getChildren(e).contains(l);
	}

	public void unlink(E e, L l) {
		assert layer.contains(e) : "Layer does not contain element";
		// Precondition: the link must already exist. Without assertions enabled, unlinking a
		// missing link is left to the configuration.
		assert configuration.getChildren(e).contains(l);
		configuration.unlink(e, l);
		assert !configuration.getChildren(e).contains(l);
	}

	@Override
	public Space<L> getSpace() {
		return space;
	}

	@Override
	public Layer<E> getLayer() {
		return layer;
	}

	public void clear() {
		configuration.clear();
	}

	@Override
	public OrderedSet<E> getElements(L l) {
		return configuration.getParents(l);
	}

	// TODO: Re-implement
	@Override
	public Iterable<L> getVacantLocations() {

		// Collects every location of the space that has no element.
		List<L> vacants = new ArrayList<L>();
		// A location counts as vacant when no element is linked to it. The result follows the
		// child layer's order.
		for (L location : configuration.getChildLayer().orderedIterator()) {
			if (configuration.getParents(location).size() == 0) {
				vacants.add(location);
			}
		}
		return vacants;
	}

	@Override
	public final L getVacantLocation(UniformDistribution distribution) {
		assert distribution != null;
		L location = null;

		// Tries a few times to get a location
		int i = 0;
		// Random draws are capped at the number of locations, so 100 locations allow up to 100
		// tries. The do-while always draws at least once.
		int maxIter = configuration.getChildLayer().getNumElements();
		do  {
			location = configuration.getChildLayer().getElement(distribution);
			i++;
		} while (configuration.getParents(location).size() != 0 && i < maxIter);

		// Traverses the layer to collect the vacant locations and picks one.
		if (configuration.getParents(location).size() != 0) {
			// If every draw hit an occupied location, scan all locations and pick one vacancy
			// uniformly. This also finds the last vacancy when random draws keep missing it.
			List<L> vacant = new ArrayList<L>();

			for (L l : configuration.getChildLayer().orderedIterator()) {
				if (configuration.getParents(l).size() == 0)
					vacant.add(l);
			}
			// A full space yields null, so callers must handle it.
			if (vacant.size() == 0)
				return null;

			// The upper bound passed is size-1, so with 3 vacancies the index falls in 0..2.
			int position = distribution.getNextInt(0, vacant.size()-1);
			return vacant.get(position);
		}
		return location;
	}

	@Override
	public OrderedSet<L> getLocations(E e) {
		return configuration.getChildren(e);
	}

	@Override
	public Iterable<E> getNeighbors(E e) {
		assert layer.contains(e) : "Layer does not contain element";
		return topology.getNeighbors(e);
	}

	@Override
	public int getNumNeighbors(E e) {
		assert layer.contains(e) : "Layer does not contain element";
		return topology.getNumNeighbors(e);
	}

	@Override
	public Iterable<L> getNeighborLocations(E element) {
		MutableOrderedSet<L> neighSet = new SimpleOrderedSet<L>();
		for (L l : configuration.getChildren(element)) {
			for (L n : space.getNeighbors(l)) {
				// Only the element's own locations are excluded, so locations occupied by other
				// elements are still included.
				if (!configuration.getParents(n).contains(element))
					neighSet.add(n);
			}
		}
		return neighSet;
	}

	// TODO: Re-implement
	@Override
	public L getVacantNeighborLocation(E element, UniformDistribution distribution) {
		MutableOrderedSet<L> neighbors = new SimpleOrderedSet<L>();
		// Unlike getNeighborLocations, this keeps only neighbours with no element at all.
		for (L l : getNeighborLocations(element)) {
			if (configuration.getParents(l).isEmpty())
				neighbors.add(l);
		}
		return neighbors.get(distribution);
	}

	@Override
	public double getDistance(E from, E to) {
		assert layer.contains(from) : "Layer does not contain element from";
		assert layer.contains(to) : "Layer does not contain element to";
		return topology.getDistance(from, to);
	}

	@Override
	public void addTopologyListener(TopologyListener<E> topologyListener) {
		topology.addTopologyListener(topologyListener);
	}

	@Override
	public void removeTopologyListener(TopologyListener<E> topologyListener) {
		topology.removeTopologyListener(topologyListener);
	}

}
