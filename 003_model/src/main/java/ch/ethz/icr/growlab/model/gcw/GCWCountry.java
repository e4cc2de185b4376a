/*
 * Holds the groups of one country and derives country-level measures from their shares. addGroup
 * files each new group either into the composite government, when it is EGIP, or into the
 * peripheral list, and also keeps every group in one list. The measures (ELF, RQ, N*, largest
 * share, Hegre, EthDom, MINIP) read these lists afresh on each call, so they reflect whatever
 * groups were added before. The static scheme constants choose how a share is computed and whether
 * the government counts as one block.
 */
package ch.ethz.icr.growlab.model.gcw;

import ch.ethz.icr.growlab.model.geomodel.AbstractCountry;
import ch.ethz.icr.growlab.model.geomodel.CountryData;
import ch.ethz.icr.growlab.model.geomodel.Group;
import ch.ethz.icr.growlab.model.geomodel.GroupData;
import ch.ethz.icr.growlab.swing.DisplayName;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class GCWCountry extends AbstractCountry {
    private enum SizeScheme {Absolute, Proportional};

    /**
     * With Absolute, getShare(group) returns the group's own share, while Proportional divides its
     * population by the country total.
     */
    private static final SizeScheme sizeScheme = SizeScheme.Absolute;

    private enum FractionalizationScheme {Normal, Egip};

    /**
     * Normal sums over every group, while Egip counts the government as one block and then adds
     * the peripheral groups.
     */
    private static final FractionalizationScheme fractionalizationScheme = FractionalizationScheme.Normal;

    private enum PolarizationScheme {Normal, Egip};

    private static final PolarizationScheme polarizationScheme = PolarizationScheme.Normal;

    private final Color color = Color.black;
    private final List<SimpleGCWGroup> groups = new ArrayList<SimpleGCWGroup>();
    private final List<SimpleGCWGroup> peripheralGroups = new ArrayList<SimpleGCWGroup>();
    private CompositeGCWGroup government = null;

    public GCWCountry(CountryData data) {
        super(data);
    }

    public Color getColor() {
        return color;
    }

    @DisplayName("EGIP")
    public final Boolean isEgipAvailable() {
        return government != null;
    }

    @DisplayName("Conflict")
    public final Boolean isConflict() {
        // Reads the conflict value from each group's data, not the groups' isInConflict flags. Any
        // value above zero makes the result true, and groups without data are skipped.
        boolean conflict = false;
        for (Group group : groups) {
            GroupData groupData = group.getData();
            if (groupData != null) {
                Integer c = (Integer) groupData.getConflict();
                conflict = conflict || (c != null && c > 0);
            }
        }

        return conflict;
    }

    public final GCWGroup getGoverningGroup() {
        return government;
    }

    public final void addGroup(SimpleGCWGroup group) {
        // A group already present, by equals, is ignored, so adding it twice does not double its
        // share. The government is created on the first EGIP group and stays null for a country
        // that has none.
        if (!groups.contains(group)) {
            if (group.isEgip()) {
                if (government == null) {
                    government = new CompositeGCWGroup();
                }
                government.addGroup(group);
            }
            else
                peripheralGroups.add(group);
            groups.add(group);
        }
    }

    public final double getShare() {
        double sum = 0.0;
        for (GCWGroup group : groups) {
            sum += getShare(group);
        }
        return sum;
    }

    @DisplayName("Population")
    public final Double getPopulation() {
        double sum = 0.0;
        for (GCWGroup group : groups) {
            sum += group.getPopulation();
        }
        return sum;
    }

    public final double getShare(GCWGroup group) {
        switch (sizeScheme) {
            case Proportional:
                return group.getPopulation() / getPopulation();
            default:
                return group.getShare();
        }
    }

    @DisplayName("ELF")
    public final Double getELF() {
        // ELF is one minus the sum of squared shares. Shares 0.5, 0.3 and 0.2 give 1 − (0.25 +
        // 0.09 + 0.04) = 0.62, and a country with no groups gives 1.0.
        double sum = 0.0;
        Iterator<SimpleGCWGroup> iterator = null;
        switch (fractionalizationScheme) {
            case Egip:
                if (government != null) {
                    // The government's combined share is squared once, and only peripheral groups
                    // are added after it.
                    double size = getShare(government);
                    sum += size * size;
                    iterator = peripheralGroups.iterator();
                } else {
                    iterator = groups.iterator();
                }
                break;
            case Normal:
                iterator = groups.iterator();
        }

        while (iterator.hasNext()) {
            GCWGroup group = iterator.next();
            double size = getShare(group);
            sum += (size * size);
        }
        return round(1.0 - sum, 3);
    }

    @DisplayName("RQ")
    public final Double getRQ() {
        // RQ weights each share s by ((0.5 − s)/0.5)² and subtracts the weighted sum from one. Two
        // groups of 0.5 give u = 0 and RQ = 1, and a single group of 1.0 gives u = −1 and RQ = 0.
        double sum = 0.0;
        Iterator<SimpleGCWGroup> iterator = null;
        switch (polarizationScheme) {
            case Egip:
                if (government != null) {
                    double size = getShare(government);
                    double u = (0.5 - size) / 0.5;
                    sum += (u * u) * size;
                    iterator = peripheralGroups.iterator();
                } else {
                    iterator = groups.iterator();
                }
                break;
            case Normal:
                iterator = groups.iterator();
        }

        while (iterator.hasNext()) {
            GCWGroup group = iterator.next();
            double size = getShare(group);
            double u = (0.5 - size) / 0.5;
            sum += (u * u) * size;
        }
        return round(1.0 - sum, 2);
    }

    @DisplayName("N*")
    public final Double getNStar() {
        return getNStar(0.5, 5.0);
    }

    public final Double getNStar(double r, double k) {
        // Multiplies p/(1 + p) over each non-EGIP group with a positive share, where p = (R/r)^−k
        // and R = share/(share + government share). With r = 0.5 and k = 5, a share of 0.2 against
        // a government of 0.6 gives R = 0.25 and p = 0.5^−5 = 32, so the factor is 32/33 and N* ≈
        // 0.03.
        if (isEgipAvailable()) {
            Double product = null;
            for (Iterator<SimpleGCWGroup> iterator = groups.iterator(); iterator.hasNext();) {
                GCWGroup group = iterator.next();
                if (group.getShare() > 0.0 && !group.isEgip()) {
                    double p = getP(group, government, r, k);
                    if (product == null) {
                        product = p / (1.0 + p);
                    } else {
                        product = product * (p / (1.0 + p));
                    }
                }
            }

            // With no qualifying group the product stays null and the result is 0.0. A NaN product
            // gives null, as does a country without a government.
            if (product != null) {
                if (product.isNaN())
                    return null;
                else
                    return round(1.0 - product, 3);
            } else {
                return 0.0;
            }
        } else {
            return null;
        }
    }

    private double round(double value, int digits) {
        return value;
    }

    private double getR(GCWGroup group, GCWGroup government) {
        return group.getShare() / (group.getShare() + government.getShare());
    }

    private double getP(GCWGroup group, GCWGroup government, double r, double k) {
        return Math.pow(getR(group, government) / r, -k);
    }

    public final Double getLargest() {
        // Null when the country has no groups, and getHegre and getEthDom pass that null on.
        Double max = null;
        for (GCWGroup group : groups) {
            if (max == null || (max < group.getShare())) {
                max = group.getShare();
            }
        }

        return max;
    }

    public final Double getHegre() {
        Double largest = getLargest();
        if (largest != null) {
            return 1.0 - Math.pow(largest, 2.0);
        } else {
            return null;
        }
    }

    public final Integer getEthDom() {
        Double largest = getLargest();
        if (largest != null) {
            // The lower bound is exclusive and the upper bound inclusive, so 0.45 gives 0 and 0.9
            // gives 1.
            if (largest > 0.45 && largest <= 0.9)
                return new Integer(1);
            else
                return new Integer(0);
        } else {
            return null;
        }
    }

    public final Integer getMinip() {
        if (isEgipAvailable()) {
            // MINIP is 1 only when the government's combined share is below the largest single
            // peripheral share. No government, or no peripheral groups, gives 0.
            Double max = null;
            for (GCWGroup group : peripheralGroups) {
                if (max == null || (max < group.getShare())) {
                    max = group.getShare();
                }
            }

            if (max != null && government.getShare() < max)
                return new Integer(1);
            else
                return new Integer(0);
        } else {
            return new Integer(0);
        }
    }

    public final Integer getMinipS() {
        if (isEgipAvailable()) {
            // Same test against the summed peripheral shares: a government of 0.4 against
            // peripherals 0.3 and 0.2 gives 0.4 < 0.5, and so 1.
            double sum = 0.0;
            for (GCWGroup group : peripheralGroups) {
                sum += group.getShare();
            }

            if (sum > 0.0 && government.getShare() < sum) {
                return new Integer(1);
            } else {
                return new Integer(0);
            }
        } else {
            return new Integer(0);
        }
    }
}
