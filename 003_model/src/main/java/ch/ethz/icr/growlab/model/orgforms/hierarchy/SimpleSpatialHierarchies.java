/*
 * Keeps a list of hierarchies and a list of objects and advances them together. addSpatialObject
 * forwards only to hierarchies registered so far, so a hierarchy added later misses earlier
 * objects. step replaces each object by the successor its step returns, records old to new in a
 * map, and then deep-copies every hierarchy with that map so that they refer to the new objects.
 */
package ch.ethz.icr.growlab.model.orgforms.hierarchy;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public final class SimpleSpatialHierarchies implements SpatialHierarchies {

	private final List	spatialHierarchies	= new LinkedList();

	private List		spatialObjects		= new LinkedList();

	public final void addSpatialHierarchy(SpatialHierarchy spatialHierarchy) {
		spatialHierarchies.add(spatialHierarchy);
	}

	public final void addSpatialObject(SpatialObject spatialObject) {
		spatialObjects.add(spatialObject);
		for (final Iterator i = spatialHierarchies.iterator(); i.hasNext();) {
			SpatialHierarchy spatialHierarchy = (SpatialHierarchy) i.next();
			spatialHierarchy.addSpatialObject(spatialObject);
		}
	}

	public final Iterator spatialObjectsIterator() {
		return spatialObjects.iterator();
	}

	/**
	 * All objects are stepped before any hierarchy is copied, so the map is complete when used;
	 * the results of deepCopy are discarded, leaving each hierarchy to update itself.
	 */
	public final void step() {
		Map spatialObjectsMap = new HashMap();
		List spatialObjects = new LinkedList();
		for (final Iterator i = this.spatialObjects.iterator(); i.hasNext();) {
			SpatialObject spatialObject = (SpatialObject) i.next();
			SpatialObject clone = spatialObject.step();
			assert spatialObject.equals(clone) : spatialObject + "!=" + clone;
			spatialObjectsMap.put(spatialObject, clone);
			spatialObjects.add(clone);
		}
		assert this.spatialObjects.size() == spatialObjects.size();
		this.spatialObjects = spatialObjects;
		for (final Iterator i = spatialHierarchies.iterator(); i.hasNext();) {
			SpatialHierarchy spatialHierarchy = (SpatialHierarchy) i.next();
			spatialHierarchy.deepCopy(spatialObjectsMap);
		}
	}
}
