/*
 * Reads the tab-separated table data.raw, with a header row, types its columns automatically and
 * writes two summaries with one row per group of consecutive rows that share a seed. start.raw
 * keeps each group's row with the highest ratioIndirectRule. end.raw keeps the row where
 * ratioIndirectRule settles at 0.0. Both outputs keep the input's group order, and an IOException
 * is only printed.
 */
package ch.ethz.icr.growlab.model.orgforms;

import com.daltevex.data.AutoTypeDataModel;
import com.daltevex.data.DataHelper;
import com.daltevex.data.DataModel;
import com.daltevex.data.RowMajorDataModel;
import com.daltevex.data.SimpleDataModel;
import com.daltevex.data.reader.PerfectDataReader;
import com.daltevex.data.row.RowModel;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;

public class OrgFormsAnalyser {
	public static void main(String args[]) {
		try {

			URL url = new URL("file:data.raw");
			DataModel data = DataHelper.load(new PerfectDataReader(new BufferedReader(new InputStreamReader(url.openStream())), '\t', true, false, "String"));
			data = new SimpleDataModel(new AutoTypeDataModel(data));

			int experimentColumn = data.getColumnIndex("experiment");
			int seedColumn = data.getColumnIndex("seed");
			int ratioindirectruleColumn = data.getColumnIndex("ratioIndirectRule");

			RowMajorDataModel start = new RowMajorDataModel();
			Integer previousSeed = 0;
			RowModel rowModel = null;
			Integer experiment;
			Integer seed;
			for (int row = 0; row < data.getRowCount(); row++) {
				seed = (Integer) data.getObject(row, seedColumn);
				// A group starts at the first row or when the seed differs from the previous
				// row's, so a seed that reappears later forms a separate group; the finished
				// group's kept row is saved before the new group's first row becomes the
				// candidate.
				if (rowModel == null || !seed.equals(previousSeed)) {
					if (rowModel != null) {
						start.addRowModel(rowModel);
					}
					rowModel = data.getRowModel(row);
					previousSeed = seed;
				} else {
					// Strict greater-than keeps the earliest of tied maxima, so ratios 0.2, 0.5,
					// 0.5 keep the second row; both casts need the column to be Double after
					// auto-typing.
					if ((Double) data.getObject(row, ratioindirectruleColumn) > (Double) rowModel.getObject(ratioindirectruleColumn)) {
						rowModel = data.getRowModel(row);
					}
				}
			}
			// The last group is never closed inside the loop, so it is added here; an empty table
			// adds nothing.
			if (rowModel != null) {
				start.addRowModel(rowModel);
			}
			DataHelper.saveCustom(start, "start.raw", "\t", true, false, ".");
			
			RowMajorDataModel end = new RowMajorDataModel();
			previousSeed = 0;
			rowModel = null;
			boolean found = false;
			// Walking backwards, each group's last row is the first candidate, and earlier rows
			// whose ratio equals 0.0 replace it until a non-zero ratio sets found; ratios 0.4,
			// 0.0, 0.0, 0.0 keep the second row.
			for (int row = data.getRowCount()-1; row >=0 ; row--) {
				seed = (Integer) data.getObject(row, seedColumn);
				if (rowModel == null || !seed.equals(previousSeed)) {
					if (rowModel != null) {
						// Inserting at index 0 undoes the backward walk, so end.raw lists groups
						// in input order.
						end.addRowModel(0, rowModel);
					}
					rowModel = data.getRowModel(row);
					previousSeed = seed;
					found = false;
				} else if (!found){
					if(data.getObject(row, ratioindirectruleColumn).equals(0.0)){
						rowModel = data.getRowModel(row);
					} else {
						found = true;
					}
				}
			}
			if (rowModel != null) {
				end.addRowModel(0, rowModel);
			}
			DataHelper.saveCustom(end, "end.raw", "\t", true, false, ".");
			

			Integer totalDomination = 0;
			for (int row = 0; row < data.getRowCount(); row++) {
				experiment = (Integer) data.getObject(row, experimentColumn);
				seed = (Integer) data.getObject(row, seedColumn);
			}

		} catch (IOException e) {
			e.printStackTrace();
		}

	}
}
