/*
 * Runs the conflict simulation over countries and their groups. The constructor loads the dyads
 * table and finds its columns. buildModel seeds the random source, hands each country its groups
 * and builds a processor around one ConflictProcess, and each step runs that processor over the
 * country layer before the base step. For each country the process either replays conflict starts
 * and ends from the table (Real) or draws them at random from group values and lab probabilities
 * (Model). Every change is applied as an intention through the simulator and then recorded.
 */
package ch.ethz.icr.growlab.model.gcw;

import cern.jet.random.engine.MersenneTwister;

import ch.ethz.icr.growlab.model.Model;
import ch.ethz.icr.growlab.model.geomodel.AbstractCapital;
import ch.ethz.icr.growlab.model.geomodel.AbstractCell;
import ch.ethz.icr.growlab.model.geomodel.AbstractGeoModel;
import ch.ethz.icr.growlab.model.geomodel.AbstractIdentity;
import ch.ethz.icr.growlab.model.geomodel.AbstractRegion;
import ch.ethz.icr.growlab.model.geomodel.Capital;
import ch.ethz.icr.growlab.model.geomodel.CapitalData;
import ch.ethz.icr.growlab.model.geomodel.Cell;
import ch.ethz.icr.growlab.model.geomodel.CellData;
import ch.ethz.icr.growlab.model.geomodel.CountryData;
import ch.ethz.icr.growlab.model.geomodel.GroupData;
import ch.ethz.icr.growlab.model.geomodel.Identity;
import ch.ethz.icr.growlab.model.geomodel.IdentityData;
import ch.ethz.icr.growlab.model.geomodel.Region;
import ch.ethz.icr.growlab.model.geomodel.RegionData;
import ch.ethz.icr.growlab.process.AbstractIntention;
import ch.ethz.icr.growlab.process.Intention;
import ch.ethz.icr.growlab.process.Process;
import ch.ethz.icr.growlab.process.Processor;
import ch.ethz.icr.growlab.process.ProcessorFactory;
import ch.ethz.icr.growlab.random.UniformDistribution;
import ch.ethz.icr.growlab.simulator.Simulator;

import com.daltevex.data.AutoTypeDataModel;
import com.daltevex.data.DataHelper;
import com.daltevex.data.DataModel;
import com.daltevex.data.SimpleDataModel;
import com.daltevex.data.reader.PerfectDataReader;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;

public class GCWModel extends AbstractGeoModel<GCWCountry, Cell, Capital, Identity, SimpleGCWGroup, Region> {
    GCWLab lab;

    /**
     * Real replays the dyads table, and Model draws conflict starts and ends at random.
     */
    static enum Type {Real, Model}

    private UniformDistribution random = null;
    Processor<GCWCountry> processor;

    private DataModel dyadsDataModel;
    int countryColumn;
    int groupColumn;
    int timeColumn;
    int inConflictColumn;

    /**
     * Set to each new intention just before it is applied and recorded, so it keeps the last one
     * after a step.
     */
    protected ConflictIntention currentAction;


    public GCWModel(GCWLab lab) {
        super(GCWCountry.class, Cell.class, Capital.class, Identity.class, SimpleGCWGroup.class, Region.class);

        this.lab = lab;


        try {
            // The table is read tab-separated from a resource beside this class. On IOException
            // the stack trace is printed, and the table and the column indices stay unset.
            URL dyadsUrl = GCWModel.class.getResource("data/dyads.txt");
            dyadsDataModel = new SimpleDataModel(new AutoTypeDataModel(DataHelper.load(new PerfectDataReader(new BufferedReader(new InputStreamReader(dyadsUrl.openStream())), '\t', true, false, "String"))));

            countryColumn = dyadsDataModel.getColumnIndex("cow");
            groupColumn = dyadsDataModel.getColumnIndex("group");
            timeColumn = dyadsDataModel.getColumnIndex("BCRYEAR");
            inConflictColumn = dyadsDataModel.getColumnIndex("ethinc05d");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void buildModel(Simulator simulator) {
        super.buildModel(simulator);
        // A fixed seed from the lab makes the random draws repeat from run to run.
        random = new UniformDistribution(new MersenneTwister(((Integer) lab.seed.getValue(this)).intValue()));

        // Countries learn their groups here, before any measure or process reads them, and
        // GCWCountry.addGroup ignores repeats.
        for (GCWCountry country : getCountryGroups().getParents()) {
            for (SimpleGCWGroup group : getCountryGroups().getChildren(country)) {
                country.addGroup(group);
            }
        }

        // The processor gets the same random source that the process reads through getRandom.
        processor = ProcessorFactory.createProcessor(
                lab.processorParameters,
                this,
                random,
                new Process[]{new ConflictProcess()});
    }

    @Override
    public void step(Simulator simulator) {
        // Conflict changes for this step are applied before the base step runs.
        processor.process(simulator, countryLayer);
        super.step(simulator);
    }

    /**
     * Inside the anonymous intention below, this refers to the intention, so getSelf supplies the
     * model to pass on.
     */
    public Model getSelf() {
        return this;
    }

    public class ConflictProcess implements Process<GCWCountry> {

        public ConflictProcess() {
        }

        public Intention getIntention(final Simulator simulator, final GCWCountry country) {
            return new AbstractIntention() {
                public void doit() {
                    // The mode is read each time the intention runs.
                    switch ((GCWModel.Type) lab.simulationType.getValue(getSelf())) {
                        case Real:
                            for (SimpleGCWGroup group : getCountryGroups().getChildren(country)) {
                                boolean inConflict = false;
                                // Scans every table row for one that matches the group's id, the
                                // current time truncated to a whole number, and the country's COW
                                // code compared as text. The first row matching all three decides,
                                // and an ethinc05d value above zero means conflict. A group with
                                // no matching row counts as not in conflict.
                                for (int row = 0; row < dyadsDataModel.getRowCount(); row++) {
                                    if (group.getId().intValue() == ((Number) dyadsDataModel.getObject(row, groupColumn)).intValue()) {
                                        if (((Double) lab.getCurrentTime().getValue(getSelf())).intValue() == ((Number) dyadsDataModel.getObject(row, timeColumn)).intValue()) {
                                            if (country.getCOW() != null && (country.getCOW().equals(dyadsDataModel.getObject(row, countryColumn).toString()))) {
                                                Integer c = (Integer) dyadsDataModel.getObject(row, inConflictColumn);
                                                if (c != null && c > 0) {
                                                    inConflict = true;
                                                }
                                                break;
                                            }
                                        }
                                    }
                                }

                                // Only a change of state produces an intention: a group entering
                                // conflict gets a start, one leaving conflict gets an end, and a
                                // group already matching the table is left alone.
                                if (!group.isInConflict() && inConflict) {
                                    currentAction = new StartConflictIntention(simulator, getSelf(), country, group);
                                    simulator.doit(currentAction);
                                    lab.startStopCollector.record(getSelf(), simulator);
                                } else if (group.isInConflict() && !inConflict) {
                                    currentAction = new EndConflictIntention(simulator, getSelf(), country, group);
                                    simulator.doit(currentAction);
                                    lab.startStopCollector.record(getSelf(), simulator);
                                }
                            }
                            break;
                        case Model:
                            for (SimpleGCWGroup group : getCountryGroups().getChildren(country)) {
                                // EGIP groups never start a conflict in this mode. Other groups
                                // start with probability s × probAttack, so s = 0.4 and probAttack
                                // = 0.5 give 0.2, and a null s means no start.
                                if (!group.isInConflict()) {
                                    if (!group.isEgip()) {
                                        double random = getRandom().nextDouble();
                                        Double s = group.getS();
                                        if (s != null && random < s * ((Double) lab.probAttack.getValue(getSelf()))) {
                                            currentAction = new StartConflictIntention(simulator, getSelf(), country, group);
                                            simulator.doit(currentAction);
                                            lab.startStopCollector.record(getSelf(), simulator);
                                        }
                                    }
                                } else {
                                    double random = getRandom().nextDouble();
                                    // A group in conflict ends with probability (1 − s) ×
                                    // probStop, so s = 0.4 and probStop = 0.5 give 0.3.
                                    if (random < (1 - group.getS()) * ((Double) lab.probStop.getValue(getSelf()))) {
                                        currentAction = new EndConflictIntention(simulator, getSelf(), country, group);
                                        simulator.doit(currentAction);
                                        lab.startStopCollector.record(getSelf(), simulator);
                                    }
                                }
                            }
                            break;
                    }
                }
            };
        }
    }

    public UniformDistribution getRandom() {
        return random;
    }

    /**
     * These factory methods supply the concrete types the geomodel builds, and each group is also
     * given this model.
     */
    public GCWCountry createCountry(CountryData countryData) {
        return new GCWCountry(countryData);
    }

    public Cell createCell(CellData data) {
        return new AbstractCell(data);
    }

    public Capital createCapital(CapitalData data) {
        return new AbstractCapital(data);
    }

    public Identity createIdentity(IdentityData data) {
        return new AbstractIdentity(data);
    }

    public SimpleGCWGroup createGroup(GroupData data) {
        return new SimpleGCWGroup(data, this);
    }

    public Region createRegion(RegionData data) {
        return new AbstractRegion(data);
    }
}
