/*
 * Builds a geo model with the plain element classes by calling buildModel with a null simulator,
 * then checks the result through the model's mappings. It checks three countries with their codes
 * and cells, a capital placed in its own country, groups linked both to countries and to
 * identities, and the country distance table.
 */
package ch.ethz.icr.growlab.model.geomodel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import ch.ethz.icr.growlab.space.twod.TwoDLocation;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class AbstractGeoModelTest {

    /** The geo model with the plain element classes, on the shipped data. */
    static class World extends AbstractGeoModel<AbstractCountry, AbstractCell, AbstractCapital, AbstractIdentity, AbstractGroup, AbstractRegion> {
        World() {
            // Passes the six element classes in the same order as the type parameters.
            super(AbstractCountry.class, AbstractCell.class, AbstractCapital.class, AbstractIdentity.class, AbstractGroup.class, AbstractRegion.class);
        }

        public AbstractCountry createCountry(CountryData data) {
            return new AbstractCountry(data);
        }

        public AbstractCell createCell(CellData data) {
            return new AbstractCell(data);
        }

        public AbstractCapital createCapital(CapitalData data) {
            return new AbstractCapital(data);
        }

        public AbstractIdentity createIdentity(IdentityData data) {
            return new AbstractIdentity(data);
        }

        public AbstractGroup createGroup(GroupData data) {
            return new AbstractGroup(data);
        }

        public AbstractRegion createRegion(RegionData data) {
            return new AbstractRegion(data);
        }
    }

    @Test
    public void buildsCountriesCapitalsGroupsAndDistances() {
        World world = new World();
        // The null argument means that building the model must work without a simulator.
        world.buildModel(null);

        // Countries are keyed by name so that the assertions below do not depend on the layer's
        // iteration order.
        Map<String, AbstractCountry> countries = new HashMap<String, AbstractCountry>();
        for (AbstractCountry country : world.getCountries().getLayer().orderedIterator()) {
            countries.put(country.getName(), country);
        }
        assertEquals(3, countries.size());
        AbstractCountry arland = countries.get("Arland");
        AbstractCountry borland = countries.get("Borland");
        AbstractCountry corland = countries.get("Corland");
        // the raster, the country table and the COW table meet through the FIPS code
        assertEquals("XA", arland.getFIPS());
        assertEquals("901", arland.getCOW());
        // Arland covers 16 of the 48 cells in the cell layer.
        assertEquals(16, world.getCountries().getLocations(arland).size());
        assertEquals(48, world.getCells().getLayer().getNumElements());

        // the capital lies in its own country
        AbstractCapital arlton = world.getCountryCapital().getChild(arland);
        assertEquals("Arlton", arlton.getName());
        TwoDLocation l = world.getCapitals().getLocation(arlton);
        // (1, 1) is the capital's cell. The country mapping must return the very same Arland
        // object at that location, not an equal copy.
        assertEquals(1, l.getX());
        assertEquals(1, l.getY());
        assertSame(arland, world.getCountries().getElement(l));

        // Hillfolk lives on both sides of the Arland-Borland border: one group in each country
        Map<String, AbstractGroup> arlandGroups = new HashMap<String, AbstractGroup>();
        // Groups are keyed by name. Arland has two of them, Arlish and Hillfolk.
        for (AbstractGroup group : world.getCountryGroups().getChildren(arland)) {
            arlandGroups.put(group.getName(), group);
        }
        assertEquals(2, arlandGroups.size());
        assertEquals(Integer.valueOf(1), arlandGroups.get("Arlish").getData().getEgip());
        assertEquals(Integer.valueOf(1), arlandGroups.get("Hillfolk").getData().getConflict());
        // Hillfolk's Arland group covers 3 cells. Its identity is parent to 2 groups, one in each
        // country.
        assertEquals(3, world.getGroups().getLocations(arlandGroups.get("Hillfolk")).size());
        AbstractIdentity hillfolk = world.getIdentityGroups().getParent(arlandGroups.get("Hillfolk"));
        assertEquals(2, world.getIdentityGroups().getChildren(hillfolk).size());
        // a group takes the colour of its identity
        assertEquals(hillfolk.getData().getColor(), arlandGroups.get("Hillfolk").getData().getColor());

        // the distances of the lower triangle, both ways; the diagonal is never set
        assertEquals(0.0, world.getCountryTopology().getDistance(borland, arland), 0.0);
        assertEquals(120.0, world.getCountryTopology().getDistance(borland, corland), 0.0);
        assertEquals(120.0, world.getCountryTopology().getDistance(corland, borland), 0.0);
        // An unset entry reads as Double.MAX_VALUE rather than 0.0, so it cannot be mistaken for
        // the stored 0.0 above.
        assertEquals(Double.MAX_VALUE, world.getCountryTopology().getDistance(arland, arland), 0.0);
    }
}
