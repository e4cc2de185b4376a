package ch.ethz.icr.growlab.topology;

/**
 * Listener that is notified when links are added to or removed from a {@link Topology}.
 */
public interface TopologyListener<E>
{
    /**
     * Method is called when a new link is added to the topology.
     *
     * In most cases the call will start in the method which actually
     * added the link to the topology. This can be critical if
     * the implementation of this method internally adds more links
     * to the topology, which is prohibited for example in the common
     * Iterator-classes, which throw a ConcurrentModificationException
     * in such a case.
     *
     * @param from the source entity.
     * @param to the target entity.
     */
    public void linkAdded(E from, E to);

    /**
     * Method is called when a link is removed from the topology.
     *
     * In most cases the call will start in the method which actually
     * removed the link from the topology. This can be critical if
     * the implementation of this method internally changes links
     * of the topology, which is prohibited for example in the common
     * Iterator-classes, which throw a ConcurrentModificationException
     * in such a case.
     *
     * @param from the source entity.
     * @param to the target entity.
     */
    public void linkRemoved(E from, E to);
}
