/*
 * Combines several cells into one GeconCell by copying them into a list, sorting it by area from
 * largest to smallest, and answering every getter from the first entry. Each attribute therefore
 * comes from the single largest-area cell, not from any sum or average.
 */
package ch.ethz.icr.growlab.model.geomodel;

import ch.ethz.icr.growlab.util.OrderedSet;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * This data objects aggregates the data from multiple GeconCell data objects, which can then be wrapped like a single data object.
 */
public class AggregateGeconCell implements GeconCell {

	/**
	 * Put in descending area order by the constructor and never changed afterwards in this class,
	 * so index 0 always holds the largest cell.
	 */
	private final List<SimpleGeconCell> cells = new ArrayList<>();

	/**
	 * Constructor.
	 *
	 * @param cells all cells to be aggregated in one data object.
	 */
	public AggregateGeconCell(OrderedSet<SimpleGeconCell> cells) {
		// Copies into a separate list so the sort below reorders this list only; the caller's set
		// keeps its own order.
		for (SimpleGeconCell cell : cells) {
			this.cells.add(cell);
		}

		// Comparing o2 against o1 reverses natural Integer order, so areas 3, 7, 5 become 7, 5, 3.
		// Collections.sort is stable, so cells of equal area keep the set's iteration order and
		// the earliest one wins. A null area throws NullPointerException once two cells are
		// compared.
		Collections.sort(this.cells, new Comparator<SimpleGeconCell>() {
			@Override
			public int compare(SimpleGeconCell o1, SimpleGeconCell o2) {
				return o2.getAreanew().compareTo(o1.getAreanew());
			}
		});
	}

	@Override
	public Integer getAreanew() {
		// Every getter reads index 0, so an empty input set builds without error but any getter
		// then throws IndexOutOfBoundsException.
		return cells.get(0).getAreanew();
	}

	@Override
	public String getCountry() {
		return cells.get(0).getCountry();
	}

	@Override
	public Double getCountryid() {
		return cells.get(0).getCountryid();
	}

	@Override
	public Double getCvav() {
		return cells.get(0).getCvav();
	}

	@Override
	public Double getCvmax() {
		return cells.get(0).getCvmax();
	}

	@Override
	public Double getCvsd() {
		return cells.get(0).getCvsd();
	}

	@Override
	public Double getDistnewnew() {
		return cells.get(0).getDistnewnew();
	}

	@Override
	public Double getDnew() {
		return cells.get(0).getDnew();
	}

	@Override
	public Double getEmean() {
		return cells.get(0).getEmean();
	}

	@Override
	public Double getEsd() {
		return cells.get(0).getEsd();
	}

	@Override
	public Double getGcplc() {
		return cells.get(0).getGcplc();
	}

	@Override
	public Double getGcpmer() {
		return cells.get(0).getGcpmer();
	}

	@Override
	public Double getGcpnomer() {
		return cells.get(0).getGcpnomer();
	}

	@Override
	public Double getGcpnoppp() {
		return cells.get(0).getGcpnoppp();
	}

	@Override
	public Double getGcpoilmer() {
		return cells.get(0).getGcpoilmer();
	}

	@Override
	public Double getGcpppp() {
		return cells.get(0).getGcpppp();
	}

	@Override
	public Integer getGreat_soil() {
		return cells.get(0).getGreat_soil();
	}

	@Override
	public Double getLatitude() {
		return cells.get(0).getLatitude();
	}

	@Override
	public Double getLongitude() {
		return cells.get(0).getLongitude();
	}

	@Override
	public Integer getMattveg() {
		return cells.get(0).getMattveg();
	}

	@Override
	public Double getPopgpw() {
		return cells.get(0).getPopgpw();
	}

	@Override
	public Double getPrecav() {
		return cells.get(0).getPrecav();
	}

	@Override
	public Double getPrecmax() {
		return cells.get(0).getPrecmax();
	}

	@Override
	public Double getPrecmin() {
		return cells.get(0).getPrecmin();
	}

	@Override
	public Double getPrecsd() {
		return cells.get(0).getPrecsd();
	}

	@Override
	public Double getQuality() {
		return cells.get(0).getQuality();
	}

	@Override
	public Double getRig() {
		return cells.get(0).getRig();
	}

	@Override
	public Double getRough() {
		return cells.get(0).getRough();
	}

	@Override
	public Integer getSoil_unit() {
		return cells.get(0).getSoil_unit();
	}

	@Override
	public Double getTempav() {
		return cells.get(0).getTempav();
	}

	@Override
	public Double getTempmax() {
		return cells.get(0).getTempmax();
	}

	@Override
	public Double getTempmin() {
		return cells.get(0).getTempmin();
	}

	@Override
	public Double getTempsd() {
		// Like every getter here, this may return null when the largest cell lacks the value, even
		// if a smaller cell has one.
		return cells.get(0).getTempsd();
	}

}
