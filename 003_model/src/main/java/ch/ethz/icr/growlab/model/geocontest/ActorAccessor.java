/*
 * Read-only view of an actor handed to strategies: neighbours, size, resources, relations and
 * other actors' strategy settings.
 */
package ch.ethz.icr.growlab.model.geocontest;

import ch.ethz.icr.growlab.util.OrderedSet;

public interface ActorAccessor {

    public OrderedSet<ActorAccessor> getNeighbors();
    public int numNeighbors();

    public double resources();
    public int numProvinces();

    public RelationAccessor getRelationWith(ActorAccessor other);

    public int getStrategyType();
    public double getStrategyValue(String key);

}
