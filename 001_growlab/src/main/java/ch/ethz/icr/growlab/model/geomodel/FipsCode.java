package ch.ethz.icr.growlab.model.geomodel;

/**
 * The FIPS code of a country, e.g. "SZ". Two codes are equal when their texts are equal, so a
 * code read from one table finds the entry stored under the same code from another.
 */
public final class FipsCode {

    private final String code;

    public FipsCode(String code) {
        this.code = code;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof FipsCode && java.util.Objects.equals(code, ((FipsCode) o).code);
    }

    @Override
    public int hashCode() {
        return code != null ? code.hashCode() : 0;
    }

    @Override
    public String toString() {
        return code;
    }
}
