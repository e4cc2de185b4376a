package ch.ethz.icr.growlab.model.geomodel;

/**
 * The Correlates of War number of a state, e.g. 225. Its text is the bare number, which is how
 * the dyad data names a country.
 */
public final class CowCode {

    private final Integer code;

    public CowCode(Integer code) {
        this.code = code;
    }

    public Integer getCode() {
        return code;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CowCode && java.util.Objects.equals(code, ((CowCode) o).code);
    }

    @Override
    public int hashCode() {
        return code != null ? code.hashCode() : 0;
    }

    @Override
    public String toString() {
        return String.valueOf(code);
    }
}
