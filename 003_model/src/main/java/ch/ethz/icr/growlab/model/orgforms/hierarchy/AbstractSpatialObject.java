package ch.ethz.icr.growlab.model.orgforms.hierarchy;

/**
 * A spatial object at fixed grid coordinates. Objects are equal when they stand at the same
 * coordinates, so the clone an object steps into finds the nodes the hierarchies keyed on it.
 */
public abstract class AbstractSpatialObject implements SpatialObject {

	private final int x;

	private final int y;

	protected AbstractSpatialObject(int x, int y) {
		this.x = x;
		this.y = y;
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}

	public boolean equals(Object o) {
		if (!(o instanceof SpatialObject)) {
			return false;
		}
		SpatialObject other = (SpatialObject) o;
		return x == other.getX() && y == other.getY();
	}

	public int hashCode() {
		return 31 * x + y;
	}
}
