package ch.ethz.icr.growlab.topology;

import ch.ethz.icr.growlab.configuration.SimpleOneToOneConfiguration;
import ch.ethz.icr.growlab.layer.Layer;
import ch.ethz.icr.growlab.random.Distribution;
import ch.ethz.icr.growlab.random.UniformDistribution;
import ch.ethz.icr.growlab.space.Space;
import ch.ethz.icr.growlab.space.twod.TwoDLocation;

/**
 * Class to set up topologies for simulations.
 */
class TopologyHelper
{
    /**
     * Populate an undirected network with random bonds with probability theta
     * @param spatial the network to populate
     * @param layer the layer based on which nodes the bonds should be build
     * @param distribution the random number generator
     * @param theta the probability that two nodes should be bonded
     */
    public static <E> void populateRandomNetwork(UndirectedNetwork<E> spatial, Layer<E> layer, Distribution distribution, double theta)
    {
        // Visits each unordered pair once (j > i) with one draw of probability theta; 4 elements
        // give 6 draws.
        for( int i=0; i<layer.getNumElements(); i++)
            for( int j=i+1; j<layer.getNumElements(); j++)
                if( distribution.nextDouble() < theta)
                {
                    // Both directions are linked so that the bond is symmetric.
                    spatial.link(layer.getElement(i), layer.getElement(j));
                    spatial.link(layer.getElement(j), layer.getElement(i));
                }

    }

    /**
     * Populate a grid and associated topology with entities
     * @param topology the topology that will be populated
     * @param layer the layer based on which nodes the topology should be populated
     * @param distribution the random number generator
     */
    public static <E> void populateGrid(OneToOneSpatialTopology<E, TwoDLocation> topology, Layer<E> layer, UniformDistribution distribution)
    {
        Space<TwoDLocation> space = topology.getSpace();
        SimpleOneToOneConfiguration<E, TwoDLocation> configuration = topology.getConfiguration();

        TwoDLocation l;
        for (E element : layer.orderedIterator())
        {
            // Redraws until a location without a parent comes up. The space needs at least as many
            // free locations as the layer has elements, or this never ends.
            do
                l = space.getElement(distribution);
            while (configuration.getParent(l) != null);
            configuration.link(element, l);
        }
    }
}
