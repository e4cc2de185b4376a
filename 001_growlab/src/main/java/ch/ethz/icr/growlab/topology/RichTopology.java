package ch.ethz.icr.growlab.topology;

/**
 * Topologies containing additional attributes on their relations.
 *
 * Users:
 *  - Get attributes.
 */
public interface RichTopology<E, A> extends Topology<E>
{

	/**
     * Return the attribute linking two nodes.
     * @param node1 the first node.
     * @param node2 the second node.
     * @return the attribute linking two nodes.
     */
	public A getAttribute(E node1, E node2);
}
