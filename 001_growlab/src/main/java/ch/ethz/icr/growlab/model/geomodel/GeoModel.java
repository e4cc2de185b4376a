package ch.ethz.icr.growlab.model.geomodel;

import ch.ethz.icr.growlab.configuration.SimpleConfiguration;
import ch.ethz.icr.growlab.configuration.SimpleOneToManyConfiguration;
import ch.ethz.icr.growlab.geo.GeoTwoDSpace;
import ch.ethz.icr.growlab.mapping.OneToManyMapping;
import ch.ethz.icr.growlab.mapping.OneToOneMapping;
import ch.ethz.icr.growlab.model.Model;
import ch.ethz.icr.growlab.space.Location;
import ch.ethz.icr.growlab.space.twod.TwoDLocation;

/**
 * This defines the core API for the basic geographical model. This model has a set of basic entities (countries, groups, identities, and regions)
 * and a set of interconnected configurations (one-to-many and one-to-one).
 */
public interface GeoModel<C extends Country, D extends Cell, E extends Capital, I extends Identity, G extends Group, R extends Region, L extends Location> extends Model {

	/**
	 * Allows to create a country of this specific geo model.
	 *
	 * @param data the plain data for creating the country.
	 */
	public C createCountry(CountryData data);

	/**
	 * Allows to create a cell of this specific geo model.
	 *
	 * @param data the plain data for creating the cell.
	 */
	public D createCell(CellData data);

	/**
	 * Allows to create a capital of this specific geo model.
	 *
	 * @param data the plain data for creating the capital.
	 */
	public E createCapital(CapitalData data);

	/**
	 * Allows to create an identity of this specific geo model.
	 *
	 * @param data the plain data for creating the identity.
	 */
	public I createIdentity(IdentityData data);

	/**
	 * Allows to create a group of this specific geo model.
	 *
	 * @param data the plain data for creating the group.
	 */
	public G createGroup(GroupData data);

	/**
	 * Allows to create a region of this specific geo model.
	 *
	 * @param data the plain data for creating the region.
	 */
	public R createRegion(RegionData data);

	/**
	 * Returns the built space containing the countries and cells.
	 * The exact nature and source of the space are not specifically defined here, e.g., this may define an archive containing various layers from countries to cells.
	 *
	 * @return the built space.
	 */
	public GeoTwoDSpace getSpace();

	/**
	 * Returns the countries mapping. In this one to many mapping a country is mapped to many spatial locations. The spatial locations vary and may be based on
	 * points or polygons. Naturally, some of the countries may be nested and therefore share parts of the space.
	 *
	 * @return the countries mapping.
	 */
	public OneToManyMapping<C, L> getCountries();

	/**
	 * Returns the one to one mapping between cells and locations. This defines a one to one relationship.
	 * A cell is mapped to a specific location.
	 *
	 * @return the one to one mapping between cells and locations.
	 */
	public OneToOneMapping<D, L> getCells();

	/**
	 * Returns a configuration for the identities of single countries.
	 *
	 * @return a configuration for the identities of single countries.
	 */
	public SimpleConfiguration<C, I> getCountryIdentities();

	/**
	 * Returns a configuration for the groups related to a single country.
	 *
	 * @return a configuration for the groups related to a single country.
	 */
	public SimpleOneToManyConfiguration<C, G> getCountryGroups();

	/**
	 * Returns a one to many mapping between many regions and the associated two dimensional locations (e.g., polygons) related to that particular region.
	 *
	 * @return a one to many mapping between many regions and the associated two dimensional locations related to that particular region.
	 */
	public OneToManyMapping<R, TwoDLocation> getRegions();

}
