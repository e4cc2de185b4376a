/*
 * Sets up the genetic IPD lab: six parameters, a new model for each run, and a user interface
 * built by buildUI. The interface has a table, the player map and two line charts. The table
 * collector records currentTime and the model's cooperation and average payoff at the start and
 * after each step. The two charts draw instead from series collections held by the model, so no
 * collector is set for them here.
 */
package ch.ethz.icr.growlab.model.ipd;

import ch.ethz.icr.growlab.collector.Collector;
import ch.ethz.icr.growlab.collector.TableModelCollector;
import ch.ethz.icr.growlab.lab.AbstractLab;
import ch.ethz.icr.growlab.parameter.DoubleParameter;
import ch.ethz.icr.growlab.parameter.IntegerParameter;
import ch.ethz.icr.growlab.parameter.Parameter;
import ch.ethz.icr.growlab.resources.IconFactory;
import ch.ethz.icr.growlab.simulator.SimulatorFactory;
import ch.ethz.icr.growlab.simulator.VisualSimulator;
import ch.ethz.icr.growlab.swing.AspectJPanel;
import ch.ethz.icr.growlab.swing.ExtendedChartPanel;
import ch.ethz.icr.growlab.view.OneToOneMappingViewRenderer;
import ch.ethz.icr.growlab.view.TwoDSpaceView;
import ch.ethz.icr.growlab.view.ViewFactory;

import javax.swing.JScrollPane;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.plot.PlotOrientation;

/**
 * Lab of the iterated prisoner's dilemma with genetic strategies: players on a square world play
 * their neighbours and breed their strategies by crossover and mutation.
 */
public class IPDLab extends AbstractLab<IpdModel> {

  final IntegerParameter seed = new IntegerParameter("seed", "Random seed", 1);
  /**
   * 16 gives a world of 16 by 16 cells.
   */
  final IntegerParameter worldSize = new IntegerParameter("worldSize", "World size", 16);
  final IntegerParameter maxIter = new IntegerParameter("maxIter", "Number of iteration cycles", 4);
  final DoubleParameter crossover = new DoubleParameter("crossover",
      "Probability of crossover with the best partner", 0.1);
  /**
   * This is an expected count per strategy, not a per-gene probability: 0.1 means on average one
   * flipped gene per ten strategies.
   */
  final DoubleParameter mutation = new DoubleParameter("mutation",
      "Expected number of flipped genes per strategy", 0.1);

  public IPDLab() {
    // The default is set before the parameter is registered, so 1000 is its starting value.
    stoppingTime.setDefaultValue(1000.0);
    addParameters(new Parameter<?>[] { stoppingTime, seed, worldSize, maxIter, crossover, mutation });
  }

  public String getName() {
    return "Genetic IPD Model";
  }

  @Override
  public IpdModel createModel() {
    return new IpdModel(this);
  }

  @Override
  public void buildUI(IpdModel model, VisualSimulator simulator) {
    TableModelCollector tableCollector = new TableModelCollector(currentTime, model.cooperation,
        model.averagePayoff);
    // The table is both the start and the step collector, so its first row shows the state before
    // any step.
    simulator.setStartCollectors(new Collector[] { tableCollector });
    simulator.setStepCollectors(new Collector[] { tableCollector });

    TwoDSpaceView spaceView = ViewFactory.createTwoDSpaceView(model.space, simulator);
    OneToOneMappingViewRenderer<Player> players = new OneToOneMappingViewRenderer<Player>("Players",
        model.mapping, spaceView);
    players.addRenderer(new PlayerRenderer(model.mapping));
    spaceView.addRenderer(players);
    simulator.addSpace("Space", new AspectJPanel(spaceView), IconFactory.getMapIcon());

    // IpdModel.step adds a point to the series of both collections after each step
    simulator.addProcess("Cooperation", new ExtendedChartPanel(ChartFactory.createXYLineChart(null,
        "Time", "Cooperation", model.cooperationCollection, PlotOrientation.VERTICAL, true, true,
        false)), IconFactory.getChartCurveIcon());
    // The three booleans of createXYLineChart turn the legend and tooltips on and URLs off.
    simulator.addProcess("Average Payoff", new ExtendedChartPanel(ChartFactory.createXYLineChart(
        null, "Time", "Average Payoff", model.payoffCollection, PlotOrientation.VERTICAL, true,
        true, false)), IconFactory.getChartCurveIcon());
    simulator.addProcess("Table", new JScrollPane(ViewFactory.createTable(tableCollector)),
        IconFactory.getChartCurveIcon());
  }

  public static void main(String[] args) {
    // Builds the simulator from the command-line arguments and starts it with setup.
    SimulatorFactory.createSimulator(new IPDLab(), args).setup();
  }

}
