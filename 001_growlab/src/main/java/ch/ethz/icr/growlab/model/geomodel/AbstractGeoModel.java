/*
 * Builds a world geographic model from bundled tables and gzipped rasters. Countries, grid cells,
 * capitals, identities, groups and regions are each placed in their own layer and linked to
 * locations on one grid space, which is derived from the country raster. buildModel clears the
 * layers and runs the loaders in a fixed order, because each loader reads mappings that the
 * earlier ones filled. A country distance topology is also read from a minimum-distance matrix.
 * buildUI then adds table and tree tabs, a 2D map with layered renderers and, when Java 3D loads,
 * a 3D view that step refreshes on each tick.
 */
package ch.ethz.icr.growlab.model.geomodel;

import ch.ethz.icr.growlab.configuration.MutableOneToOneConfiguration;
import ch.ethz.icr.growlab.configuration.OneToManyConfiguration;
import ch.ethz.icr.growlab.configuration.OneToOneConfiguration;
import ch.ethz.icr.growlab.configuration.SimpleConfiguration;
import ch.ethz.icr.growlab.configuration.SimpleOneToManyConfiguration;
import ch.ethz.icr.growlab.configuration.SimpleOneToOneConfiguration;
import ch.ethz.icr.growlab.geo.DoubleRaster;
import ch.ethz.icr.growlab.geo.GeoTwoDSpace;
import ch.ethz.icr.growlab.geo.IntegerRaster;
import ch.ethz.icr.growlab.geo.RasterGeoTwoDSpace;
import ch.ethz.icr.growlab.geo.SimpleGeoTwoDSpace;
import ch.ethz.icr.growlab.layer.MutableLayer;
import ch.ethz.icr.growlab.layer.SimpleLayer;
import ch.ethz.icr.growlab.mapping.Mapping;
import ch.ethz.icr.growlab.mapping.MutableMapping;
import ch.ethz.icr.growlab.mapping.MutableOneToManyMapping;
import ch.ethz.icr.growlab.mapping.MutableOneToOneMapping;
import ch.ethz.icr.growlab.mapping.OneToManyMapping;
import ch.ethz.icr.growlab.mapping.OneToOneMapping;
import ch.ethz.icr.growlab.mapping.SimpleMapping;
import ch.ethz.icr.growlab.mapping.SimpleOneToManyMapping;
import ch.ethz.icr.growlab.mapping.SimpleOneToOneMapping;
import ch.ethz.icr.growlab.model.AbstractModel;
import ch.ethz.icr.growlab.model.geomodel.renderer.CapitalRenderer;
import ch.ethz.icr.growlab.model.geomodel.renderer.GDPRenderer;
import ch.ethz.icr.growlab.model.geomodel.threedee.GeosimModel;
import ch.ethz.icr.growlab.model.geomodel.threedee.SimpleElevationModel;
import ch.ethz.icr.growlab.model.geomodel.threedee.View3DPanel;
import ch.ethz.icr.growlab.resources.IconFactory;
import ch.ethz.icr.growlab.simulator.Simulator;
import ch.ethz.icr.growlab.simulator.VisualSimulator;
import ch.ethz.icr.growlab.space.twod.TwoDLocation;
import ch.ethz.icr.growlab.swing.AspectJPanel;
import ch.ethz.icr.growlab.topology.SimpleTopology;
import ch.ethz.icr.growlab.topology.Topology;
import ch.ethz.icr.growlab.util.OrderedSet;
import ch.ethz.icr.growlab.view.BordersViewRenderer;
import ch.ethz.icr.growlab.view.OneToOneMappingViewRenderer;
import ch.ethz.icr.growlab.view.TwoDGridSpaceView;
import ch.ethz.icr.growlab.view.ViewFactory;

import com.daltevex.data.AutoTypeDataModel;
import com.daltevex.data.DataHelper;
import com.daltevex.data.DataModel;
import com.daltevex.data.SimpleDataModel;
import com.daltevex.data.reader.PerfectDataReader;
import com.daltevex.udm.selection.SingleSelection;
import com.daltevex.udm.selection.implementation.SimpleSingleSelection;

import java.awt.Color;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JScrollPane;

/**
 * The six type parameters are the concrete element types a subclass stores. The matching Class
 * objects passed to the constructor type the layers, and the subclass's create methods turn each
 * parsed data record into an element of that type.
 */
public abstract class AbstractGeoModel<C extends Country, D extends Cell, E extends Capital, I extends Identity, G extends Group, R extends Region> extends AbstractModel implements GeoModel<C, D, E, I, G, R, TwoDLocation> {


    /**
     * Assigned in buildUI. It stays null if buildUI has not run or the View3DPanel constructor
     * throws, and step checks for null before updating.
     */
    protected View3DPanel<D, E> view3DPanel;

    /**
     * Grid space built from the country raster in loadCountries. Every mapping in the model is
     * laid over it, and the rasters read later are indexed with the same x and y.
     */
    private GeoTwoDSpace space;
    /**
     * Country to its many grid locations. loadCells, loadIdentities, loadGroups and findCountry
     * read countries back through it, so loadCountries must fill it first.
     */
    private MutableOneToManyMapping<C, TwoDLocation> countries;
    /**
     * Finds a country by its FIPS code. It is filled after the country raster pass, from the FIPS
     * code stored in each country's data.
     */
    private SimpleOneToOneConfiguration<FipsCode, C> fipsCountry;

    /**
     * One cell per location of space, created in loadCells in the space's iteration order.
     */
    private MutableOneToOneMapping<D, TwoDLocation> cells;

    private MutableOneToOneMapping<E, TwoDLocation> capitals;
    /**
     * Links a country to its capital. It is only filled for countries whose data carried a capital
     * record.
     */
    private SimpleOneToOneConfiguration<C, E> countryCapital;

    /**
     * An identity can cover many locations, and one location can carry up to three identities, one
     * from each group raster.
     */
    private MutableMapping<I, TwoDLocation> identities;
    private SimpleOneToOneConfiguration<Integer, I> idIdentity;
    /**
     * Derived from shared locations: a country is linked to every identity found on any of its
     * grid cells.
     */
    private SimpleConfiguration<C, I> countryIdentities;

    private MutableMapping<G, TwoDLocation> groups;
    /**
     * Filled after groups, by visiting every location and linking the country there to each group
     * linked to the same location.
     */
    private SimpleOneToManyConfiguration<C, G> countryGroups;
    /**
     * Links an identity to the groups made from it, one group per country in which the identity
     * occurs.
     */
    private SimpleOneToManyConfiguration<I, G> identityGroups;

    private MutableOneToManyMapping<R, TwoDLocation> regions;

    /**
     * Stays null until a row of the distance matrix resolves to a known country.
     */
    private Topology<C> countryTopology;

    private final Class<C> countryClass;
    private final Class<D> cellClass;
    private final Class<E> capitalClass;
    private final Class<I> identityClass;
    private final Class<G> groupClass;

    /**
     * Layers own the element objects. Each loader adds an element to its layer before linking it
     * in a mapping or configuration built on that layer.
     */
    protected final MutableLayer<C> countryLayer;
    protected final MutableLayer<D> cellLayer;
    private final MutableLayer<E> capitalLayer;
    private final MutableLayer<I> identityLayer;
    protected final MutableLayer<G> groupLayer;
    protected final MutableLayer<R> regionLayer;

    /**
     * Selects the country boundary raster, the country table and the distance matrix; the other
     * data files do not depend on it.
     */
    public enum Year {Y1964, Y1994}

    /**
     * Selects which raster files are read and the divider that loadCells applies to the gecon
     * totals.
     */
    public enum Resolution {R15, R30}


    /**
     * Two independent single-location selections, created with the model. buildModel does not
     * reset them; they are exposed through getProbing and getSelection.
     */
    private final SingleSelection<TwoDLocation> probing = new SimpleSingleSelection<TwoDLocation>();
    private final SingleSelection<TwoDLocation> selection = new SimpleSingleSelection<TwoDLocation>();

    /**
     * Resource locations resolved once in the constructor from year and resolution. buildModel
     * opens fresh streams on them each time it runs.
     */
    private URL avgElevationFilename;
    private URL maxElevationFilename;
    private URL minElevationFilename;
    private URL populationFilename;
    private URL countryFilename;
    private URL capitalsFilename;
    private URL group1Url;
    private URL group2Url;
    private URL group3Url;
    private URL identitiestable;
    private URL groupstable;
    private URL capitaltable;
    private URL countriestable;
    /**
     * These four final resources are the same for every year and resolution.
     */
    private final URL gecontableURL;
    private final URL cowcountries;
    private final URL isocountries;
    private final URL capitalcountries;
    private final URL mindistcountries;
    /**
     * Depends only on the year, so both resolutions use the same distance matrix.
     */
    private URL mindistmatrix;
    private URL regionFilename;
    private URL regiontable;

    protected final Year year;
    protected final Resolution resolution;


    /**
     * Defaults to the Y1994 country borders at resolution R30.
     */
    protected AbstractGeoModel(Class<C> countryClass, Class<D> cellClass, Class<E> capitalClass, Class<I> identityClass, Class<G> groupClass, Class<R> regionClass) {
        this(countryClass, cellClass, capitalClass, identityClass, groupClass, regionClass, Year.Y1994, Resolution.R30);
    }

    /**
     * Class.getResource resolves each name against the package of AbstractGeoModel. It returns
     * null for a name that is not on the classpath, and the later openStream or raster constructor
     * on that URL then fails outside the IOException handlers.
     */
    protected AbstractGeoModel(Class<C> countryClass, Class<D> cellClass, Class<E> capitalClass, Class<I> identityClass, Class<G> groupClass, Class<R> regionClass, Year year, Resolution resolution) {

        this.countryClass = countryClass;
        this.cellClass = cellClass;
        this.capitalClass = capitalClass;
        this.identityClass = identityClass;
        this.groupClass = groupClass;

        this.countryLayer = new SimpleLayer<C>(countryClass);
        this.cellLayer = new SimpleLayer<D>(cellClass);
        this.capitalLayer = new SimpleLayer<E>(capitalClass);
        this.identityLayer = new SimpleLayer<I>(identityClass);
        this.groupLayer = new SimpleLayer<G>(groupClass);
        this.regionLayer = new SimpleLayer<R>(regionClass);

        this.year = year;
        this.resolution = resolution;

        gecontableURL = AbstractGeoModel.class.getResource("data/gecon13.txt");
        cowcountries = AbstractGeoModel.class.getResource("data/cowcountries.txt");
        isocountries = AbstractGeoModel.class.getResource("data/isocountries.txt");
        capitalcountries = AbstractGeoModel.class.getResource("data/capitalcountries.txt");

        // Both branches assign the same set of fields, so later code can use any of them without
        // checking the resolution.
        switch (resolution) {
            case R15:
                avgElevationFilename = AbstractGeoModel.class.getResource("data/elevav15.txt.gz");
                maxElevationFilename = AbstractGeoModel.class.getResource("data/elevmax15.txt.gz");
                minElevationFilename = AbstractGeoModel.class.getResource("data/elevmin15.txt.gz");
                populationFilename = AbstractGeoModel.class.getResource("data/glp90g15.txt.gz");
                capitalsFilename = AbstractGeoModel.class.getResource("data/capitals15.txt.gz");
                group1Url = AbstractGeoModel.class.getResource("data/pop_group1_15.txt.gz");
                group2Url = AbstractGeoModel.class.getResource("data/pop_group2_15.txt.gz");
                group3Url = AbstractGeoModel.class.getResource("data/pop_group3_15.txt.gz");
                identitiestable = AbstractGeoModel.class.getResource("data/pop_groups30.txt");
                groupstable = AbstractGeoModel.class.getResource("data/countrygroups30table.txt");
                capitaltable = AbstractGeoModel.class.getResource("data/capitals15table.txt");

                switch (year) {
                    case Y1964:
                        countryFilename = AbstractGeoModel.class.getResource("data/1964/15/countries1964-15.txt.gz");
                        countriestable = AbstractGeoModel.class.getResource("data/1964/15/countries1964-15-table.txt");
                        break;
                    case Y1994:
                        countryFilename = AbstractGeoModel.class.getResource("data/1994/15/countries1994-15.txt.gz");
                        countriestable = AbstractGeoModel.class.getResource("data/1994/15/countries1994-15-table.txt");
                        break;
                }

                this.regionFilename = AbstractGeoModel.class.getResource("data/regions15.txt");
                this.regiontable = AbstractGeoModel.class.getResource("data/regions15table.txt");
                break;
            case R30:
                avgElevationFilename = AbstractGeoModel.class.getResource("data/elevav30.txt.gz");
                maxElevationFilename = AbstractGeoModel.class.getResource("data/elevmax30.txt.gz");
                minElevationFilename = AbstractGeoModel.class.getResource("data/elevmin30.txt.gz");
                populationFilename = AbstractGeoModel.class.getResource("data/glp95g30.txt.gz");
                capitalsFilename = AbstractGeoModel.class.getResource("data/capitals30.txt.gz");
                group1Url = AbstractGeoModel.class.getResource("data/pop_group1_30.txt.gz");
                group2Url = AbstractGeoModel.class.getResource("data/pop_group2_30.txt.gz");
                group3Url = AbstractGeoModel.class.getResource("data/pop_group3_30.txt.gz");

                identitiestable = AbstractGeoModel.class.getResource("data/pop_groups30.txt");
                groupstable = AbstractGeoModel.class.getResource("data/countrygroups30table.txt");
                capitaltable = AbstractGeoModel.class.getResource("data/capitals30table.txt");

                switch (year) {
                    case Y1964:
                        countryFilename = AbstractGeoModel.class.getResource("data/1964/30/countries1964-30.txt.gz");
                        countriestable = AbstractGeoModel.class.getResource("data/1964/30/countries1964-30-table.txt");
                        break;
                    case Y1994:
                        countryFilename = AbstractGeoModel.class.getResource("data/1994/30/countries1994-30.txt.gz");
                        countriestable = AbstractGeoModel.class.getResource("data/1994/30/countries1994-30-table.txt");
                        break;
                }

                this.regionFilename = AbstractGeoModel.class.getResource("data/regions30.txt");
                this.regiontable = AbstractGeoModel.class.getResource("data/regions30table.txt");
                break;
        }

        // The distance-matrix switch is kept apart from the resolution switch because the matrix
        // varies by year alone.
        switch (year) {
            case Y1964:
                mindistmatrix = AbstractGeoModel.class.getResource("data/mindist/mat1964.txt");
                break;
            case Y1994:
                mindistmatrix = AbstractGeoModel.class.getResource("data/mindist/mat1994.txt");
                break;
        }

        // Maps COW numbers to the abbreviations used in the matrix header. It is read with
        // findCowCode.
        mindistcountries = AbstractGeoModel.class.getResource("data/mindist/sysdat.txt");

    }


    /**
     * The layers are final and reused across builds, while the mappings and configurations are
     * rebuilt by the loaders below on top of those same layers.
     */
    @Override
    public void buildModel(Simulator simulator) {

        // The simulator's Build runs this again on the same model, which starts from empty layers.
        for (MutableLayer<?> layer : new MutableLayer<?>[]{countryLayer, cellLayer, capitalLayer, identityLayer, groupLayer, regionLayer}) {
            layer.clear();
        }

        // Order matters. loadCountries creates space and countries, which the later loaders read.
        // loadCapitals needs the capital data attached to countries. loadIdentities must precede
        // loadGroups, which walks countryIdentities and identities.
        loadCountries();
        loadCells();
        loadCapitals();
        loadIdentities();
        loadGroups();
        loadRegions();

    }


    /**
     * Works in two passes. First the 1-degree gecon table is placed on its own world grid. Then
     * one model cell is created per location of space, combining four raster samples with the
     * gecon record found under that location's coordinates.
     */
    private void loadCells() {

        try {
            // The table is read tab-separated with a header, every column as text, then wrapped in
            // AutoTypeDataModel. The Integer and Double casts below assume that wrapper yields
            // those types for numeric columns; any other type makes the cast throw.
            DataModel geconData = DataHelper.load(new PerfectDataReader(new BufferedReader(new InputStreamReader(gecontableURL.openStream())), '\t', true, false, "String"));
            geconData = new SimpleDataModel(new AutoTypeDataModel(geconData));

            int areanewColumm = geconData.getColumnIndex("AREANEW");
            int countryolumm = geconData.getColumnIndex("COUNTRY");
            int cvavColumm = geconData.getColumnIndex("CVAV");
            int cvmaxColumm = geconData.getColumnIndex("CVMAX");
            int cvsdColumm = geconData.getColumnIndex("CVSD");
            int distnewnewColumm = geconData.getColumnIndex("DISTNEWNEW");
            int dnewColumm = geconData.getColumnIndex("DNEW");
            int emeanColumm = geconData.getColumnIndex("EMEAN");
            int esdColumm = geconData.getColumnIndex("ESD");
            int gcplcColumm = geconData.getColumnIndex("GCPLC");
            int gcpmerColumm = geconData.getColumnIndex("GCPMER");
            int gcpnomerColumm = geconData.getColumnIndex("GCPNOMER");
            int gcpnopppColumm = geconData.getColumnIndex("GCPNOPPP");
            int gcpoilmerColumm = geconData.getColumnIndex("GCPOILMER");
            int gcpppColumm = geconData.getColumnIndex("GCPPPP");
            int greatsoilColumm = geconData.getColumnIndex("GREAT_SOIL");
            int latColumm = geconData.getColumnIndex("LAT");
            int longColumm = geconData.getColumnIndex("LONG");
            int mattvegColumm = geconData.getColumnIndex("MATTVEG");
            int popgpwColumm = geconData.getColumnIndex("POPGPW");
            int precavColumm = geconData.getColumnIndex("PRECAV");
            int precmaxColumm = geconData.getColumnIndex("PRECMAX");
            int precminColumm = geconData.getColumnIndex("PRECMIN");
            int precsdColumm = geconData.getColumnIndex("PRECSD");
            int rigColumm = geconData.getColumnIndex("RIG");
            int roughColumm = geconData.getColumnIndex("ROUGH");
            int soilunitColumm = geconData.getColumnIndex("SOIL_UNIT");
            int tempavColumm = geconData.getColumnIndex("TEMPAV");
            int tempmaxColumm = geconData.getColumnIndex("TEMPMAX");
            int tempminColumm = geconData.getColumnIndex("TEMPMIN");
            int tempsdColumm = geconData.getColumnIndex("TEMPSD");

            // A separate 1-degree world grid holding the gecon records, independent of space.
            // Records are placed on it by LONG and LAT, and are found again by each model cell's
            // longitude and latitude.
            GeoTwoDSpace geconGrid = new SimpleGeoTwoDSpace(-180.0, 90.0, 360, 180, 1.0);
            MutableLayer<SimpleGeconCell> geconcellsLayer = new SimpleLayer<SimpleGeconCell>(SimpleGeconCell.class);
            MutableMapping<SimpleGeconCell, TwoDLocation> geconcells = new SimpleMapping<SimpleGeconCell, TwoDLocation>(geconcellsLayer, geconGrid);

            // Each table row becomes one SimpleGeconCell. Several rows can land on the same grid
            // location, and getGeconCell merges them later.
            for (int row = 0; row < geconData.getRowCount(); row++) {

                SimpleGeconCell newGeconCell = new SimpleGeconCell();

                // Spreads the 1-degree gecon totals over the finer grid cells
                double divider = 1.0;

                // The divider is the number of model cells sharing one 1-degree record: 16 at R15
                // and 4 at R30. A GCPPPP of 100.0 becomes 6.25 per cell at R15 and 25.0 at R30.
                switch (resolution) {
                    case R15:
                        divider = Math.pow(4.0, 2.0);
                        break;
                    case R30:
                        divider = Math.pow(2.0, 2.0);
                        break;
                }

                newGeconCell.setAreanew((Integer) geconData.getObject(row, areanewColumm));
                newGeconCell.setCountry((String) geconData.getObject(row, countryolumm));
                newGeconCell.setCvav((Double) geconData.getObject(row, cvavColumm));
                newGeconCell.setCvmax((Double) geconData.getObject(row, cvmaxColumm));
                newGeconCell.setCvsd((Double) geconData.getObject(row, cvsdColumm));
                newGeconCell.setDistnewnew((Double) geconData.getObject(row, distnewnewColumm));
                newGeconCell.setDnew((Double) geconData.getObject(row, dnewColumm));
                newGeconCell.setEmean((Double) geconData.getObject(row, emeanColumm));
                newGeconCell.setEsd((Double) geconData.getObject(row, esdColumm));
                newGeconCell.setGcplc((Double) geconData.getObject(row, gcplcColumm));
                newGeconCell.setGcpmer((Double) geconData.getObject(row, gcpmerColumm));
                newGeconCell.setGcpnomer((Double) geconData.getObject(row, gcpnomerColumm));
                newGeconCell.setGcpnoppp((Double) geconData.getObject(row, gcpnopppColumm));
                newGeconCell.setGcpoilmer((Double) geconData.getObject(row, gcpoilmerColumm));
                Double gcppp = (Double) geconData.getObject(row, gcpppColumm);
                // Missing values stay null rather than being scaled, so cells keep the gap.
                if (gcppp != null) gcppp = gcppp / divider;
                newGeconCell.setGcpppp(gcppp);
                newGeconCell.setGreat_soil((Integer) geconData.getObject(row, greatsoilColumm));
                newGeconCell.setMattveg((Integer) geconData.getObject(row, mattvegColumm));
                Double popgpw;
                Integer ipopgpw = (Integer) geconData.getObject(row, popgpwColumm);
                // POPGPW is read as an Integer but stored divided, as a Double. For example, 1000
                // at R30 becomes 250.0, and a missing value stays null.
                if (ipopgpw != null) popgpw = ipopgpw.intValue() / divider;
                else popgpw = null;
                newGeconCell.setPopgpw(popgpw);
                newGeconCell.setPrecav((Double) geconData.getObject(row, precavColumm));
                newGeconCell.setPrecmax((Double) geconData.getObject(row, precmaxColumm));
                newGeconCell.setPrecmin((Double) geconData.getObject(row, precminColumm));
                newGeconCell.setPrecsd((Double) geconData.getObject(row, precsdColumm));
                newGeconCell.setRig((Double) geconData.getObject(row, rigColumm));
                newGeconCell.setRough((Double) geconData.getObject(row, roughColumm));
                newGeconCell.setSoil_unit((Integer) geconData.getObject(row, soilunitColumm));
                newGeconCell.setTempav((Double) geconData.getObject(row, tempavColumm));
                newGeconCell.setTempav((Double) geconData.getObject(row, tempavColumm));
                newGeconCell.setTempmax((Double) geconData.getObject(row, tempmaxColumm));
                newGeconCell.setTempmin((Double) geconData.getObject(row, tempminColumm));
                newGeconCell.setTempsd((Double) geconData.getObject(row, tempsdColumm));

                // Going through toString parses the coordinate whether the column was typed as
                // Integer or as Double.
                double x = Double.parseDouble(geconData.getObject(row, longColumm).toString());
                double y = Double.parseDouble(geconData.getObject(row, latColumm).toString());


                // The stored LAT is raised by 1.0 before the lookup, while getGeconCell looks up
                // with each cell's plain latitude. Changing either side changes which record a
                // model cell receives.
                TwoDLocation l = geconGrid.getLocationByCoordinates(x, y + 1.0);


                // The record must be in geconcellsLayer before the mapping built on that layer can
                // link it.
                geconcellsLayer.add(newGeconCell);
                geconcells.link(newGeconCell, l);


            }


            // These rasters are sampled with each space location's x and y, so they must share the
            // country raster's grid size and orientation.
            DoubleRaster populationRaster = new DoubleRaster(populationFilename);
            DoubleRaster avgElevationRaster = new DoubleRaster(avgElevationFilename);
            DoubleRaster minElevationRaster = new DoubleRaster(minElevationFilename);
            DoubleRaster maxElevationRaster = new DoubleRaster(maxElevationFilename);

            // Assigned only after the gecon table loaded. If that read throws, cells keeps its
            // previous value, which is null on a first build.
            cells = new SimpleOneToOneMapping<D, TwoDLocation>(cellLayer, space);

            // One cell per location, including locations with no country.
            for (TwoDLocation l : space.orderedIterator()) {


                double p = populationRaster.get(l.getX(), l.getY());
                Double avgE = avgElevationRaster.get(l.getX(), l.getY());
                Double minE = minElevationRaster.get(l.getX(), l.getY());
                Double maxE = maxElevationRaster.get(l.getX(), l.getY());

                Country country = countries.getElement(l);

                // Null when no gecon record lies under the cell's coordinates; the cell data then
                // carries no gecon values.
                GeconCell cell = getGeconCell(space, geconGrid, geconcells, l);

                D c = createCell(new CellData(p, avgE, minE, maxE, cell, space.getLongitude(l), space.getLatitude(l)));

                cellLayer.add(c);

                cells.link(c, l);
            }

        } catch (IOException e) {
            // A failed read is only printed. The build continues with the later loaders, which do
            // not read cells.
            e.printStackTrace();
        }
    }

    /**
     * Converts a model location to longitude and latitude, finds the 1-degree gecon location
     * containing them and returns what is linked there. No record gives null, one record is
     * returned as is, and two or more are wrapped in an AggregateGeconCell.
     */
    private GeconCell getGeconCell(GeoTwoDSpace grid, GeoTwoDSpace geconGrid, Mapping<SimpleGeconCell, TwoDLocation> geconcells, TwoDLocation l) {


        double x = grid.getLongitude(l);
        double y = grid.getLatitude(l);

        TwoDLocation locNew = geconGrid.getLocationByCoordinates(x, y);

        OrderedSet<SimpleGeconCell> geconCells = geconcells.getElements(locNew);

        // getElements may yield null or an empty set for a location with no record; both give
        // null.
        if (geconCells != null && geconCells.size() > 0) {

            if (geconCells.size() > 1)
                return new AggregateGeconCell(geconCells);
            else
                return geconCells.get(0);
        }

        return null;

    }


    /**
     * Reads the identity table into IdentityData keyed by id. It then scans the three group
     * rasters, creating one identity per id met inside a country and linking it to every location
     * carrying that id. Last it derives the id lookup and the country-identity links from those
     * locations.
     */
    private void loadIdentities() {

        try {

            Map<Integer, IdentityData> groupDataMap = new HashMap<Integer, IdentityData>();

            DataModel groupData = DataHelper.load(new PerfectDataReader(new BufferedReader(new InputStreamReader(identitiestable.openStream())), '\t', true, false, "String"));
            groupData = new SimpleDataModel(new AutoTypeDataModel(groupData));

            int idIndex = groupData.getColumnIndex("id");
            int nameIndex = groupData.getColumnIndex("shortname");
            int longnameIndex = groupData.getColumnIndex("longname");

            for (int row = 0; row < groupData.getRowCount(); row++) {

                // Going through Number accepts the id whether the column was typed as an Integer
                // or as a wider number.
                Integer id = ((Number) groupData.getObject(row, idIndex)).intValue();
                String name = (String) groupData.getObject(row, nameIndex);
                String longname = (String) groupData.getObject(row, longnameIndex);

                // The color comes from Colormap keyed by the same id, so identities with equal ids
                // receive equal colors.
                IdentityData data = new IdentityData(Colormap.get(id), id, name, longname);

                groupDataMap.put(id, data);
            }

            IntegerRaster group1Raster = new IntegerRaster(group1Url);
            IntegerRaster group2Raster = new IntegerRaster(group2Url);
            IntegerRaster group3Raster = new IntegerRaster(group3Url);

            identities = new SimpleMapping<I, TwoDLocation>(identityLayer, space);

            Map<Integer, I> groupIdMap = new HashMap<Integer, I>();

            // A location can carry up to three identities, one per raster. Identities found in
            // more than one raster share a single object through groupIdMap.
            for (IntegerRaster raster : new IntegerRaster[]{group1Raster, group2Raster, group3Raster}) {

                for (int x = 0; x < raster.getWorldSizeX(); x++) {
                    for (int y = 0; y < raster.getWorldSizeY(); y++) {

                        Integer sample = raster.get(x, y);

                        // Only positive ids count. A null sample, Integer.MIN_VALUE, zero or any
                        // negative value skips the location; for example, a sample of 17 passes
                        // and 0 does not.
                        if (sample != null && sample != Integer.MIN_VALUE && sample > 0) {

                            // The raster's x and y index space directly, so the group rasters must
                            // match the country raster's dimensions.
                            TwoDLocation l = space.getElementAt(x, y);
                            Country country = countries.getElement(l);

                            // Samples outside any country are dropped, so an identity only covers
                            // land assigned to a country.
                            if (country != null) {
                                I identity = null;
                                // The first sighting of an id creates the identity from the table.
                                // An id missing from the table passes null data to createIdentity,
                                // and whatever that returns is cached for the id.
                                if (groupIdMap.containsKey(sample)) {
                                    identity = groupIdMap.get(sample);
                                } else {
                                    identity = createIdentity(groupDataMap.get(sample));

                                    identityLayer.add(identity);

                                    groupIdMap.put(sample, identity);
                                }

                                if (identity != null) {
                                    identities.link(identity, l);
                                }

                            }
                        }
                    }
                }
            }

            MutableLayer<Integer> idLayer = new SimpleLayer<Integer>(Integer.class);
            idIdentity = new SimpleOneToOneConfiguration<Integer, I>(idLayer, identityLayer);
            // Iterates identityLayer, which holds exactly the identities created in the scan
            // above.
            for (I group : identities.getLayer().orderedIterator()) {
                Integer id = group.getData().getId();
                idLayer.add(id);
                idIdentity.link(id, group);
            }

            // A country and an identity share many locations, so link is called repeatedly for the
            // same pair; the configuration receives each repeat.
            countryIdentities = new SimpleConfiguration<C, I>(countryLayer, identityLayer);
            for (TwoDLocation location : space.orderedIterator()) {
                C country = countries.getElement(location);
                if (country != null) {
                    OrderedSet<I> elements = identities.getElements(location);
                    if (elements != null) {
                        for (I group : elements) {
                            countryIdentities.link(country, group);
                        }
                    }

                }
            }

        } catch (IOException e) {
            e.printStackTrace();
        }


    }


    /**
     * For every country, identity and location where both meet, finds or builds GroupData for the
     * pair of country name and identity id. It keeps one group per GroupData, links the group to
     * the location and to the identity, and afterwards derives the country-group links from
     * locations. It needs loadCountries and loadIdentities to have run.
     */
    private void loadGroups() {

        try {


            // Keyed by country name plus group id, which relies on the equals and hashCode of the
            // Pair class defined at the end of this class.
            Map<Pair<String, Integer>, GroupData> countryGroupDataMap = new HashMap<Pair<String, Integer>, GroupData>();

            DataModel countryGroupData = DataHelper.load(new PerfectDataReader(new BufferedReader(new InputStreamReader(groupstable.openStream())), '\t', true, false, "String"));
            countryGroupData = new SimpleDataModel(new AutoTypeDataModel(countryGroupData));

            int countryIndex = countryGroupData.getColumnIndex("countryname");
            int groupIndex = countryGroupData.getColumnIndex("groupname");
            int groupIdIndex = countryGroupData.getColumnIndex("group");
            int cowIndex = countryGroupData.getColumnIndex("cow");
            int egipIndex = countryGroupData.getColumnIndex("egip");
            int conflictIndex = countryGroupData.getColumnIndex("conflict");

            for (int row = 0; row < countryGroupData.getRowCount(); row++) {

                // The countryname value must match CountryData.getName exactly for a table row to
                // be found in the lookup below.
                String country = (String) countryGroupData.getObject(row, countryIndex);
                String group = (String) countryGroupData.getObject(row, groupIndex);
                Integer groupId = ((Number) countryGroupData.getObject(row, groupIdIndex)).intValue();
                Integer cow = ((Number) countryGroupData.getObject(row, cowIndex)).intValue();
                Integer egip = ((Number) countryGroupData.getObject(row, egipIndex)).intValue();
                Integer conflict = ((Number) countryGroupData.getObject(row, conflictIndex)).intValue();

                CowCode cowCode = new CowCode(cow);

                // Table rows start gray; the loop below replaces the color with the identity's
                // color once the group is used.
                GroupData data = new GroupData(country, groupId, group, egip, conflict, cowCode, Color.gray);

                countryGroupDataMap.put(new Pair<String, Integer>(country, groupId), data);
            }

            // Keyed by the GroupData object. Data found in or stored into countryGroupDataMap is
            // the same object for a given pair, so each pair maps to one group.
            Map<GroupData, G> groupMap = new HashMap<GroupData, G>();

            groups = new SimpleMapping<G, TwoDLocation>(groupLayer, space);
            identityGroups = new SimpleOneToManyConfiguration<I, G>(identityLayer, groupLayer);


            // getCountries().getLayer() is countryLayer; the loop visits countries in the layer's
            // order.
            for (C country : getCountries().getLayer().orderedIterator()) {

                OrderedSet<TwoDLocation> countryLocations = getCountries().getLocations(country);

                OrderedSet<I> identities = getCountryIdentities().getChildren(country);

                for (I identity : identities) {

                    OrderedSet<TwoDLocation> groupLocations = getIdentities().getLocations(identity);

                    for (TwoDLocation location : groupLocations) {

                        // Restricts the identity's locations to those inside this country. An
                        // identity spread over two countries therefore yields two groups, each
                        // covering only its own part.
                        if (countryLocations.contains(location)) {


                            String countryName = country.getData().getName();

                            Integer identityId = identity.getData().getId();

                            GroupData data = countryGroupDataMap.get(new Pair<String, Integer>(countryName, identityId));

                            // A pair absent from the table gets synthesized data: the identity's
                            // short name and color, no egip or conflict values, and the country's
                            // COW code when it has one. Storing it makes later locations of the
                            // same pair reuse it.
                            if (data == null) {

                                CowCountryData cowCountryData = country.getData().getCowCountryData();

                                CowCode cowCode = null;
                                if (cowCountryData != null) cowCode = cowCountryData.getCowCode();

                                data = new GroupData(countryName, identityId, identity.getData().getShortname(), null, null, cowCode, identity.getData().getColor());

                                countryGroupDataMap.put(new Pair<String, Integer>(countryName, identityId), data);
                            }


                            if (data != null) {
                                // Created on first use. Later locations of the same country and
                                // identity reach the same group through groupMap.
                                G group = groupMap.get(data);
                                if (group == null) {

                                    group = createGroup(data);


                                    groupLayer.add(group);
                                    groupMap.put(data, group);
                                }

                                groups.link(group, location);


                                // Called once per shared location, so the same identity-group pair
                                // is linked many times.
                                identityGroups.link(identity, group);

                                // Overwrites the table color, gray for rows from the table, with
                                // the identity's color.
                                data.setColor(identity.getData().getColor());

                            }

                        }

                    }
                }
            }

            // Built after groups so that every group location is already known. The country is
            // linked to each group present on any of its cells.
            countryGroups = new SimpleOneToManyConfiguration<C, G>(countryLayer, groupLayer);

            for (TwoDLocation location : space.orderedIterator()) {
                C country = countries.getElement(location);
                if (country != null) {
                    OrderedSet<G> elements = groups.getElements(location);
                    if (elements != null) {
                        for (G group : elements) {
                            countryGroups.link(country, group);
                        }
                    }

                }
            }

        } catch (IOException e) {
            e.printStackTrace();
        }


    }

    /**
     * Creates one capital per country whose data carries capital data, places it on the space
     * location containing its longitude and latitude, and links it to its country. Countries
     * without capital data get no capital.
     */
    private void loadCapitals() {

        countryCapital = new SimpleOneToOneConfiguration<C, E>(countryLayer, capitalLayer);

        capitals = new SimpleOneToOneMapping<E, TwoDLocation>(capitalLayer, space);
        for (C country : countryLayer.orderedIterator()) {

            CapitalData capitalData = country.getData().getCapitalCountryData();

            if (capitalData != null) {

                E capital = createCapital(capitalData);

                Double lon = capitalData.getLongitude();
                Double lat = capitalData.getLatitude();

                // Depends on space already being built by loadCountries.
                TwoDLocation l = space.getLocationByCoordinates(lon, lat);


                capitalLayer.add(capital);
                capitals.link(capital, l);

                countryCapital.link(country, capital);

            }
        }
    }

    /**
     * Runs in separate try blocks. The first two read the COW and capital tables into maps keyed
     * by FIPS code. The third reads the country table, builds space from the country raster and
     * creates countries on first sight of their raster id. The last reads the distance matrix into
     * a topology. A failed read in an early block is only printed, so countries still load,
     * lacking that data.
     */
    private void loadCountries() {

        // A FIPS code repeated in the table keeps only its last row, as HashMap.put replaces the
        // earlier value.
        Map<FipsCode, CowCountryData> cowCountryDataMap = new HashMap<FipsCode, CowCountryData>();

        try {

            DataModel countryData = DataHelper.load(new PerfectDataReader(new BufferedReader(new InputStreamReader(cowcountries.openStream())), '\t', true, false, "String"));
            countryData = new SimpleDataModel(new AutoTypeDataModel(countryData));

            int fipsIndex = countryData.getColumnIndex("FIPS_CNTRY");
            int abbIndex = countryData.getColumnIndex("State Abb");
            int numIndex = countryData.getColumnIndex("State Num");
            int nameIndex = countryData.getColumnIndex("State Name");


            for (int row = 0; row < countryData.getRowCount(); row++) {

                // Rows lacking a FIPS code or a State Num are skipped, since either is needed for
                // the key or the COW code.
                if (countryData.isAvailable(row, fipsIndex) && countryData.isAvailable(row, numIndex)) {

                    String fips = (String) countryData.getObject(row, fipsIndex);
                    FipsCode fipsCode = new FipsCode(fips);

                    Integer cow = (Integer) countryData.getObject(row, numIndex);
                    CowCode cowCode = new CowCode(cow);

                    CowCountryData cowCountryData = new CowCountryData(cowCode, (String) countryData.getObject(row, nameIndex), (String) countryData.getObject(row, abbIndex));
                    cowCountryDataMap.put(fipsCode, cowCountryData);

                }
            }


        } catch (IOException e) {
            e.printStackTrace();
        }


        // Same pattern as the COW table. A row needs both a FIPS code and a capital name, and the
        // last row for a code wins.
        Map<FipsCode, CapitalData> capitalCountryDataMap = new HashMap<FipsCode, CapitalData>();

        try {

            DataModel countryData = DataHelper.load(new PerfectDataReader(new BufferedReader(new InputStreamReader(capitalcountries.openStream())), '\t', true, false, "String"));
            countryData = new SimpleDataModel(new AutoTypeDataModel(countryData));

            int fipsIndex = countryData.getColumnIndex("FIPS_CNTRY");
            int stateIndex = countryData.getColumnIndex("State");
            int capitalIndex = countryData.getColumnIndex("Capital");
            int longIndex = countryData.getColumnIndex("Longitude");
            int latIndex = countryData.getColumnIndex("Latitude");
            int altIndex = countryData.getColumnIndex("Altitude");

            for (int row = 0; row < countryData.getRowCount(); row++) {

                if (countryData.isAvailable(row, fipsIndex) && countryData.isAvailable(row, capitalIndex)) {

                    String fips = (String) countryData.getObject(row, fipsIndex);
                    FipsCode fipsCode = new FipsCode(fips);

                    CapitalData capitalData = new CapitalData(fipsCode,
                            (String) countryData.getObject(row, stateIndex),
                            (String) countryData.getObject(row, capitalIndex),
                            (Double) countryData.getObject(row, longIndex),
                            (Double) countryData.getObject(row, latIndex),
                            (Integer) countryData.getObject(row, altIndex));

                    capitalCountryDataMap.put(fipsCode, capitalData);

                }
            }


        } catch (IOException e) {
            e.printStackTrace();
        }


        try {

            // Keyed by the raster value written in the Value column. The raster scan below
            // resolves each cell's id through this map.
            Map<Integer, CountryData> countryDataMap = new HashMap<Integer, CountryData>();

            DataModel countryData = DataHelper.load(new PerfectDataReader(new BufferedReader(new InputStreamReader(countriestable.openStream())), '\t', true, false, "String"));
            countryData = new SimpleDataModel(new AutoTypeDataModel(countryData));

            int idIndex = countryData.getColumnIndex("Value");
            int fipsIndex = countryData.getColumnIndex("FIPS_CNTRY");
            int iso2Index = countryData.getColumnIndex("ISO_2DIGIT");
            int iso3Index = countryData.getColumnIndex("ISO_3DIGIT");
            int countryIndex = countryData.getColumnIndex("CNTRY_NAME");
            int popIndex = countryData.getColumnIndex("POP_CNTRY");

            for (int row = 0; row < countryData.getRowCount(); row++) {

                Integer id = ((Number) countryData.getObject(row, idIndex)).intValue();
                String fips = (String) countryData.getObject(row, fipsIndex);
                String iso2 = (String) countryData.getObject(row, iso2Index);
                String iso3 = (String) countryData.getObject(row, iso3Index);
                String name = (String) countryData.getObject(row, countryIndex);
                Number pop = (Number) countryData.getObject(row, popIndex);

                Integer population;
                if (pop != null) population = pop.intValue();
                else population = null;

                FipsCode fipsCode = new FipsCode(fips);

                // A missing COW or capital record is reported, but the country is still created
                // with null in that slot. Such a country gets no capital and is never matched in
                // the distance matrix.
                CowCountryData cowCountryData = cowCountryDataMap.get(fipsCode);
                if (cowCountryData == null) {
                    System.err.println("No COW data for FIPS " + fipsCode);
                }
                CapitalData capitalData = capitalCountryDataMap.get(fipsCode);

                if (capitalData == null) {
                    System.err.println("No capital data for FIPS " + fipsCode);
                }
                CountryData data = new CountryData(id, fipsCode, iso2, iso3, name, population, cowCountryData, capitalData);
                countryDataMap.put(id, data);
            }


            IntegerRaster countriesRaster = new IntegerRaster(countryFilename);
            // space and countries are only assigned here. If this block throws before reaching
            // this line, they keep their earlier values, null on a first build, and the later
            // loaders read those.
            space = new RasterGeoTwoDSpace(countriesRaster);

            countries = new SimpleOneToManyMapping<C, TwoDLocation>(countryLayer, space);
            // A throwaway id layer and configuration let the scan find a country already created
            // for a raster id.
            MutableLayer<Integer> idLayer = new SimpleLayer<Integer>(Integer.class);
            MutableOneToOneConfiguration<Integer, C> idCountry = new SimpleOneToOneConfiguration<Integer, C>(idLayer, countryLayer);

            for (int x = 0; x < countriesRaster.getWorldSizeX(); x++) {
                for (int y = 0; y < countriesRaster.getWorldSizeY(); y++) {

                    Integer i = countriesRaster.get(x, y);



                    // Null raster cells are left without a country. A known id reuses its country;
                    // a new id creates one if the table has it. An id missing from the table is
                    // reported once per cell it occupies, not once per id.
                    if (i != null) {
                        C country = null;

                        if (idLayer.contains(i)) {

                            country = idCountry.getChild(i);

                        } else {

                            CountryData data = countryDataMap.get(i);
                            if (data != null) {

                                country = createCountry(data);

                                idLayer.add(i);
                                countryLayer.add(country);
                                idCountry.link(i, country);

                            } else {
                                System.err.println("Country data: Id " + i + " in raster could not found in country data table " + i);
                            }
                        }

                        if (country != null) {
                            TwoDLocation l = space.getElementAt(x, y);
                            countries.link(country, l);
                        }
                    }
                }

            }


            // Built from the countries actually created, so table rows whose id never appears in
            // the raster get no FIPS entry.
            MutableLayer<FipsCode> fipsLayer = new SimpleLayer<FipsCode>(FipsCode.class);
            fipsCountry = new SimpleOneToOneConfiguration<FipsCode, C>(fipsLayer, countryLayer);
            for (C country : countries.getLayer().orderedIterator()) {

                CountryData data = country.getData();

                FipsCode code = data.getFipsCode();

                fipsLayer.add(code);

                fipsCountry.link(code, country);
            }


        } catch (IOException e) {
            e.printStackTrace();
        }

        try {

            // Topology over the country layer; only country pairs found in the matrix receive a
            // distance below.
            SimpleTopology<C> topology = new SimpleTopology<C>(countries.getLayer(), 200.0);

            // This table has no header row and is split on single spaces. findCowCode expects the
            // COW number in column 0 and the abbreviation in column 1.
            DataModel table = DataHelper.load(new PerfectDataReader(new BufferedReader(new InputStreamReader(mindistcountries.openStream())), ' ', false, false, "String"));
            table = new SimpleDataModel(new AutoTypeDataModel(table));


            // The matrix has a header row whose column names are country abbreviations. Column 0
            // of each row holds that row's abbreviation, and the distances start at column 1.
            DataModel matrix = DataHelper.load(new PerfectDataReader(new BufferedReader(new InputStreamReader(mindistmatrix.openStream())), ' ', true, false, "String"));
            matrix = new SimpleDataModel(new AutoTypeDataModel(matrix));


            for (int r = 0; r < matrix.getRowCount(); r++) {
                String abbreviation = (String) matrix.getObject(r, 0);

                // A missing abbreviation gives null. findCountry(null) then matches nothing, and
                // the row is reported at the else branch below.
                Integer cow1 = findCowCode(table, abbreviation);


                C country1 = findCountry(cow1);
                if (country1 != null) {
                    // Only the lower triangle of the distance matrix is read
                    for (int c = 1; c < matrix.getColumnCount() && c <= r; c++) {

                        // For row r, columns 1 through r are read: row 0 reads none, row 2 reads
                        // columns 1 and 2. Cells that are not available are skipped.
                        String abbr2 = (String) matrix.getColumnName(c);

                        Integer cow2 = findCowCode(table, abbr2);


                        C country2 = findCountry(cow2);

                        if (country2 != null) {

                            if (matrix.isAvailable(r, c)) {
                                double distance = ((Number) matrix.getObject(r, c)).doubleValue();
                                topology.setDistance(country1, country2, distance);
                            }

                        }
                    }

                    // Reassigned with the same topology for each resolved row, so it stays null
                    // only if no row matched a country.
                    countryTopology = topology;

                } else {
                    System.err.println("Mindist data: Could not find country with abbrevation " + abbreviation + "(" + cow1 + ")");
                }
            }

        } catch (IOException e) {
            e.printStackTrace();
        }

    }


    /**
     * Mirrors the country raster pass. Region records keyed by their VALUE id are created on first
     * sight of that id in the region raster and linked to the space location with the same x and
     * y. It therefore needs space from loadCountries and a region raster of the same dimensions.
     */
    private void loadRegions() {
        try {

            Map<Integer, RegionData> regionDataMap = new HashMap<Integer, RegionData>();

            DataModel regionData = DataHelper.load(new PerfectDataReader(new BufferedReader(new InputStreamReader(regiontable.openStream())), '\t', true, false, "String"));
            regionData = new SimpleDataModel(new AutoTypeDataModel(regionData));

            int idIndex = regionData.getColumnIndex("VALUE");
            int gmiIndex = regionData.getColumnIndex("GMI_ADMIN");
            int nameIndex = regionData.getColumnIndex("ADMIN_NAME");

            for (int row = 0; row < regionData.getRowCount(); row++) {

                // The id column is read through Number, so any numeric typing of VALUE is
                // accepted.
                Integer id = ((Number) regionData.getObject(row, idIndex)).intValue();
                String gmi = (String) regionData.getObject(row, gmiIndex);
                String name = (String) regionData.getObject(row, nameIndex);

                RegionData data = new RegionData(id, gmi, name);
                regionDataMap.put(id, data);
            }


            IntegerRaster regionsRaster = new IntegerRaster(this.regionFilename);
            regions = new SimpleOneToManyMapping<R, TwoDLocation>(regionLayer, space);
            MutableLayer<Integer> idLayer = new SimpleLayer<Integer>(Integer.class);
            MutableOneToOneConfiguration<Integer, R> idRegion = new SimpleOneToOneConfiguration<Integer, R>(idLayer, regionLayer);

            for (int x = 0; x < regionsRaster.getWorldSizeX(); x++) {
                for (int y = 0; y < regionsRaster.getWorldSizeY(); y++) {

                    Integer i = regionsRaster.get(x, y);


                    if (i != null) {
                        R region = null;

                        // A region id seen before reuses its region, so each region is linked to
                        // all of its cells.
                        if (idLayer.contains(i)) {

                            region = idRegion.getChild(i);

                        } else {

                            RegionData data = regionDataMap.get(i);
                            if (data != null) {

                                region = createRegion(data);

                                idLayer.add(i);
                                regionLayer.add(region);
                                idRegion.link(i, region);

                            } else {
                                // As with countries, an unknown id is reported once for every cell
                                // that carries it.
                                System.err.println("Region data: Id " + i + " in raster could not found in country data table " + i);
                            }
                        }

                        if (region != null) {
                            TwoDLocation l = space.getElementAt(x, y);
                            regions.link(region, l);
                        }
                    }
                }

            }


        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Linear scan comparing column 1 to the abbreviation and returning column 0 of the first
     * match, or null if none. The cast assumes column 0 was typed as Integer.
     */
    private Integer findCowCode(DataModel table, String abbrevitation) {
        for (int r = 0; r < table.getRowCount(); r++) {
            if (abbrevitation.equals(table.getObject(r, 1))) {
                return (Integer) table.getObject(r, 0);
            }
        }

        return null;
    }

    /**
     * Linear scan over countries returning the first one whose COW code equals the argument.
     * Countries without COW data are skipped, and a null argument matches none. Called once per
     * matrix cell, so the distance load grows with matrix size times country count.
     */
    private C findCountry(Integer cowCode) {

        for (C c : countries.getLayer().orderedIterator()) {

            CowCountryData cowCountryData = c.getData().getCowCountryData();

            if (cowCountryData != null) {
                if (cowCountryData.getCowCode().getCode().equals(cowCode)) {
                    return c;
                }
            }
        }

        return null;

    }


    /**
     * Reads the mappings and configurations from buildModel, so it must run after a build. It adds
     * table and tree tabs, a 2D map and, when the native Java 3D libraries load, a 3D view.
     */
    public void buildUI(VisualSimulator simulator) {

        // Two tabs share the "Countries" title: a tree of country groups and a table of the
        // country layer.
        simulator.addConfiguration("Countries", new JScrollPane(ViewFactory.createTree(countryGroups)), IconFactory.getTableEditIcon());
        simulator.addConfiguration("Countries", new JScrollPane(ViewFactory.createTable(countryLayer)), IconFactory.getTableEditIcon());
        simulator.addConfiguration("Groups", new JScrollPane(ViewFactory.createTable(groupLayer)), IconFactory.getTableEditIcon());
        simulator.addConfiguration("Regions", new JScrollPane(ViewFactory.createTable(regionLayer)), IconFactory.getTableEditIcon());

        simulator.addConfiguration("Cells", new JScrollPane(ViewFactory.createTable(cellLayer)), IconFactory.getTableEditIcon());


        // One map view over space; renderers are added to it in order: cells, capitals, region
        // borders, then country borders.
        TwoDGridSpaceView spaceView = new TwoDGridSpaceView(space, simulator);

        OneToOneMappingViewRenderer<D> lvr1 = new OneToOneMappingViewRenderer<D>("Cells", getCells(), spaceView);

        // The GDP renderer draws inside the cell mapping renderer, one cell per location.
        lvr1.addRenderer(new GDPRenderer<D>(getCells()));
        spaceView.addRenderer(lvr1);

        OneToOneMappingViewRenderer<E> lvr2 = new OneToOneMappingViewRenderer<E>("Capitals", getCapitals(), spaceView);
        lvr2.addRenderer(new CapitalRenderer());
        spaceView.addRenderer(lvr2);


        // Region borders in light gray are added before country borders in black.
        spaceView.addRenderer(new BordersViewRenderer(spaceView, regions, Color.lightGray));

        spaceView.addRenderer(new BordersViewRenderer(spaceView, countries, Color.black));


        simulator.addSpace("Space", new AspectJPanel(spaceView), IconFactory.getMapIcon());


        try {

            view3DPanel = new View3DPanel<D, E>(1024, 768);
            // the overlay's tick is the run's time, shown whether or not the view was showing
            SimpleElevationModel terrain = new SimpleElevationModel(this, space, cells);
            // The elevation model is built from the same space and cells and is passed both to the
            // panel and to the GeosimModel.
            view3DPanel.load(terrain, new GeosimModel<D, E>(this, space, cells, capitals, terrain, simulator.getCurrentTime()));
            view3DPanel.setRendering(true);

            simulator.addSpace("3D", view3DPanel, IconFactory.getMapIcon());
        } catch (UnsatisfiedLinkError e) {
            // UnsatisfiedLinkError is raised when the native Java 3D libraries are missing. The 3D
            // tab is then not added and the rest of the UI still works.
            System.out.println("Java 3D not available");
        }

    }

    /**
     * Refreshes only the 3D view; the 2D view and the model data are not changed here.
     */
    @Override
    public void step(Simulator simulator) {

        if (view3DPanel != null)
            view3DPanel.update();

    }

    /**
     * The getters below return what the last buildModel assigned, and null before any build.
     */
    @Override
    public OneToOneMapping<D, TwoDLocation> getCells() {
        return cells;
    }


    @Override
    public OneToManyMapping<C, TwoDLocation> getCountries() {
        return countries;
    }

    public OneToOneMapping<E, TwoDLocation> getCapitals() {
        return capitals;
    }

    public OneToOneConfiguration<C, E> getCountryCapital() {
        return countryCapital;
    }

    public Mapping<I, TwoDLocation> getIdentities() {
        return identities;
    }

    @Override
    public SimpleConfiguration<C, I> getCountryIdentities() {
        return countryIdentities;
    }

    @Override
    public SimpleOneToManyConfiguration<C, G> getCountryGroups() {
        return countryGroups;
    }

    public OneToManyConfiguration<I, G> getIdentityGroups() {
        return identityGroups;
    }

    public Mapping<G, TwoDLocation> getGroups() {
        return groups;
    }

    @Override
    public OneToManyMapping<R, TwoDLocation> getRegions() {
        return regions;
    }

    @Override
    public GeoTwoDSpace getSpace() {
        return space;
    }

    public Topology<C> getCountryTopology() {
        return countryTopology;
    }

    /**
     * Same object for the model's lifetime, since it is created with the model.
     */
    public SingleSelection<TwoDLocation> getProbing() {
        return probing;
    }

    public SingleSelection<TwoDLocation> getSelection() {
        return selection;
    }

    /**
     * Key for countryGroupDataMap. Being a non-static inner class, each instance holds a reference
     * to the enclosing model.
     */
    private class Pair<A, B> {

        private final A first;
        private final B second;

        public Pair(A first, B second) {
            this.first = first;
            this.second = second;
        }

        /**
         * Equal when both components are equal or both are null. The getClass test means only Pair
         * instances compare equal.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            Pair pair = (Pair) o;

            if (first != null ? !first.equals(pair.first) : pair.first != null) return false;
            if (second != null ? !second.equals(pair.second) : pair.second != null) return false;

            return true;
        }

        /**
         * Combines the two hashes as 29 times the first plus the second, with null counting as 0.
         * For example, Pair(null, 5) hashes to 5, since Integer 5 hashes to 5.
         */
        @Override
        public int hashCode() {
            int result = first != null ? first.hashCode() : 0;
            result = 29 * result + (second != null ? second.hashCode() : 0);
            return result;
        }
    }
}
