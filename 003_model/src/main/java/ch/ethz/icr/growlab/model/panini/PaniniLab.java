/*
 * Defines the parameters, output variables, batch runs and visual layout of the sticker-collecting
 * simulation, and creates a PaniniModel from them. The model reads the parameters, numFinished and
 * numCollectors through its lab field. The anonymous variables compute their values by scanning
 * model.agents whenever a collector asks for them. setup sends batch results to a file when a run
 * finishes, and buildUI gives interactive runs charts, a table and a space view.
 */
package ch.ethz.icr.growlab.model.panini;

import ch.ethz.icr.growlab.collector.Collector;
import ch.ethz.icr.growlab.collector.FileCollector;
import ch.ethz.icr.growlab.collector.TableModelCollector;
import ch.ethz.icr.growlab.collector.XYSeriesCollector;
import ch.ethz.icr.growlab.lab.AbstractLab;
import ch.ethz.icr.growlab.parameter.BooleanParameter;
import ch.ethz.icr.growlab.parameter.DoubleParameter;
import ch.ethz.icr.growlab.parameter.IntegerParameter;
import ch.ethz.icr.growlab.parameter.Parameter;
import ch.ethz.icr.growlab.parameter.SimpleParametersSetters;
import ch.ethz.icr.growlab.resources.IconFactory;
import ch.ethz.icr.growlab.simulator.Simulator;
import ch.ethz.icr.growlab.simulator.SimulatorFactory;
import ch.ethz.icr.growlab.simulator.VisualSimulator;
import ch.ethz.icr.growlab.space.twod.TwoDSpaceFactory;
import ch.ethz.icr.growlab.swing.AspectJPanel;
import ch.ethz.icr.growlab.variable.DoubleVariable;
import ch.ethz.icr.growlab.variable.IntegerVariable;
import ch.ethz.icr.growlab.variable.Variable;
import ch.ethz.icr.growlab.view.ElementRenderer;
import ch.ethz.icr.growlab.view.NeighborhoodViewRenderer;
import ch.ethz.icr.growlab.view.OneToOneMappingViewRenderer;
import ch.ethz.icr.growlab.view.TwoDSpaceView;
import ch.ethz.icr.growlab.view.ViewFactory;

import java.io.File;

import javax.swing.JScrollPane;

import org.jfree.chart.ChartPanel;

/**
 * The lab for the panini sticker simulation
 * 
 */
public class PaniniLab extends AbstractLab<PaniniModel> {

	TwoDSpaceFactory.Parameters spaceParameters=new TwoDSpaceFactory.Parameters();
	IntegerParameter numStickers;
	IntegerParameter numInPack;
	BooleanParameter stopTwentyMissing;
	IntegerParameter seed;
	DoubleParameter costPerPack;

	/**
	 * Reports the running sum kept by the model, which grows by costPerPack for every pack created
	 * across all collectors.
	 */
	DoubleVariable<PaniniModel> totalCost=new DoubleVariable<PaniniModel>("totalCost", "Total cost") {
		@Override
		public Double getValue(PaniniModel model) {
			return new Double(model.totalCost);
		}

	};

	IntegerVariable<PaniniModel> numFinished=new IntegerVariable<PaniniModel>("numFinished", "Number of finished collectors") {
		@Override
		public Integer getValue(PaniniModel model) {
			int result=0;
			for (Agent c:model.agents.orderedIterator()) {
				if (c.isFinished()) {
					result++;

				}
			}
			return result;
		}
	};

	IntegerVariable<PaniniModel> numDoubles=new IntegerVariable<PaniniModel>("numDoubles", "Number of doubles across collectors") {
		@Override
		public Integer getValue(PaniniModel model) {
			int result=0;
			for (Agent c:model.agents.orderedIterator()) {
				result+=c.getNumDoubles();
			}
			return result;
		}
	};

	/**
	 * numCollectors is declared further down. The anonymous class reads it only when getValue
	 * runs, after construction has assigned it. With 45 of 225 collectors finished, this gives
	 * 0.2.
	 */
	DoubleVariable<PaniniModel> ratioFinished=new DoubleVariable<PaniniModel>("ratioFinished", "Ratio Finished") {
		@Override
		public Double getValue(PaniniModel model) {
			return numFinished.getValue(model)/(double)numCollectors.getValue(model);
		}
	};

	DoubleVariable<PaniniModel> ratioDoubles=new DoubleVariable<PaniniModel>("ratioDoubles", "Ratio Doubles") {
		@Override
		public Double getValue(PaniniModel model) {
			// Doubles per collector, not per sticker: 450 spare copies among 225 collectors gives
			// 2.0.
			return numDoubles.getValue(model)/(double)numCollectors.getValue(model);
		}
	};

	DoubleVariable<PaniniModel> averageCost=new DoubleVariable<PaniniModel>("averageCost", "Average cost") {
		@Override
		public Double getValue(PaniniModel model) {
			double result=0;
			for (Agent c:model.agents.orderedIterator()) {
				result+=c.getMoneySpent();
			}
			// Each collector's moneySpent grows by the same costPerPack that is charged to
			// totalCost, so this tracks totalCost divided by the collector count. With no
			// collectors, 0/0 gives NaN.
			return result/(double)model.agents.getNumElements();
		}
	};

	DoubleVariable<PaniniModel> averageTimeSteps=new DoubleVariable<PaniniModel>("averageTimeSteps", "Average number of time steps") {
		@Override
		public Double getValue(PaniniModel model) {
			// Only finished collectors are summed, since timeSteps stays NaN until then. The 0.0
			// fallback keeps the average defined before anyone finishes.
			double result=0;
			for (Agent c:model.agents.orderedIterator()) {
				if (c.isFinished()) {
					result+=c.getTimeSteps();
				}
			}
			int count=numFinished.getValue(model);
			if (count>0) return result/(double)count;
			else return 0.0;
		}
	};

	IntegerVariable<PaniniModel> numCollectors=new IntegerVariable<PaniniModel>("numCollectors", "Number of collectors") {
		@Override
		public Integer getValue(PaniniModel model) {
			return model.agents.getNumElements();
		};
	};

	public PaniniLab() {
		// Defaults for interactive use are a 15 by 15 grid with a Moore neighborhood of radius 2.
		// The model creates one collector per space element, so the world size sets the
		// population.
		spaceParameters.worldSizeX.setDefaultValue(15);
		spaceParameters.worldSizeY.setDefaultValue(15);
		spaceParameters.topology.setDefaultValue(TwoDSpaceFactory.Topology.Grid);
		spaceParameters.neighborhood.setDefaultValue(TwoDSpaceFactory.Neighborhood.Moore);
		spaceParameters.radius.setDefaultValue(2);

		numStickers=new IntegerParameter("numStickers", "Number of stickers in album", 597);
		numInPack=new IntegerParameter("numInPack", "Number of stickers per pack", 5);
		stopTwentyMissing=new BooleanParameter("stopTwentyMissing", "Stop when 20 missing?", Boolean.FALSE);
		seed=new IntegerParameter("seed", "Random seed", 1);
		costPerPack=new DoubleParameter("costPerPack", "Cost per pack", 0.9);

		addParameters(new Parameter<?>[]{this.seed,this.costPerPack,this.numStickers,this.numInPack,this.stopTwentyMissing});
		addParameters(spaceParameters);

		// Batch runs cover seeds 1 to 1000 for each of these three topologies, 3000 runs in all.
		// Each run sets only seed and topology, and the default Grid is not among them.
		TwoDSpaceFactory.Topology[] topologies=new TwoDSpaceFactory.Topology[] {
				TwoDSpaceFactory.Topology.Jail, TwoDSpaceFactory.Topology.Torus, TwoDSpaceFactory.Topology.Soup
		};
		for (TwoDSpaceFactory.Topology topology:topologies) {
			for (int seed=1;seed<=1000;seed++) {
				SimpleParametersSetters run=new SimpleParametersSetters();
				run.addParameter(this.seed, seed);
				run.addParameter(spaceParameters.topology, topology);
				addRun(run);
			}
		}
	}

	public String getName() {
		return "PaniniModel";
	}

	@Override
	public PaniniModel createModel() {
		return new PaniniModel(this);
	}

	public void setup(Simulator simulator) {
		// Evaluated when a run finishes. Seed and topology identify the run next to its averages,
		// total cost, time reached and final finished and doubles counts. The relative path
		// resolves against the working directory.
		simulator.setFinishCollectors(new Collector[] {
				new FileCollector(new File("panini.txt"),
						new Variable<?, ?>[] {seed,spaceParameters.topology,averageCost,averageTimeSteps,totalCost,currentTime,numFinished,numDoubles})
		});
	}

	@Override
	public void buildUI(PaniniModel model, VisualSimulator simulator) {
		// The same collector array is passed for start and step, so charts and table get a point
		// for the initial state and one after every step.
		XYSeriesCollector totalCostCollection=new XYSeriesCollector("Total Cost", totalCost);
		XYSeriesCollector numFinishedCollection=new XYSeriesCollector("Proportion Finished", ratioFinished);
		XYSeriesCollector numDoublesCollection=new XYSeriesCollector("Average Doubles", ratioDoubles);
		TableModelCollector tableCollector=new TableModelCollector(new Variable<?, ?>[] {averageCost,averageTimeSteps,totalCost,currentTime,ratioDoubles,ratioFinished});
		Collector[] collectors=new Collector[] {totalCostCollection, numFinishedCollection, numDoublesCollection, tableCollector};
		simulator.setStartCollectors(collectors);
		simulator.setStepCollectors(collectors);

		JScrollPane table=new JScrollPane(ViewFactory.createTable(model.agents));
		simulator.addConfiguration("Population", table, IconFactory.getTableEditIcon());

		TwoDSpaceView spaceView=ViewFactory.createTwoDSpaceView(model.space,simulator);
		// Both renderers take the album size as their maximum. Doubles shading reaches black at
		// that many spares, and the agent dot's gray spans the whole missing range.
		spaceView.addRenderer(new OneToOneMappingViewRenderer("Background", model.mapping, spaceView, new ElementRenderer[] {
				new NumberOfDoublesRenderer(numStickers.getValue(model))
		}));
		spaceView.addRenderer(new NeighborhoodViewRenderer(spaceView));
		spaceView.addRenderer(new OneToOneMappingViewRenderer("Agents", model.mapping, spaceView, new ElementRenderer[] {
				new AgentRenderer(numStickers.getValue(model))
		}));
		simulator.addSpace("Space", new AspectJPanel(spaceView), IconFactory.getMapIcon());
		simulator.addProcess("Total Cost", new ChartPanel(ViewFactory.createTimeSeriesChart(totalCostCollection)), IconFactory.getChartCurveIcon());
		// The fixed 0..1 axis fits ratioFinished, which is a fraction of collectors.
		simulator.addProcess("Finished", new ChartPanel(ViewFactory.createTimeSeriesChart(numFinishedCollection, 0.0,1.0)), IconFactory.getChartCurveIcon());
		simulator.addProcess("Average Doubles", new ChartPanel(ViewFactory.createTimeSeriesChart(numDoublesCollection)), IconFactory.getChartCurveIcon());
		simulator.addProcess("Table", new JScrollPane(ViewFactory.createTable(tableCollector)), IconFactory.getChartCurveIcon());
	}

	public static void main(String[] args) {
		SimulatorFactory.createSimulator(new PaniniLab(), args).setup();
	}

}
