package ch.ethz.icr.growlab.model.geomodel;

/**
 * This is the interface for an entire dataset for instance containing elements and their actors
 */
public interface World {
}
