package ch.ethz.icr.growlab.model.ethnictrust;

import ch.ethz.icr.growlab.collector.Collector;
import ch.ethz.icr.growlab.collector.TableModelCollector;
import ch.ethz.icr.growlab.collector.XYSeriesCollector;
import ch.ethz.icr.growlab.lab.AbstractLab;
import ch.ethz.icr.growlab.parameter.BooleanParameter;
import ch.ethz.icr.growlab.parameter.DoubleParameter;
import ch.ethz.icr.growlab.parameter.IntegerParameter;
import ch.ethz.icr.growlab.parameter.Parameter;
import ch.ethz.icr.growlab.resources.IconFactory;
import ch.ethz.icr.growlab.simulator.SimulatorFactory;
import ch.ethz.icr.growlab.simulator.VisualSimulator;
import ch.ethz.icr.growlab.space.twod.TwoDLocation;
import ch.ethz.icr.growlab.swing.AspectJPanel;
import ch.ethz.icr.growlab.util.OrderedSet;
import ch.ethz.icr.growlab.variable.AbstractVariable;
import ch.ethz.icr.growlab.variable.Variable;
import ch.ethz.icr.growlab.view.ElementRenderer;
import ch.ethz.icr.growlab.view.ElementViewRenderer;
import ch.ethz.icr.growlab.view.TwoDGridSpaceView;
import ch.ethz.icr.growlab.view.ViewFactory;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;

import javax.swing.JScrollPane;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.data.xy.XYSeriesCollection;

/**
 * Lab for the ethnic trust model. It declares the run parameters, exposes the model's trust matrix
 * and transaction outcomes as variables, and builds the grid view, charts and table. The set of
 * charts depends on whether two or three ethnicities are simulated.
 */
public class EthnicTrustLab extends AbstractLab<EthnicTrustModel> {

	// Model parameters
	// seed
	public IntegerParameter seed;
	// world size
	public IntegerParameter worldSize;
	// number of time ticks
	public IntegerParameter stopTime;
	// number of transactions per time tick
	public IntegerParameter transactions;
	// two or three ethnicities
	public IntegerParameter ethnicities;
	// segregation between ethnicities
	public BooleanParameter segregation;
	// size relation ethnicity 1:2
	public DoubleParameter dyad2;
	// size relation ethnicity 1:3
	public DoubleParameter dyad3;
	// individual assessment of trust
	public BooleanParameter individualTrust;
	// lower bound of initial trust
	public DoubleParameter minValTrust;
	// upper bound of initial trust
	public DoubleParameter maxValTrust;
	// shock
	public BooleanParameter shockSociety;
	// shock time
	public IntegerParameter shockTime;
	// shock value
	public DoubleParameter shockValue;
	// statistics collection interval
	public IntegerParameter statsTick;

	// Instantiate the variables
	// trust in society, non-ethnic group
	protected Variable<Double,EthnicTrustModel> trust00 = new AbstractVariable<Double,EthnicTrustModel>(Double.class, "trust00") {
		// Trust is indexed as trust[holder][target]. Row 0 is the non-ethnic group, row 1 the
		// ethnic community, row 2 the out-group and row 3 the third group. Column 0 means society,
		// and the other columns mean the groups in the same order.
		public Double getValue(EthnicTrustModel model) {
			return model.trust[0][0];
		}
	};
	// trust in ethnic community, non-ethnic group
	protected Variable<Double,EthnicTrustModel> trust01 = new AbstractVariable<Double,EthnicTrustModel>(Double.class, "trust01") {
		public Double getValue(EthnicTrustModel model) {
			return model.trust[0][1];
		}
	};
	// trust in out-group, non-ethnic group
	protected Variable<Double,EthnicTrustModel> trust02 = new AbstractVariable<Double,EthnicTrustModel>(Double.class, "trust02") {
		public Double getValue(EthnicTrustModel model) {
			return model.trust[0][2];
		}
	};
	// trust in third group, non-ethnic group
	protected Variable<Double,EthnicTrustModel> trust03 = new AbstractVariable<Double,EthnicTrustModel>(Double.class, "trust03") {
		public Double getValue(EthnicTrustModel model) {
			// return trust in third group if there are three groups
			if (model.getEthnicities()==3) {
				// Column 3 is read only when there are three ethnicities. With two groups the
				// variable reports 0.0 instead.
				return model.trust[0][3];
			} else {
				return 0.0;
			}
		}
	};
	// trust in society, ethnic community
	protected Variable<Double,EthnicTrustModel> trust10 = new AbstractVariable<Double,EthnicTrustModel>(Double.class, "trust10") {
		public Double getValue(EthnicTrustModel model) {
			return model.trust[1][0];
		}
	};
	// trust in out-group, ethnic community
	protected Variable<Double,EthnicTrustModel> trust12 = new AbstractVariable<Double,EthnicTrustModel>(Double.class, "trust12") {
		public Double getValue(EthnicTrustModel model) {
			return model.trust[1][2];
		}
	};
	// trust in third group, ethnic community
	protected Variable<Double,EthnicTrustModel> trust13 = new AbstractVariable<Double,EthnicTrustModel>(Double.class, "trust13") {
		public Double getValue(EthnicTrustModel model) {
			// return trust in third group if there are three groups
			if (model.getEthnicities()==3) {
				return model.trust[1][3];
			} else {
				return 0.0;
			}
		}
	};
	// trust in society, out-group
	protected Variable<Double,EthnicTrustModel> trust20 = new AbstractVariable<Double,EthnicTrustModel>(Double.class, "trust20") {
		public Double getValue(EthnicTrustModel model) {
			return model.trust[2][0];
		}
	};
	// trust in ethnic community, out-group
	protected Variable<Double,EthnicTrustModel> trust21 = new AbstractVariable<Double,EthnicTrustModel>(Double.class, "trust21") {
		public Double getValue(EthnicTrustModel model) {
			return model.trust[2][1];
		}
	};
	// trust in third group, out-group
	protected Variable<Double,EthnicTrustModel> trust23 = new AbstractVariable<Double,EthnicTrustModel>(Double.class, "trust23") {
		public Double getValue(EthnicTrustModel model) {
			// return trust in third group if there are three groups
			if (model.getEthnicities()==3) {
				return model.trust[2][3];
			} else {
				return 0.0;
			}
		}
	};
	// trust in society, third group
	protected Variable<Double,EthnicTrustModel> trust30 = new AbstractVariable<Double,EthnicTrustModel>(Double.class, "trust30") {
		public Double getValue(EthnicTrustModel model) {
			// return trust in society if there are three groups
			if (model.getEthnicities()==3) {
				// Row 3 belongs to the third group, so it is read only when there are three
				// ethnicities. Otherwise the variable reports 0.0.
				return model.trust[3][0];
			} else {
				return 0.0;
			}
		}
	};
	// trust in ethnic community, third group
	protected Variable<Double,EthnicTrustModel> trust31 = new AbstractVariable<Double,EthnicTrustModel>(Double.class, "trust31") {
		public Double getValue(EthnicTrustModel model) {
			// return trust in ethnic community if there are three groups
			if (model.getEthnicities()==3) {
				return model.trust[3][1];
			} else {
				return 0.0;
			}
		}
	};
	// trust in out-group, third group
	protected Variable<Double,EthnicTrustModel> trust32 = new AbstractVariable<Double,EthnicTrustModel>(Double.class, "trust32") {
		public Double getValue(EthnicTrustModel model) {
			// return trust in out-group if there are three groups
			if (model.getEthnicities()==3) {
				return model.trust[3][2];
			} else {
				return 0.0;
			}
		}
	};
	
	// average of avoided transactions
	protected Variable<Double, EthnicTrustModel> avgAvoided = new AbstractVariable<Double, EthnicTrustModel>(Double.class, "avgAvoided") {
		public Double getValue(EthnicTrustModel model) {
			// The value is read straight from the model field each time a collector samples. No
			// averaging is done here.
			return model.avoided;
		}
	};
	
	// average of rejected transactions
	protected Variable<Double, EthnicTrustModel> avgRejected = new AbstractVariable<Double, EthnicTrustModel>(Double.class, "avgRejected") {
		public Double getValue(EthnicTrustModel model) {
			return model.rejected;
		}
	};
	
	// average of cheated transactions
	protected Variable<Double, EthnicTrustModel> avgCheated = new AbstractVariable<Double, EthnicTrustModel>(Double.class, "avgCheated") {
		public Double getValue(EthnicTrustModel model) {
			return model.cheated;
		}
	};
	
	// average of successful transactions
	protected Variable<Double, EthnicTrustModel> avgSucceeded = new AbstractVariable<Double, EthnicTrustModel>(Double.class, "avgSucceeded") {
		public Double getValue(EthnicTrustModel model) {
			return model.succeeded;
		}
	};
	
	/**
	 * Default constructor, initializes the EthnicTrustLab and its parameters.
	 */
	public EthnicTrustLab() {
		// The parameters are created here rather than at their declarations and are then
		// registered in one batch below.
		super();

		// Instantiate the parameters and add them to the lab
		// seed
		seed = new IntegerParameter("seed", "Random seed", 1);
		// world size
		worldSize = new IntegerParameter("worldSize", "World size", 10);
		// stopping time
		stopTime = new IntegerParameter("stopTime",
				"Maximum duration of simulation run", 5000);
		// transactions per tick
		transactions = new IntegerParameter("transactions",
				"Number of transactions per time tick", 10);
		// two or three ethnicities
		ethnicities = new IntegerParameter("ethnicities",
				"Number of ethnicities", 2);
		// segregation between ethnicities
		segregation = new BooleanParameter("segregation",
				"Segregated settlement", false);
		// relation ethnicity EGIP - ethnicity 2
		dyad2 = new DoubleParameter("dyad2",
				"Size relation EGIP - group 2, 1:", 1.0);
		// relation ethnicity EGIP - ethnicity 3
		dyad3 = new DoubleParameter("dyad3",
				"Size relation EGIP - group 3, 1:", 1.0);
		// individual assessment of trust
		individualTrust = new BooleanParameter("individualTrust",
				"Trust between individuals", false);
		// lower bound of initial trust
		minValTrust = new DoubleParameter("minValTrust",
				"Lower bound for trust at t0", 0.4);
		// upper bound of initial trust
		maxValTrust = new DoubleParameter("maxValTrust",
				"Upper bound for trust at t0", 0.8);
		// shock
		shockSociety = new BooleanParameter("shockSociety",
				"Apply shock to entire society", false);
		// time of shock
		shockTime = new IntegerParameter("shockTime",
				"Time of shock", 1000);
		// size of shock
		shockValue = new DoubleParameter("shockValue",
				"Value of shock", -0.1);
		// override default stopping time
		stoppingTime.setDefaultValue(5000.0);
		// statistics collection interval
		statsTick = new IntegerParameter("statsTick",
				"Data collection interval", 100);

		// Only parameters passed to addParameters are registered with the lab. A new field must
		// also be added to this array.
		addParameters(new Parameter<?>[] { 
				seed, 
				worldSize, 
				stoppingTime, 
				transactions, 
				ethnicities, 
				segregation, 
				dyad2, 
				dyad3, 
				individualTrust, 
				minValTrust, 
				maxValTrust,
				shockSociety,
				shockTime,
				shockValue,
				statsTick });
	}// EthnicTrustLab

	public String getName() {
		return "Ethnic Trust";
	}

	/**
	 * The model receives this lab, which gives it access to the parameters declared above.
	 */
	public EthnicTrustModel createModel() {
		return new EthnicTrustModel(this);
	}

	/**
	 * The number of ethnicities is read once, while the UI is built. Which series, charts and
	 * table columns exist is fixed by that value for the whole run.
	 */
	public void buildUI(final EthnicTrustModel model, VisualSimulator simulator) {
		
		// The table inspector
		JScrollPane table = new JScrollPane(ViewFactory.createTable(model.agents));

		// The population table is attached as a configuration view, separate from the process
		// charts added later.
		simulator.addConfiguration("Population", table,
				IconFactory.getTableEditIcon());

		// The Space view
		TwoDGridSpaceView spaceView = new TwoDGridSpaceView(model.space, simulator);

		// The renderer draws one shape per grid location. It does not draw individual agents.
		ElementViewRenderer<TwoDLocation> renderers = new ElementViewRenderer<TwoDLocation>(
				model.space, spaceView);
		renderers.addRenderer(new ElementRenderer<TwoDLocation>() {
			public void draw(TwoDLocation location, Graphics2D g2d, Shape shape) {
				// Several agents may share a location, but they are fetched only so that the first
				// one can be picked.
				OrderedSet<Agent> agents = model.world.getChildren(location);

				Rectangle rectangle = shape.getBounds();
                // Only the first agent at a location is drawn, and the code assumes every location
                // holds at least one agent, since it calls get(0) without a check.
                Agent         agent = (Agent) agents.get(0);
                // get agent's ethnicity (1, 2, or 3)
        		int ethnicity = agent.getEthnicity();
        		
        		// agent is green if trust in society is relatively high, and red if trust in society is relatively low
        		double trust = agent.getTrustSoc();
        		// Trust in society becomes the green channel and the rest becomes red. For
        		// example, trust 0.6 gives green 153 and red 102. The cast truncates toward zero,
        		// and Color accepts only 0 to 255, so trust must stay within 0 to 1 or the
        		// constructor throws.
        		int green = (int) (255 * trust);
        		int red = 255-green;
        		g2d.setColor(new Color(red, green, 0));

        		// The shape is inset by 10% on each side and scaled to 80%, leaving a gap between
        		// neighbouring cells. For example, a 20-pixel cell at x=40 gives x0=42 and width
        		// 16.
        		int x0 = (int) Math.round(rectangle.getX() + rectangle.getWidth() * 0.1);
        		int y0 = (int) Math.round(rectangle.getY() + rectangle.getHeight() * 0.1);
        		int width = (int) Math.round(rectangle.getWidth() * 0.8);
        		int height = (int) Math.round(rectangle.getHeight() * 0.8);

        		// Ethnicity 1 is drawn as a square and 2 as a circle. Any other value, not just 3,
        		// falls through to the triangle.
        		if (ethnicity==1) {
        			g2d.fillRect(x0, y0, width, height);
        			// The black outline is drawn after the fill. The fill colour is set again at
        			// the start of every draw call, so leaving the colour black here does not
        			// affect the next agent.
        			g2d.setColor(Color.black);
        			g2d.drawRect(x0, y0, width, height);
        		} else if (ethnicity==2) {
        			g2d.fillOval(x0, y0, width, height);
        			g2d.setColor(Color.black);
        			g2d.drawOval(x0, y0, width, height);
        		} else {
        			int[] x = new int[3];
        			int[] y = new int[3];
        			// The triangle's apex is at the top centre and its base runs along the bottom
        			// edge of the inset box.
        			x[0] = (int) Math.round(x0 + width * 0.5);
        			y[0] = y0;
        			x[1] = x0;
        			y[1] = y0 + height;
        			x[2] = x0 + width;
        			y[2] = y0 + height;
        			g2d.fillPolygon(x, y, 3);
        			g2d.setColor(Color.black);
        			g2d.drawPolygon(x, y, 3);
        		}
			}// draw 

			public String getName() {
				return "Player";
			}
		});
		// The renderer takes effect only after it is attached to the view, which must happen
		// before the view is wrapped and added.
		spaceView.addRenderer(renderers);

		simulator.addSpace("Society", new AspectJPanel(spaceView),IconFactory.getMapIcon());
		
		// XYSeriesCollectors
		XYSeriesCollector trust00Collection = new XYSeriesCollector(
				"Trust in society", trust00);
		// Several series share labels such as "Trust in society". They are told apart only by the
		// chart they are placed in.
		XYSeriesCollector trust01Collection = new XYSeriesCollector(
				"Trust in EGIP", trust01);
		XYSeriesCollector trust02Collection = new XYSeriesCollector(
				"Trust in scapegoat", trust02);
		XYSeriesCollector avoidedCollection = new XYSeriesCollector(
				"Avoided transactions", avgAvoided);
		XYSeriesCollector rejectedCollection = new XYSeriesCollector(
				"Rejected transactions", avgRejected);
		XYSeriesCollector cheatedCollection = new XYSeriesCollector(
				"Cheated transactions", avgCheated);
		XYSeriesCollector succeededCollection = new XYSeriesCollector(
				"Successful transactions", avgSucceeded);
		XYSeriesCollector trust10Collection = new XYSeriesCollector(
				"Trust in society", trust10);
		XYSeriesCollector trust12Collection = new XYSeriesCollector(
				"Trust in scapegoat", trust12);
		XYSeriesCollector trust20Collection = new XYSeriesCollector(
				"Trust in society", trust20);
		XYSeriesCollector trust21Collection = new XYSeriesCollector(
				"Trust in EGIP", trust21);
		
		// data sets for charts
		
		// trust by society
		XYSeriesCollection socTrustDataset = new XYSeriesCollection();
		// JFreeChart assigns legend entries and default colours by the order series are added, so
		// reordering these calls changes the chart's appearance.
		socTrustDataset.addSeries(trust00Collection.getSeries());
		socTrustDataset.addSeries(trust01Collection.getSeries());
		socTrustDataset.addSeries(trust02Collection.getSeries());
		
		// share of transactions
		XYSeriesCollection transactionDataset = new XYSeriesCollection();
		transactionDataset.addSeries(avoidedCollection.getSeries());
		transactionDataset.addSeries(rejectedCollection.getSeries());
		transactionDataset.addSeries(cheatedCollection.getSeries());
		transactionDataset.addSeries(succeededCollection.getSeries());
		
		// trust by EGIP
		XYSeriesCollection egipTrustDataset = new XYSeriesCollection();
		egipTrustDataset.addSeries(trust10Collection.getSeries());
		egipTrustDataset.addSeries(trust12Collection.getSeries());
		
		// trust by scapegoat
		XYSeriesCollection scapegoatTrustDataset = new XYSeriesCollection();
		scapegoatTrustDataset.addSeries(trust20Collection.getSeries());
		scapegoatTrustDataset.addSeries(trust21Collection.getSeries());
		
		// This chart stays null unless there are three ethnicities. The chart is added only under
		// the same three-group check, so it is never wrapped in a panel while null.
		JFreeChart otherTrustChart = null;
		TableModelCollector tableModelCollector;
		
		// if there are three ethnic groups, add the extra series
		if (model.getEthnicities()==3) {
			// trust by society
			XYSeriesCollector trust03Collection = new XYSeriesCollector("Trust in other group", trust03);
			socTrustDataset.addSeries(trust03Collection.getSeries());
			
			// trust by EGIP
			XYSeriesCollector trust13Collection = new XYSeriesCollector("Trust in other group", trust13);
			egipTrustDataset.addSeries(trust13Collection.getSeries());
			
			// trust by scapegoat
			XYSeriesCollector trust23Collection = new XYSeriesCollector("Trust in other group", trust23);
			scapegoatTrustDataset.addSeries(trust23Collection.getSeries());
			
			// trust by other group
			XYSeriesCollector trust30Collection = new XYSeriesCollector("Trust in society", trust30);
			XYSeriesCollector trust31Collection = new XYSeriesCollector("Trust in EGIP", trust31);
			XYSeriesCollector trust32Collection = new XYSeriesCollector("Trust in scapegoat", trust32);
			
			XYSeriesCollection otherTrustDataset = new XYSeriesCollection();
			otherTrustDataset.addSeries(trust30Collection.getSeries());
			otherTrustDataset.addSeries(trust31Collection.getSeries());
			otherTrustDataset.addSeries(trust32Collection.getSeries());
			
			// The arguments mean no title, a legend, tooltips and no URLs. Every chart in this
			// method uses the same settings.
			otherTrustChart = ChartFactory.createXYLineChart(null,"Time",
			"Level of trust", otherTrustDataset, PlotOrientation.VERTICAL, true, true, false);
			
			// The current time comes first, followed by every trust variable, including those for
			// the third group.
			tableModelCollector = new TableModelCollector(new Variable<?, ?>[]{currentTime, 
					trust00, 
					trust01, 
					trust02, 
					trust03, 
					trust10, 
					trust12, 
					trust13,
					trust20,
					trust21,
					trust23,
					trust30,
					trust31,
					trust32,
					avgAvoided,
					avgRejected,
					avgCheated,
					avgSucceeded});
			
			// Every collector, including the table collector, must be registered here. A series
			// that is charted but not listed would stay empty.
			simulator.setStepCollectors(new Collector<?>[] { 
					trust00Collection, 
					trust01Collection, 
					trust02Collection, 
					trust03Collection, 
					trust10Collection, 
					trust12Collection,
					trust13Collection,
					trust20Collection,
					trust21Collection,
					trust23Collection,
					trust30Collection,
					trust31Collection,
					trust32Collection,
					avoidedCollection,
					rejectedCollection,
					cheatedCollection,
					succeededCollection,
					tableModelCollector});
		} else {
			// With two ethnicities, the trust variables for the third group are left out of the
			// table.
			tableModelCollector = new TableModelCollector(new Variable<?, ?>[]{currentTime, 
					trust00, 
					trust01, 
					trust02, 
					trust10, 
					trust12,
					trust20,
					trust21,
					avgAvoided,
					avgRejected,
					avgCheated,
					avgSucceeded});
			// This list must match the series added to the datasets above, minus the three-group
			// series.
			simulator.setStepCollectors(new Collector<?>[] {
					trust00Collection, 
					trust01Collection, 
					trust02Collection, 
					trust10Collection, 
					trust12Collection,
					trust20Collection,
					trust21Collection,
					avoidedCollection,
					rejectedCollection,
					cheatedCollection,
					succeededCollection,
					tableModelCollector });
		}// if ethnicities==3
		
		// trust by society, EGIP, scapegoat
		JFreeChart socTrustChart = ChartFactory.createXYLineChart(null,"Time",
		"Level of trust", socTrustDataset, PlotOrientation.VERTICAL, true, true, false);
		
		// share of transactions
		JFreeChart transactionChart = ChartFactory.createXYLineChart(null,"Time","Share of transactions",
				transactionDataset, PlotOrientation.VERTICAL, true, true, false);
		
		// trust by EGIP
		JFreeChart egipTrustChart = ChartFactory.createXYLineChart(null,"Time",
		"Level of trust", egipTrustDataset, PlotOrientation.VERTICAL, true, true, false);
		
		// trust by scapegoat
		JFreeChart scapegoatTrustChart = ChartFactory.createXYLineChart(null,"Time",
		"Level of trust", scapegoatTrustDataset, PlotOrientation.VERTICAL, true, true, false);
		
		
		simulator.addProcess("Trust by society", new ChartPanel(socTrustChart),
				IconFactory.getChartCurveIcon());
		simulator.addProcess("Shares of transaction", new ChartPanel(
				transactionChart), IconFactory.getChartCurveIcon());
		simulator.addProcess("Trust by EGIP", new ChartPanel(
				egipTrustChart), IconFactory.getChartCurveIcon());
		simulator.addProcess("Trust by scapegoats", new ChartPanel(
				scapegoatTrustChart), IconFactory.getChartCurveIcon());
		// This uses the same condition that created otherTrustChart, so the two checks must change
		// together.
		if (model.getEthnicities()==3) simulator.addProcess("Trust by other group", new ChartPanel(otherTrustChart), IconFactory.getChartCurveIcon());
		// The table reads from the same collector that is registered for every step, so it grows
		// by one row per collected step.
		simulator.addProcess("Table", new JScrollPane(ViewFactory.createTable(tableModelCollector)),
				IconFactory.getChartCurveIcon());

	}// buildUI

	/**
	 * Command-line arguments are passed to the simulator factory unchanged.
	 */
	public static void main(String[] args) {
		SimulatorFactory.createSimulator(new EthnicTrustLab(), args).setup();
	}// main
}// EthnicTrustLab
