/*
 * Models an identity group inside a country and derives its statistics from the model's grids.
 * Population is the sum over the group's cells of each cell's population divided equally among the
 * groups in that cell. Share is that population over the country population, and S compares this
 * share with the governing group's share. Population and the transnational count are computed on
 * first call and stored in fields, so later calls return the stored value. The country and parent
 * identity are looked up through the model's group hierarchies.
 */
package ch.ethz.icr.growlab.model.gcw;

import ch.ethz.icr.growlab.model.geomodel.AbstractGroup;
import ch.ethz.icr.growlab.model.geomodel.Cell;
import ch.ethz.icr.growlab.model.geomodel.Country;
import ch.ethz.icr.growlab.model.geomodel.GeconCell;
import ch.ethz.icr.growlab.model.geomodel.GroupData;
import ch.ethz.icr.growlab.model.geomodel.Identity;
import ch.ethz.icr.growlab.space.twod.TwoDLocation;
import ch.ethz.icr.growlab.swing.DisplayName;

import java.awt.Color;
import java.util.HashSet;
import java.util.Set;

/**
 * Defines the properties required for an identity group
 *
 */
public class SimpleGCWGroup extends AbstractGroup implements GCWGroup {
	// where to take population from
	enum PopulationSource {
		Gpw,
		Gecon
	}
	/**
	 * Selects which cell figure getPopulation sums; the default uses the cell's own population,
	 * while Gecon uses the linked Gecon cell.
	 */
	PopulationSource populationSource = PopulationSource.Gpw;
	
	private Color color;
	private String name;
	private Double population = null; // cached population
	private Integer transCount = null; // cached transnat. id-s
	private GCWModel model;

	// conflict
	private boolean inConflict = false;
	
	public SimpleGCWGroup(GroupData data, GCWModel model) {
		super(data);
		this.model = model;
	}
	@Override
	public Boolean isInConflict() {
		return inConflict;
	}
	@Override
	public void setInConflict(boolean inConflict) {
		this.inConflict = inConflict;
	}
	
	public int getTransCount() {
		if (transCount == null) {
			Identity identity = (Identity)model.getIdentityGroups().getParent(this);
			Set<Country> set = new HashSet<Country>();
			for (TwoDLocation l : model.getIdentities().getLocations(identity)) {
				GCWCountry country = (GCWCountry)model.getCountries().getElement(l);
				// Only countries with EGIP available and closer than 80 by country topology count;
				// the set keeps each country once even when several locations fall in it.
				if (country.isEgipAvailable() && model.getCountryTopology().getDistance(getCountry(), country) < 80.0) { // TODO: hard coded
					set.add(country);
				}
			}
			transCount = set.size();
		}
		return transCount;
	}
	
	@Override
	public @DisplayName("Population") Double getPopulation() {
		if (this.population == null) {
			double population = 0.0;
			for (TwoDLocation l : model.getGroups().getLocations(this)) {
				// A cell shared by several groups is split evenly; for example, a cell of 900
				// people holding 3 groups adds 300.
				int groupCount = model.getGroups().getElements(l).size();
				Cell cell = (Cell)model.getCells().getElement(l);
				switch(populationSource) {
					case Gpw:
						population += cell.getData().getPopulation()/groupCount;
						break;
					case Gecon:
						GeconCell geconCell = cell.getData().getGeconCell();
						// Cells without a Gecon cell add nothing to the sum.
						if (geconCell != null) {
							population += geconCell.getPopgpw()/groupCount;
						}
						break;
				}
			}
			this.population = population;
		}
		return population;
	}
	
	@Override
	public Boolean isEgip() {
		final GroupData groupData = getData();
		if (groupData != null) {
			Integer value = groupData.getEgip();
			if (value != null) {
				// Only a stored value of exactly 1 counts as EGIP; missing data or a null value
				// gives false.
				return value.equals(1);
			}
			return false;
		}
		return false;
	}
	@Override
	public Double getShare() {
		return getPopulation()/getCountry().getPopulation();
	}
	public @DisplayName("S")Double getS() {
		if (!isEgip() && getCountry().isEgipAvailable()) { // state groups do not have s
			// Both shares must be positive, otherwise S is null; for example, shares 0.2 and 0.6
			// give 0.2/0.8 = 0.25.
			if (getShare() > 0.0 && getCountry().getGoverningGroup().getShare() > 0.0) {
				return getShare()/(getShare()+getCountry().getGoverningGroup().getShare());
			}
		}
		return null;
	}
	GCWCountry getCountry() {
        return (GCWCountry)model.getCountryGroups().getParent(this);
	}	
	public @DisplayName("Country") String getCountryName() {
		return getCountry().getName();
	}
	public Color getColor() {
		return color;
	}
}
