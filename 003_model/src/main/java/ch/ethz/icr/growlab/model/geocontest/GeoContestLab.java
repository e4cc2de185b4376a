/*
 * Sets up and launches a contest simulation in which actors hold provinces on a 30×30 grid. The
 * constructor declares the parameters (seed, initial polarity, slope, experiment and the space
 * settings) and registers 200 batch runs with seeds 1 to 200, and createModel hands the optional
 * user strategy factories to each GeoContestModel. buildUI adds, for interactive use, an actor
 * table, a layered map, time-series charts per strategy, and code editors whose edits are written
 * back into the myStrategy parameter. setupBatch instead attaches collectors that record each
 * run's winning strategy to a file and chart cumulative wins per strategy. main turns command-line
 * arguments into class-based strategy factories and chooses batch or interactive mode.
 */
package ch.ethz.icr.growlab.model.geocontest;

import ch.ethz.icr.growlab.collector.Collector;
import ch.ethz.icr.growlab.collector.FileCollector;
import ch.ethz.icr.growlab.collector.XYSeriesCollectionCollector;
import ch.ethz.icr.growlab.lab.AbstractLab;
import ch.ethz.icr.growlab.parameter.DoubleParameter;
import ch.ethz.icr.growlab.parameter.EnumParameter;
import ch.ethz.icr.growlab.parameter.IntegerParameter;
import ch.ethz.icr.growlab.parameter.Parameter;
import ch.ethz.icr.growlab.parameter.SimpleParametersSetters;
import ch.ethz.icr.growlab.parameter.StringParameter;
import ch.ethz.icr.growlab.resources.IconFactory;
import ch.ethz.icr.growlab.simulator.Simulator;
import ch.ethz.icr.growlab.simulator.SimulatorFactory;
import ch.ethz.icr.growlab.simulator.VisualSimulator;
import ch.ethz.icr.growlab.space.twod.TwoDSpaceFactory;
import ch.ethz.icr.growlab.swing.AspectJPanel;
import ch.ethz.icr.growlab.swing.ExtendedChartPanel;
import ch.ethz.icr.growlab.variable.AbstractVariable;
import ch.ethz.icr.growlab.variable.Variable;
import ch.ethz.icr.growlab.view.BordersViewRenderer;
import ch.ethz.icr.growlab.view.OneToManyMappingViewRenderer;
import ch.ethz.icr.growlab.view.OneToOneMappingViewRenderer;
import ch.ethz.icr.growlab.view.TwoDSpaceView;
import ch.ethz.icr.growlab.view.ViewFactory;

import com.jidesoft.editor.CodeEditor;
import com.jidesoft.editor.CodeEditorDocumentComponent;
import com.jidesoft.editor.CodeEditorDocumentPane;
import com.jidesoft.editor.SyntaxDocument;
import com.jidesoft.editor.margin.BraceMatchingMarginPainter;
import com.jidesoft.editor.margin.CodeFoldingMargin;
import com.jidesoft.editor.margin.DefaultCodeFoldingPainter;
import com.jidesoft.search.FindAndReplaceEvent;
import com.jidesoft.search.FindAndReplaceListener;
import com.jidesoft.search.FindResultTree;
import com.jidesoft.search.FindResults;

import java.awt.Color;
import java.awt.Frame;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.OverlayLayout;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;

public class GeoContestLab extends AbstractLab<GeoContestModel> {

	/**
	 * Space settings whose world size, topology, neighborhood and radius defaults are set in the
	 * constructor before the whole group is registered with addParameters.
	 */
	TwoDSpaceFactory.Parameters spaceParameters = new TwoDSpaceFactory.Parameters();

	IntegerParameter initPolarity;

	/**
	 * May be null when the no-argument constructor is used; it is passed unchanged to every model
	 * that createModel builds.
	 */
	private StrategyFactory[] userDefinedStrategies;

	final DoubleParameter slope;

	final IntegerParameter seed;

	/**
	 * Source text of the user's editable strategy; its default is read in the constructor, and
	 * each edit in the editor overwrites the value for the current model.
	 */
	StringParameter myStragegy = new StringParameter("myStrategy", "");

	EnumParameter<Experiment> experiment;

	static enum Experiment {
		Exp1, Exp2, Exp3, Exp4, Exp5, Exp6, Exp7, Userdefined, Demo, JavaScriptDemo, GroovyDemo, Tournament
	}

	public GeoContestLab() {
		// Delegates with null, so models created by this lab receive no user-defined strategies
		// array.
		this(null);
	}

	public GeoContestLab(StrategyFactory[] userDefinedStrategies) {
		this.userDefinedStrategies = userDefinedStrategies;

		// The default of 1 applies to a single run; each batch run set up at the end of the
		// constructor overrides it.
		seed = new IntegerParameter("seed", "Random seed", 1);

		// Space parameters
		spaceParameters.worldSizeX.setDefaultValue(30);
		spaceParameters.worldSizeY.setDefaultValue(30);
		spaceParameters.topology.setDefaultValue(TwoDSpaceFactory.Topology.Grid);
		spaceParameters.neighborhood.setDefaultValue(TwoDSpaceFactory.Neighborhood.VonNeumann);
		spaceParameters.radius.setDefaultValue(1);

		// Init polarity
		initPolarity = new IntegerParameter("initPolarity", "Initial polarity", 100);

		// Slope
		slope = new DoubleParameter("slope", "Slope", 50.0);

		// The experiment alternative
		experiment = new EnumParameter<Experiment>(Experiment.class, "experiment", "Experiment", Experiment.Tournament);

		// A MyStrategy.groovy in the working directory takes precedence over the bundled resource
		// strategies/MyStrategy.groovy, which is resolved relative to this class's package; if
		// reading fails, the stack trace is printed and the default stays the empty string given
		// at the field.
		File myStrategyFile = new File("MyStrategy.groovy");
		if (myStrategyFile.exists()) {
			try {
				FileInputStream inputStream = new FileInputStream(myStrategyFile);
				this.myStragegy.setDefaultValue(ScriptStrategyFactory.readFileAsString(inputStream));
				inputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else {
			try {
				this.myStragegy.setDefaultValue(ScriptStrategyFactory.readFileAsString(getClass().getResourceAsStream("strategies/MyStrategy.groovy")));
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		// Add parameters
		addParameters(new Parameter<?>[] { stoppingTime, seed, initPolarity, slope, experiment });

		// Add parameters for the space
		addParameters(spaceParameters);

		// Setup runs
		int maxSeed = 200;
		// The loop variable shadows the seed field, so this.seed names the parameter and seed the
		// value; each iteration adds one run, giving 200 runs with seeds 1 through 200.
		for (int seed = 1; seed <= maxSeed; seed++) {
			SimpleParametersSetters run = new SimpleParametersSetters();
			run.addParameter(this.seed, seed);
			addRun(run);
		}

	}

	public String getName() {
		return "GeoContest";
	}

	@Override
	public GeoContestModel createModel() {
		// Passes the lab itself so the model can read this lab's parameter values, alongside the
		// user strategies fixed at construction.
		return new GeoContestModel(this, userDefinedStrategies);
	}

	/**
	 * Interactive setup needs nothing here, because all views and collectors are added in buildUI.
	 */
	public void setup(Simulator simulator) {
	}

	public void setupBatch(Simulator simulator) {
		// The model's static init runs before tournamentFactories is read, since that array's
		// length sets how many win variables and chart series are created.
		GeoContestModel.init();
		// Writes one record per finish with seed, current time, world width and height, initial
		// polarity and the strategy holding the most provinces.
		FileCollector finishCollector = new FileCollector(new File("geocontest.txt"), seed, currentTime, spaceParameters.worldSizeX, spaceParameters.worldSizeY, initPolarity, new WinnerStrategyVariable());
		GeoContestModel.init();
		Variable[] cumulativeWinVariables = new Variable[GeoContestModel.tournamentFactories.length];
		// Index i is handed to each CumulativeWinVariable, but winners are matched by factory
		// name, not by index.
		for (int i = 0; i < GeoContestModel.tournamentFactories.length; i++) {
			cumulativeWinVariables[i] = new CumulativeWinVariable(GeoContestModel.tournamentFactories[i], i);
		}
		XYSeriesCollectionCollector winningCollector = new XYSeriesCollectionCollector("Number of wins", false, cumulativeWinVariables);
		JFrame frame = new JFrame("Results of Tournament");
		frame.setSize(800, 600);
		// OverlayLayout stacks children on top of each other; here only the chart panel is added.
		frame.getContentPane().setLayout(new OverlayLayout(frame.getContentPane()));
		frame.add(new ExtendedChartPanel(ViewFactory.createTimeSeriesChart(winningCollector)));
		frame.setVisible(true);
		// Both collectors are registered as finish collectors, the role in which
		// CumulativeWinVariable adds at most one win per run.
		simulator.setFinishCollectors(new Collector[] { finishCollector, winningCollector });
	}

	@Override
	public void buildUI(final GeoContestModel model, final VisualSimulator simulator) {

		// Table view
		simulator.addConfiguration("Actors", new JScrollPane(ViewFactory.createTable(model.actors)), IconFactory.getTableEditIcon());
		// The map draws three renderers in the order they are added: each actor's provinces
		// through model.world, then capitals, then black borders taken from model.world.
		final TwoDSpaceView spaceView = ViewFactory.createTwoDSpaceView(model.space, simulator);
		final OneToManyMappingViewRenderer<Actor> provinceViewRenderer = new OneToManyMappingViewRenderer<Actor>(model.world, spaceView);
		provinceViewRenderer.addRenderer(new ProvinceRenderer());
		spaceView.addRenderer(provinceViewRenderer);
		final OneToOneMappingViewRenderer<Actor> capitalViewRenderer = new OneToOneMappingViewRenderer<Actor>("Capitals", model.capitals, spaceView);
		capitalViewRenderer.addRenderer(new CapitalRenderer(model.capitals));
		spaceView.addRenderer(capitalViewRenderer);
		BordersViewRenderer borderRenderer = new BordersViewRenderer(spaceView, model.world, Color.black);
		spaceView.addRenderer(borderRenderer);
		// The panel is given the space's world width and height along with the view.
		simulator.addSpace("Space", new AspectJPanel(spaceView, model.space.getWorldSizeX(), model.space.getWorldSizeY()), IconFactory.getMapIcon());

		// Polarity
		XYSeriesCollectionCollector polarityCollector = new XYSeriesCollectionCollector("Polarity", new PolarityVariable());
		simulator.addCollectors(polarityCollector);
		simulator.addProcess("Polarity", new ExtendedChartPanel(ViewFactory.createTimeSeriesChart(polarityCollector)));

		// Number of actors
		Variable[] numActorsVariables = new Variable[model.strategyFactories.length];
		for (int i = 0; i < model.strategyFactories.length; i++) {
			numActorsVariables[i] = new NumActorsVariable(model.strategyFactories[i], i);
		}
		XYSeriesCollectionCollector numActorsCollector = new XYSeriesCollectionCollector("Number of actors", numActorsVariables);
		simulator.addCollectors(numActorsCollector);
		simulator.addProcess("Number of actors", new ExtendedChartPanel(ViewFactory.createTimeSeriesChart(numActorsCollector)));

		// Size of actors
		Variable[] sizeActorsVariables = new Variable[model.strategyFactories.length];
		for (int i = 0; i < model.strategyFactories.length; i++) {
			sizeActorsVariables[i] = new SizeActorsVariable(model.strategyFactories[i], i);
		}
		XYSeriesCollectionCollector sizeActorsCollector = new XYSeriesCollectionCollector("Size of actors", sizeActorsVariables);
		simulator.addCollectors(sizeActorsCollector);
		simulator.addProcess("Size of actors", new ExtendedChartPanel(ViewFactory.createTimeSeriesChart(sizeActorsCollector)));

		if (experiment.getValue(model).equals(Experiment.Exp1)) {
		}

		// Editor for the user's own strategy
		final CodeEditorDocumentPane documentPane = new CodeEditorDocumentPane();
		// The editor is filled with this model's current myStrategy text and uses the Java
		// language setting for display.
		final CodeEditorDocumentComponent javaDocument = createDocumentComponent("MyStrategy", myStragegy.getValue(model), "Java");
		final CodeEditor editorForJava = javaDocument.getCodeEditor();
		configureCodeEditorForJava(editorForJava);
		documentPane.openDocument(javaDocument);
		// Insert, remove and attribute changes all copy the whole document text into myStrategy
		// for this model and invalidate the simulator, so any kind of edit reaches the model;
		// reading from 0 to getLength stays within the document's bounds.
		editorForJava.getDocument().addDocumentListener(new DocumentListener() {
			public void insertUpdate(DocumentEvent e) {
				SyntaxDocument document = editorForJava.getDocument();
				try {
					myStragegy.setValue(model, document.getText(0, document.getLength()));
					simulator.invalidate();
				} catch (BadLocationException e1) {
					e1.printStackTrace();
				}
			}

			public void removeUpdate(DocumentEvent e) {
				SyntaxDocument document = editorForJava.getDocument();
				try {
					myStragegy.setValue(model, document.getText(0, document.getLength()));
					simulator.invalidate();
				} catch (BadLocationException e1) {
					e1.printStackTrace();
				}
			}

			public void changedUpdate(DocumentEvent e) {
				SyntaxDocument document = editorForJava.getDocument();
				try {
					myStragegy.setValue(model, document.getText(0, document.getLength()));
					simulator.invalidate();
				} catch (BadLocationException e1) {
					e1.printStackTrace();
				}
			}

		});

		// Read-only editors for the other script-defined strategies
		for (StrategyFactory factory : model.getStrategyFactories()) {
			if (factory instanceof ScriptStrategyFactory) {
				try {
					String code = ((ScriptStrategyFactory) factory).getCode();
					if (!"MyStrategy".equals(factory.getName())) {
						CodeEditorDocumentComponent strategyDocument = createDocumentComponent(factory.getName(), code, "Java");
						CodeEditor strategyEditor = strategyDocument.getCodeEditor();
						// These tabs are display-only; only the MyStrategy document feeds back
						// into the parameter.
						strategyEditor.setEditable(false);
						configureCodeEditorForJava(strategyEditor);
						documentPane.openDocument(strategyDocument);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		simulator.addProcess("Strategies", documentPane, IconFactory.getTableEditIcon());

	}

	/**
	 * Samples the current number of actors in the model.
	 */
	protected final class PolarityVariable extends AbstractVariable<Integer, GeoContestModel> {
		public PolarityVariable() {
			super(Integer.class, "polarity", "Number of states in the system");
		}

		@Override
		public Integer getValue(GeoContestModel model) {
			return model.actors.getNumElements();
		}

	}

	/**
	 * Named "num" plus the factory name and drawn in the factory's color; the value is the count
	 * of actors whose strategy type equals the given index.
	 */
	protected final class NumActorsVariable extends AbstractVariable<Integer, GeoContestModel> {

		private final int strategy;

		public NumActorsVariable(final StrategyFactory strategyFactory, final int strategy) {
			super(Integer.class, "num" + strategyFactory.getName(), "Number of actors per strategy", strategyFactory.getColor());
			this.strategy = strategy;
		}

		@Override
		public Integer getValue(GeoContestModel model) {
			// Each sample scans every actor, so its cost grows with the number of actors.
			int num = 0;
			for (Actor a : model.actors.orderedIterator()) {
				if (a.getStrategy().getType() == strategy) {
					num++;
				}
			}
			return num;
		}

	}

	/**
	 * Like NumActorsVariable, but sums province counts, measuring each strategy's territory
	 * instead of its headcount.
	 */
	protected final class SizeActorsVariable extends AbstractVariable<Integer, GeoContestModel> {

		private final int strategy;

		public SizeActorsVariable(final StrategyFactory strategyFactory, final int strategy) {
			super(Integer.class, "size" + strategyFactory.getName(), "Number of provinces per strategy", strategyFactory.getColor());
			this.strategy = strategy;
		}

		@Override
		public Integer getValue(GeoContestModel model) {
			int num = 0;
			for (Actor a : model.actors.orderedIterator()) {
				if (a.getStrategy().getType() == strategy) {
					num += a.numProvinces();
				}
			}
			return num;
		}

	}

	/**
	 * The winner is the factory whose actors hold the most provinces; because the test is strictly
	 * greater, ties go to the lower index, and null is returned when every total is 0. Example:
	 * totals 5, 7, 7 give index 1.
	 */
	protected final class WinnerStrategyVariable extends AbstractVariable<StrategyFactory, GeoContestModel> {
		public WinnerStrategyVariable() {
			super(StrategyFactory.class, "winnerStrategy", "Winner strategy");
		}

		@Override
		public StrategyFactory getValue(GeoContestModel model) {
			int max = 0;
			StrategyFactory factory = null;
			for (int i = 0; i < model.strategyFactories.length; i++) {
				// A fresh SizeActorsVariable is built for each factory on every call, so a call
				// makes one pass over the actors per factory.
				SizeActorsVariable var = new SizeActorsVariable(model.strategyFactories[i], i);
				int size = var.getValue(model);
				if (size > max) {
					max = size;
					factory = model.strategyFactories[i];
				}
			}
			return factory;
		}
	}

	protected final class CumulativeWinVariable extends AbstractVariable<Integer, GeoContestModel> {

		private final WinnerStrategyVariable winnerStrategyVariable;
		private final StrategyFactory strategyFactory;

		/**
		 * Starts at 0 for each instance and keeps its value across calls and runs.
		 */
		private int count = 0;

		public CumulativeWinVariable(final StrategyFactory strategyFactory, final int strategy) {
			super(Integer.class, strategyFactory.getName(), "Number wins per strategy", strategyFactory.getColor());
			this.strategyFactory = strategyFactory;
			this.winnerStrategyVariable = new WinnerStrategyVariable();
		}

		@Override
		public Integer getValue(GeoContestModel model) {
			// Each run builds its own factories, so they are compared by name. The count is never reset, so as a finish
			// collector it adds up wins over every run of the batch, one per call that finds this
			// strategy winning.
			StrategyFactory winner = winnerStrategyVariable.getValue(model);
			if (winner != null && winner.getName().equals(strategyFactory.getName())) {
				count++;
			}
			return count;
		}

	}

	/**
	 * Returns wins divided by calls over this instance's lifetime; for example, 3 wins in 4 calls
	 * give 0.75. Because count is incremented before the division, the first call cannot divide by
	 * zero.
	 */
	protected final class ProportionWinVariable extends AbstractVariable<Double, GeoContestModel> {

		private final WinnerStrategyVariable winnerStrategyVariable;
		private final StrategyFactory strategyFactory;

		private int wins = 0;
		private int count = 0;

		public ProportionWinVariable(final StrategyFactory strategyFactory, final int strategy) {
			super(Double.class, strategyFactory.getName(), "Proportion wins per strategy", strategyFactory.getColor());
			this.strategyFactory = strategyFactory;
			this.winnerStrategyVariable = new WinnerStrategyVariable();
		}

		@Override
		public Double getValue(GeoContestModel model) {
			StrategyFactory winner = winnerStrategyVariable.getValue(model);
			if (winner != null && winner.getName().equals(strategyFactory.getName())) {
				wins++;
			}
			count++;
			return ((double) wins) / count;
		}

	}

	/**
	 * Builds a named editor document holding the given text and marks it with the language name
	 * used for display.
	 */
	private CodeEditorDocumentComponent createDocumentComponent(String name, String code, String languageName) {
		CodeEditorDocumentComponent documentComponent = new CodeEditorDocumentComponent(name);
		documentComponent.getCodeEditor().setText(code);
		documentComponent.setLanguageName(languageName);
		return documentComponent;
	}

	/**
	 * Adds a transparent code-folding margin that also paints brace matching, sets the margin and
	 * line-number colors, and opens a Find Results dialog when a search reports results.
	 */
	public void configureCodeEditorForJava(final CodeEditor editor) {
		CodeFoldingMargin margin = new CodeFoldingMargin();
		margin.setBackground(null); // transparent
		margin.setCodeFoldingPainter(new DefaultCodeFoldingPainter());
		margin.addMarginPainter(new BraceMatchingMarginPainter());
		editor.getMarginArea().addMarginComponent(margin);
		editor.getMarginArea().setBackground(new Color(233, 232, 226));
		editor.getLineNumberMargin().setForeground(Color.BLACK);
		editor.getFindAndReplace().addFindAndReplaceListener(new FindAndReplaceListener() {
			public void statusChanged(FindAndReplaceEvent e) {
				// Only when the reported status equals 2 and results exist does a new dialog open,
				// showing the results as a tree next to the editor; each such event opens another
				// dialog.
				if (e.getStatus() == 2 && e.getFindResults() != null) {
					FindResults results = e.getFindResults();
					JDialog dialog = new JDialog((Frame) editor.getTopLevelAncestor(), "Find Results");
					FindResultTree view = new FindResultTree();
					view.addSearchResult(results);
					dialog.add(new JScrollPane(view));
					dialog.pack();
					dialog.setLocationRelativeTo(editor);
					dialog.setVisible(true);
				}
			}
		});
	}

	public static void main(String[] args) {
		StrategyFactory[] userDefinedStragegy;
		// With "batch" first, every later argument names a strategy class and the simulator
		// receives only "batch"; otherwise every argument is a class name and the simulator gets
		// no arguments. Example: "batch A B" gives factories A and B in that order.
		if (args != null && args.length > 0 && args[0].equals("batch")) {
			userDefinedStragegy = new StrategyFactory[args.length - 1];
			for (int i = 1; i < args.length; i++) {
				String arg = args[i];
				userDefinedStragegy[i - 1] = new ClassStrategyFactory(arg);
			}
			args = new String[] { "batch" };
		} else {
			userDefinedStragegy = new StrategyFactory[args.length];
			for (int i = 0; i < args.length; i++) {
				String arg = args[i];
				userDefinedStragegy[i] = new ClassStrategyFactory(arg);
			}
			args = new String[] {};
		}
		// Builds the simulator for a lab holding the parsed factories and the rewritten arguments,
		// then calls setup on it.
		SimulatorFactory.createSimulator(new GeoContestLab(userDefinedStragegy), args).setup();
	}

}
