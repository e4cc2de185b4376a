package ch.ethz.icr.growlab.mapping;

import ch.ethz.icr.growlab.random.UniformDistribution;
import ch.ethz.icr.growlab.space.Space;
import ch.ethz.icr.growlab.topology.Topology;
import ch.ethz.icr.growlab.util.OrderedSet;

/**
 * The two-way correspondence between the {@link Layer} and the {@link Space}.
 * <p>
 * Implement {@link Layer} and {@link Space} as fixed sets of <b>elements</b>
 * and <b>locations</b>, and {@link Mapping} as a function from the set of
 * elements to the set of locations, and vice versa.
 * <p>
 * This interface should be considered as read-only. Its methods shall not lead
 * to side effects at the mapping and can be called without further
 * coordination.
 * 
 * @param <E>
 *            Type of Element.
 * @param <L>
 *            Type of Location.
 */
public interface Mapping<E, L> extends Topology<E> {

	/**
	 * Returns the associated {@link Space}
	 * @return
	 */
	public Space<L> getSpace();

	/**
	 * Get the {@link Element}s in a {@link Location}.
	 * @param location
	 * @return
	 */
	public OrderedSet<E> getElements(L location);

	/**
	 * Get the vacant {@link Location}s.
	 * @return
	 */
	public Iterable<L> getVacantLocations();

	/**
	 * Get a vacant {@link Location}.
	 * @param distribution
	 * @return
	 */
	public L getVacantLocation(UniformDistribution distribution);

	/**
	 * Get the {@link Location}s of {@link Element} e.
	 * @param e
	 * @return
	 */
	public OrderedSet<L> getLocations(E e);

	/**
	 * Get the {@link Location}s of the neighbors of an {@link Element}.
	 * <p>
	 * Note the difference between the neighborhood in {@link Layer} and
	 * {@link Space}.
	 * @param element
	 * @return {@link Iterable}
	 */
	public Iterable<L> getNeighborLocations(E element);

	/**
	 * Get the location of a vacant neighbor.
	 * @param element
	 * @param distribution
	 * @return
	 */
	public L getVacantNeighborLocation(E element, UniformDistribution distribution);

}
