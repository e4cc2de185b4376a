/*
 * Loads a gzip-compressed, Java-serialized RunResults file and shows its runs in three windows: a
 * grid of one thumbnail chart per run, a details window for the clicked run, and a window of
 * statistics over all runs. The Open button reads the file into curDataSets and calls
 * initStatisticDisplay, which rebuilds the thumbnails and, only when the data set object changed,
 * resets the details and recomputes the overall statistics. Clicking a thumbnail calls
 * showDetails, which builds a larger chart and the parameter list, summary list and interval
 * sliders for that run. The sliders move four shared IntervalMarker objects, and each "x to y"
 * button lists statistics over the chosen row range. Every chart comes from getGraph, which picks
 * datasets and columns from the current graph type.
 */
package ch.ethz.icr.growlab.model.machiavelli.analysis.viewer;

import ch.ethz.icr.growlab.model.machiavelli.analysis.RunResult;
import ch.ethz.icr.growlab.model.machiavelli.analysis.RunResults;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.text.NumberFormat;
import java.util.List;
import java.util.zip.GZIPInputStream;

import javax.swing.AbstractListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.JSplitPane;
import javax.swing.ListModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.filechooser.FileFilter;

import org.jdesktop.swingx.combobox.EnumComboBoxModel;
import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.ValueAxis;
import org.jfree.chart.plot.IntervalMarker;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.renderer.AbstractRenderer;
import org.jfree.chart.renderer.xy.DefaultXYItemRenderer;
import org.jfree.chart.renderer.xy.DeviationRenderer;
import org.jfree.chart.renderer.xy.XYItemRenderer;
import org.jfree.chart.ui.Layer;
import org.jfree.data.xy.AbstractIntervalXYDataset;
import org.jfree.data.xy.XYDataset;

public class AnalysisViewer {

	/**
	 * Shared by every list model below, so all figures show exactly two fraction digits in the
	 * default locale's format, e.g. 0.5 becomes "0.50".
	 */
	private static NumberFormat formatter = NumberFormat.getInstance();
	
	static {
		formatter.setMinimumFractionDigits(2);
		formatter.setMaximumFractionDigits(2);
	}
	
	/**
	 * Constants offered by the graph-type combo box; getGraph switches on the selected one to
	 * choose the dataset columns and the chart kind.
	 */
	protected static enum GRAPH_TYPES {
		Number_of_States, Strength, Size, Bids
	};
		
	public static void main(String[] args) {
		new AnalysisViewer();
	}
	
	// Main UI variables
	protected JFrame mainFrame = new JFrame();
	/**
	 * Holds the open/graph-type controls in row 0 and overviewContainer in row 1, which takes all
	 * extra space.
	 */
	protected JPanel mainPanel;
	protected JPanel overviewContainer;
	
	// Detail analysis UI variables
	protected JFrame detailsFrame;
	protected JPanel detailsGraphPanel;
	protected JPanel detailsDataPanel;	
	/**
	 * Replaced in every full rebuild of the details data panel; the four "x to y" buttons swap its
	 * model to show statistics for the chosen interval.
	 */
	protected JList detailsIntervalList;
	
	// Statistics UI variables
	protected JFrame statsFrame;
	protected JPanel statsPanel;
	
	// User data
	protected RunResults curDataSets;
	/**
	 * Data set shown at the end of the last initStatisticDisplay call; compared by reference so
	 * that a graph-type change rebuilds only the charts and leaves the details and statistics
	 * windows alone.
	 */
	protected RunResults lastDataSets;
	/**
	 * Run currently shown in the details window, or null when none is shown or a new file was
	 * loaded; showDetails rebuilds the lower data panel only when the run changes.
	 */
	protected RunResult curDetailData;
	/**
	 * Domain axis of the last detail chart, read when the same run is redrawn so that its zoom
	 * range carries over to the new chart.
	 */
	protected ValueAxis curDetailAxis;
	/**
	 * Four markers shared by every detail chart and by the five sliders; created on the first
	 * addCombo call and then reused, so their positions persist across chart rebuilds.
	 */
	protected IntervalMarker[] curDetailIntervals;
	/**
	 * Starts as Number_of_States to match the combo box's initial selection, because getGraph
	 * switches on it.
	 */
	protected GRAPH_TYPES curGraphType;
		
	public AnalysisViewer() {
		
		// Create main UI
		mainFrame.setTitle("Machiavelli Model Statistics-Viewer");
		mainFrame.setSize(1000, 750);
		// Closing the main window ends the program; the details and statistics windows cannot be
		// closed on their own because they use DO_NOTHING_ON_CLOSE.
		mainFrame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		mainPanel = new JPanel();
		mainPanel.setLayout(new GridBagLayout());
		JPanel controlContainer = new JPanel();
		controlContainer.setLayout(new GridBagLayout());
		JButton openButton = new JButton("Open");
		// Declared final so that both the open listener, which enables it, and its own listener
		// can reach it.
		final JComboBox graphCbx = new JComboBox(new EnumComboBoxModel(GRAPH_TYPES.class));
		openButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				JFileChooser fileChoose = new JFileChooser(".");
				fileChoose.setDialogType(JFileChooser.OPEN_DIALOG);
				fileChoose.setFileFilter(new FileFilter() {
					public String getDescription() {
						return "Run data file (*.data)";
					}
					// Keeps directories so the user can browse, and otherwise accepts only names
					// whose text after the last dot is "data" in any case. A leading dot (i == 0)
					// or a trailing dot yields no extension, so ".data" and "run." are rejected
					// while "Run1.DATA" is accepted.
					public boolean accept(File f) {
						if (f.isDirectory()) {
							return true;
						}
						String extension = null;
						String s = f.getName();
						int i = s.lastIndexOf('.');
						if (i > 0 &&  i < s.length() - 1) {
							extension = s.substring(i+1).toLowerCase();  
						}						
						if (extension != null && extension.equals("data")) {
							return true;
						} else {
							return false;
						}						
					}					
				});
				// Only an approved choice loads anything; cancelling leaves the current data and
				// title in place, although the frame is still repainted.
				int returnVal = fileChoose.showDialog(mainFrame, "Open");
				if (returnVal == JFileChooser.APPROVE_OPTION) {
					try {
						File f = fileChoose.getSelectedFile();
						mainFrame.setTitle("Machiavelli Model Statistics-Viewer - " + f.getName());
						FileInputStream fin = new FileInputStream(f);
						ObjectInputStream in = null;
						// The file is read as gzip data wrapped in Java object serialization.
						// Closing the ObjectInputStream also closes the gzip and file streams
						// beneath it; if its constructor failed, in stays null and the file stream
						// is closed directly instead.
						try {
							in = new ObjectInputStream(new GZIPInputStream(fin));
							curDataSets = (RunResults)in.readObject();
						} finally {
							if (in != null) {
								in.close();
							} else {
								fin.close();
							}
						}
						// curDataSets must already hold the new data here, because
						// initStatisticDisplay iterates over it and compares it with lastDataSets.
						initStatisticDisplay();
						// enable graph type selection
						graphCbx.setEnabled(true);
					} catch (Exception ex) {
						ex.printStackTrace(System.err);
						// Any failure, including a class-cast or read error, is printed to
						// standard error and reported in a dialog; the title has already been
						// changed to the chosen file name.
						JOptionPane.showMessageDialog(mainFrame, "An Error occured while opening the file:\n"+ex.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
					}
				}
				mainFrame.repaint();
			}
		});
		controlContainer.add(openButton, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, 
				GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5,5,5,10), 0, 0));		
		graphCbx.setSelectedItem(GRAPH_TYPES.Number_of_States);
		// Stays disabled until a file has loaded, because its listener rebuilds the display from
		// curDataSets.
		graphCbx.setEnabled(false);
		curGraphType = GRAPH_TYPES.Number_of_States;
		// A new graph type redraws every thumbnail and, if a run is open in the details window,
		// redraws that run as well; since the run is unchanged, showDetails keeps its sliders and
		// zoom.
		graphCbx.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				curGraphType = (GRAPH_TYPES)graphCbx.getSelectedItem();
				initStatisticDisplay();
				if (curDetailData != null) {
					showDetails(curDetailData);
				}
			}
		});
		controlContainer.add(graphCbx, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, 
				GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(5,10,5,5), 0, 0));
		// The control row gets weighty 0 and the overview row weighty 1, so resizing the window
		// grows only the chart area.
		mainPanel.add(controlContainer, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, 
				GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0,0,0,0), 0, 0));
		overviewContainer = new JPanel();
		mainPanel.add(overviewContainer, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, 
				GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0,0,0,0), 0, 0));
		mainFrame.getContentPane().add(mainPanel);
		mainFrame.validate();
		mainFrame.setVisible(true);
		
		// Create detail frame
		detailsFrame = new JFrame();
		// The details window is built empty here; showDetails fills the top graph panel and the
		// bottom data panel, split 70/30 by the divider.
		detailsFrame.setTitle("Details");
		detailsFrame.setSize(500, 400);		
		detailsFrame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		JSplitPane detailsSplit = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
		detailsFrame.getContentPane().add(detailsSplit);
		detailsSplit.setDividerLocation(0.7);
		detailsSplit.setDividerSize(2);
		detailsGraphPanel = new JPanel();
		detailsGraphPanel.setLayout(new GridBagLayout());
		detailsSplit.setTopComponent(detailsGraphPanel);
		detailsDataPanel = new JPanel();
		detailsDataPanel.setLayout(new GridBagLayout());
		detailsSplit.setBottomComponent(detailsDataPanel);
		detailsFrame.validate();
		detailsFrame.setVisible(true);
				
		// Create statistics frame
		statsFrame = new JFrame();		
		// The statistics panel stays empty until the first file loads and initStatisticDisplay
		// adds the list.
		statsFrame.setTitle("General Statistics");
		statsFrame.setSize(350, 300);		
		statsFrame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		statsPanel = new JPanel();
		statsPanel.setLayout(new GridBagLayout());
		statsFrame.getContentPane().add(statsPanel);
		statsFrame.validate();
		statsFrame.setVisible(true);
	}
	
	/**
	 * Rebuilds the thumbnail grid from curDataSets for the current graph type. When curDataSets is
	 * not the object seen on the previous call, it also clears the details window and recomputes
	 * the overall run statistics. It ends by recording curDataSets in lastDataSets, so this call
	 * order decides whether the next call counts as new data.
	 */
	protected void initStatisticDisplay() {
		// Initialize overview
		overviewContainer.removeAll();
		JPanel overviewBase = new JPanel();
		overviewBase.setLayout(new GridBagLayout());
		// The longest row count over all runs is passed to every thumbnail as its x size, while
		// showDetails passes the run's own row count.
		int maxRowNum = 0;
		for (final RunResult result : curDataSets) {
			if (maxRowNum < result.getRowCount()) {
				maxRowNum = result.getRowCount();
			}
		}
		int num = 0;
		for (final RunResult result : curDataSets) {
			JFreeChart chart = getGraph(result, "Run "+(num+1), maxRowNum, false);
			ChartPanel graph = new ChartPanel(chart);
			graph.setPreferredSize(new Dimension(150,120));
			graph.setMinimumSize(new Dimension(150,120));
			graph.addMouseListener(new MouseAdapter() {
				public void mouseClicked(MouseEvent e) {
					showDetails(result);
				}						
			});
			// Thumbnails fill a four-column grid: num 5, which is labelled "Run 6", goes to column
			// 1 of row 1.
			overviewBase.add(graph, new GridBagConstraints(num % 4, num / 4, 1, 1, 1.0, 1.0, 
					GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(2,2,2,2), 0, 0));
			num++;			
		}
		overviewContainer.setLayout(new GridBagLayout());
		overviewContainer.add(new JScrollPane(overviewBase), 
				new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, 
						GridBagConstraints.CENTER, GridBagConstraints.BOTH, 
						new Insets(2,0,2,0), 0, 0));
		mainPanel.revalidate();
		mainFrame.repaint();		
		
		// True right after a file load; false when the graph type changes, so the statistics and
		// the open detail run survive a graph-type switch.
		if (curDataSets != lastDataSets) {
			// Clear detail analysis
			curDetailData = null;
			curDetailAxis = null;
			detailsGraphPanel.removeAll();
			detailsGraphPanel.revalidate();
			detailsDataPanel.removeAll();
			detailsDataPanel.revalidate();
			detailsFrame.repaint();
			
			// Initialize statistics
			statsPanel.removeAll();
			// The squared sums are longs, while the plain sums and the squared terms themselves
			// are computed in int arithmetic.
			int numCollapsed = 0;
			int sumRunLength = 0;
			long sqSumRunLength = 0;
			int sumCollRunLength = 0;
			long sqSumCollRunLength = 0;
			for (final RunResult result : curDataSets) {
				// A run counts as collapsed when it has fewer rows than stoppingTime + 1, meaning
				// it stopped early, or when column 3 of its last row (the value plotted as
				// #States) is 1. The stoppingTime parameter is read through getParameterByName and
				// its value is cast to Double.
				if (result.getRowCount() < 
						((Double)getParameterByName(result.getRunParameters(), "stoppingTime").getValue(null)).intValue()+1 ||
					(Integer)result.getObject(result.getRowCount()-1, 3) == 1) {
					numCollapsed++;
					sumCollRunLength += result.getRowCount()-1;
					sqSumCollRunLength += (result.getRowCount()-1) * (result.getRowCount()-1);
				}
				// The length of a run is its row count minus one, so a run with 101 rows counts as
				// length 100.
				sumRunLength += result.getRowCount()-1;
				sqSumRunLength += (result.getRowCount()-1) * (result.getRowCount()-1);
			}
			final int numCollapsedRuns = numCollapsed;
			// Means divide by the number of runs. Standard deviations use the sample form
			// sqrt((Σx² − mean·Σx)/(n−1)); for lengths 2 and 4 that gives mean 3 and sd sqrt((20 −
			// 3·6)/1) = 1.41.
			final double meanRunLength = ((double)sumRunLength / curDataSets.getRunCount());
			final double sdRunLength = Math.sqrt((double)sqSumRunLength / (curDataSets.getRunCount()-1) - 
					(meanRunLength * ((double)sumRunLength / (curDataSets.getRunCount()-1))));
			// With no collapsed runs, this mean is 0/0 and shows as NaN; with exactly one, the n−1
			// divisor in the sd is zero, so the sd is not a finite number.
			final double meanCollRunLength = ((double)sumCollRunLength / numCollapsed);
			final double sdCollRunLength = Math.sqrt((double)sqSumCollRunLength / (numCollapsed-1) - 
					(meanCollRunLength * ((double)sumCollRunLength / (numCollapsed-1))));
			// Reports seven lines; the percentages are the collapsed and non-collapsed counts over
			// the number of runs, e.g. 3 of 12 runs shows 25.00%.
			ListModel statsList = new AbstractListModel() {

				public int getSize() {
					return 7;
				}
				public Object getElementAt(int index) {
					switch (index) {
						case 0:			return "# Runs: "+curDataSets.getRunCount();
						case 1:			return "# Runs collapsed to empire: "+numCollapsedRuns+" ("+
							formatter.format((double)numCollapsedRuns/curDataSets.getRunCount()*100) +"%)";
						case 2:			return "# Runs not collapsed: "+
							(curDataSets.getRunCount()-numCollapsedRuns)+" ("+
							formatter.format((double)(curDataSets.getRunCount()-numCollapsedRuns)/curDataSets.getRunCount()*100)+"%)";
						case 3:			return "Mean length of runs: "+formatter.format(meanRunLength);
						case 4:			return "SD of length of runs: "+formatter.format(sdRunLength);
						case 5:			return "Mean length of collapsed runs: "+formatter.format(meanCollRunLength);
						case 6:			return "SD of length of collapsed runs: "+formatter.format(sdCollRunLength);
						case 7:			return "";
						case 8:			return "";
					}
					return null;
				}
				
			};
			statsPanel.add(new JScrollPane(new JList(statsList)), 
					new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, 
					GridBagConstraints.CENTER, GridBagConstraints.BOTH, 
					new Insets(0,0,0,0), 0, 0));
			statsPanel.revalidate();
			statsFrame.repaint();
		}
		lastDataSets = curDataSets;
	}
	
	/**
	 * Shows one run in the details window. The chart is always rebuilt; the parameter list,
	 * overall run statistics, sliders and interval list are rebuilt only when the run differs from
	 * curDetailData. On the first call for a run, addCombo must run before the marker loop below,
	 * because it creates curDetailIntervals.
	 */
	protected void showDetails(final RunResult run) {
		detailsGraphPanel.removeAll();		
        JFreeChart chart = getGraph(run, "Run "+(curDataSets.getRunIndex(run)+1), 
        		run.getRowCount(), true);
        // Adds a second dataset, built from the plotted data, at index 1 and draws it with a plain
        // line renderer without shapes; it only adds points once its markers are switched on.
        chart.getXYPlot().setDataset(1, new IntervalDataSet(chart.getXYPlot().getDataset()));
        DefaultXYItemRenderer renderer = new DefaultXYItemRenderer();
        renderer.setDefaultShapesVisible(false);
        chart.getXYPlot().setRenderer(1, renderer);
		ChartPanel graph = new ChartPanel(chart);
		graph.setPreferredSize(new Dimension(150,120));
		graph.setMinimumSize(new Dimension(150,120));
		detailsGraphPanel.add(graph, new GridBagConstraints(0, 0, 2, 1, 1.0, 1.0, 
				GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(2,2,2,2), 0, 0));
		// Inside this branch curDetailData differs from run, so addCombo always receives
		// keepIntervals false and the four markers are reset to quarters of the new run.
		if (curDetailData != run) {
			detailsDataPanel.removeAll();
			detailsDataPanel.setLayout(new GridBagLayout());
			detailsDataPanel.add(new JScrollPane(new JList(new AbstractListModel() {
				public int getSize() {
					return run.getRunParameters().size();
				}
				public Object getElementAt(int index) {
					return run.getRunParameters().get(index);
				}
	        })), new GridBagConstraints(0, 0, 1, 5, 1.0, 1.0, 
	    			GridBagConstraints.CENTER, GridBagConstraints.BOTH, 
	    			new Insets(0,2,2,2), 0, 0));
			detailsDataPanel.add(new JScrollPane(new JList(getDetailedStatsModel(run, 
					-1, run.getRowCount()-1))), 
	    				new GridBagConstraints(1, 0, 1, 5, 1.0, 1.0, 
	    			GridBagConstraints.CENTER, GridBagConstraints.BOTH, 
	    			new Insets(0,2,2,2), 0, 0));
			// The slider range ends at the last item index of the plotted series 0; the sliders
			// sit in grid columns 2 to 4, between the two lists.
			addCombo(detailsDataPanel, 2, 0,
					chart.getXYPlot().getDataset().getItemCount(0)-1,
					curDetailData == run);
			detailsIntervalList = new JList();
			detailsDataPanel.add(new JScrollPane(detailsIntervalList), 
    				new GridBagConstraints(5, 0, 1, 5, 1.0, 1.0, 
    			GridBagConstraints.CENTER, GridBagConstraints.BOTH, 
    			new Insets(0,2,2,2), 0, 0));
			detailsDataPanel.revalidate();
		}
		detailsGraphPanel.revalidate();
		detailsFrame.repaint();
		// The shared markers are added to each new chart in the background layer, so slider
		// positions and highlighting from before a graph-type change appear again.
		for (IntervalMarker mark : curDetailIntervals) {
			chart.getXYPlot().addDomainMarker(mark, Layer.BACKGROUND);
		}
		// For the same run, the previous chart's domain range is copied onto the new axis, keeping
		// the user's zoom across graph-type changes; a new run starts with the default range.
		if (curDetailAxis != null && curDetailData == run) {
			chart.getXYPlot().getDomainAxis().setLowerBound(curDetailAxis.getLowerBound());
			chart.getXYPlot().getDomainAxis().setUpperBound(curDetailAxis.getUpperBound());
		}
		curDetailData = run;
		// The new axis is saved only after the comparison above, so the next call sees this
		// chart's range.
		curDetailAxis = chart.getXYPlot().getDomainAxis();
	}
	
	/**
	 * Builds a chart for one run based on curGraphType: a line chart of column 3, min/max/mean
	 * bands from columns 4–7 or 8–11, or a bar chart of columns 13–18. Column 2 is passed as the
	 * first column to every dataset and labelled Time. The details flag becomes the tooltip flag
	 * of the chart factory.
	 */
	protected JFreeChart getGraph(RunResult run, String name, int sizeX, boolean details) {
		JFreeChart chart = null;
		DeviationRenderer renderer = null;
		
		switch (curGraphType) {
		case Number_of_States: {
			chart = ChartFactory.createXYLineChart(name, "Time", "#States", 
					new ResultDataset(run, 2, new int[] {3}, sizeX),
					PlotOrientation.VERTICAL, false, details, false);
			break;
		}
		case Strength: {
			chart = ChartFactory.createXYLineChart(name, "Time", "Strength", 
					new MinMaxMeanDataset(run, 2, 4, 5, 6, 7, sizeX),
					PlotOrientation.VERTICAL, false, details, false);
			// DeviationRenderer(true, false) draws lines without shapes; only the Strength and
			// Size charts get it, while the others keep the factory's renderer.
			renderer = new DeviationRenderer(true, false);
			break;
		}
		case Size: {
			chart = ChartFactory.createXYLineChart(name, "Time", "Size", 
					new MinMaxMeanDataset(run, 2, 8, 9, 10, 11, sizeX),
					PlotOrientation.VERTICAL, false, details, false);
			renderer = new DeviationRenderer(true, false);
			break;
		}
		case Bids: {
			chart = ChartFactory.createXYBarChart(name, "Time", false, "Bids", 
					new ResultCategoryDataset(run, 2, new int[] {13,14,15,16,17,18}, sizeX),
					PlotOrientation.VERTICAL, false, details, false);
			break;
		}
		}
		
		if (renderer != null) {
			chart.getXYPlot().setRenderer((XYItemRenderer)renderer);
		}
		// For the band renderer, each series' fill paint is set to its line paint so the band has
		// the same colour as its line.
		for (int i = 0; i < chart.getXYPlot().getSeriesCount(); i++) {
			if (renderer != null) {
				renderer.setSeriesFillPaint(i, renderer.lookupSeriesPaint(i));
			} else {
				((AbstractRenderer)chart.getXYPlot().getRenderer()).lookupSeriesPaint(i);
			}
		}
		chart.setBackgroundPaint(Color.white);

		return chart;
	}
	
	/**
	 * Linear search by exact name that returns the first match, or null when no parameter has that
	 * name.
	 */
	protected RunResult.DescriptionVariable getParameterByName(
			List<RunResult.DescriptionVariable> params, String name) {
		for (RunResult.DescriptionVariable param : params) {
			if (param.getName().equals(name)) {
				return param;
			}
		}
		return null;
	}
	
	/**
	 * Dataset holding one series that draws a small triangle at each of five interval starts. Each
	 * interval uses four items, three points and a null gap, so the triangles are not joined.
	 * Until setShowMarker(true) is called, every Y is null and nothing is drawn.
	 */
	protected class IntervalDataSet extends AbstractIntervalXYDataset {

		/**
		 * intervalStarts is sized from this value when the object is created, so all five starts
		 * begin at x = 0.
		 */
		protected int numIntervals = 5;
		protected int[] intervalStarts = new int[numIntervals];
		/**
		 * Starts below any real value, so the first non-null Y in the source replaces it.
		 */
		protected double markerHeight = Double.NEGATIVE_INFINITY;
		protected boolean showMarker;
		
		/**
		 * Finds the largest non-null Y across all series of the source and keeps 20 % of it, e.g.
		 * a maximum of 250 gives triangles 50 high. If the source has no non-null Y, the value
		 * stays negative infinity.
		 */
		public IntervalDataSet(XYDataset original) {
			for (int i = 0; i < original.getSeriesCount(); i++) {
				for (int j = 0; j < original.getItemCount(i); j++) {
					if (original.getY(i, j) != null) {
						double val = original.getYValue(i, j);
						if (val > markerHeight) {
							markerHeight = val;
						}
					}
				}
			}
			markerHeight *= 0.2;
		}
		
		public int getSeriesCount() {
			return 1;
		}
		public Comparable getSeriesKey(int series) {
			return "Interval markers";
		}
		public int getItemCount(int series) {
			// Four items per interval, so 5 intervals give 20 items, and item / 4 selects the
			// interval.
			return numIntervals * 4;
		}
		/**
		 * Items 0, 1 and 2 sit at start + 0.05, 0.5 and 0.95, and item 3 sits at start + 0.99. For
		 * start 10 that gives 10.05, 10.5, 10.95 and 10.99.
		 */
		public Number getX(int series, int item) {
			return (item % 4 == 3 ? 
					(intervalStarts[item / 4] + 0.99) 
					: (intervalStarts[item / 4] + (item % 4)*0.45 + 0.05));
		}
		/**
		 * Items 0 and 2 are at 0, item 1 is at markerHeight, and item 3 is null, which breaks the
		 * line before the next triangle; with start 10 and height 50 the points are (10.05,0),
		 * (10.5,50), (10.95,0).
		 */
		public Number getY(int series, int item) {
			if (showMarker) {
				return (item % 4 == 3 ? null : (item % 2)*markerHeight);
			} else {
				return null;
			}
		}
		public Number getEndX(int series, int item) {
			return getX(series, item);
		}
		public Number getEndY(int series, int item) {
			return getY(series, item);
		}
		public Number getStartX(int series, int item) {
			return getX(series, item);
		}
		public Number getStartY(int series, int item) {
			return getY(series, item);
		}
		/**
		 * Each setter fires a dataset change so the plot redraws with the new position or
		 * visibility.
		 */
		public void setIntervalStart(int interval, int start) {
			intervalStarts[interval] = start;
			fireDatasetChanged();
		}
		public void setShowMarker(boolean show) {
			showMarker = show;
			fireDatasetChanged();
		}
	}
	
	/**
	 * Slider for one of the five boundaries around the four markers: slider 0 is the start of
	 * marker 0, slider 4 is the end of marker 3, and sliders 1–3 are the shared boundaries between
	 * neighbouring markers.
	 */
	protected class IntervalSlider extends JSlider {
		/**
		 * The start value is the floor of the boundary it controls: the start of marker
		 * "interval", or for the last slider the end of the last marker, so a boundary at 25.5
		 * starts the slider at 25.
		 */
		public IntervalSlider(int min, int max, final IntervalMarker[] markers, final int interval) {
			super(min, max, (interval < markers.length ? (int)Math.floor(markers[interval].getStartValue()) : (int)Math.floor(markers[interval-1].getEndValue())));
			addChangeListener(new ChangeListener() {
				public void stateChanged(ChangeEvent e) {
					// Boundaries are placed at value + 0.5 so that they fall between whole time
					// steps; moving slider 2 to 25 sets marker 1's end and marker 2's start to
					// 25.5.
					if (interval == 0) {
						markers[interval].setStartValue(getValue()+0.5);
					} else if (interval == markers.length) {
						   markers[interval-1].setEndValue(getValue()+0.5);
					} else {
						markers[interval-1].setEndValue(getValue()+0.5);
						markers[interval].setStartValue(getValue()+0.5);
					}
				}
			});
		}
		
		/**
		 * Keeps this slider at or below the next one, both at once and on every later change.
		 * Because setValue fires the next slider's own listeners, pushing one slider can push the
		 * ones after it in turn.
		 */
		public void setNextInterval(final IntervalSlider next) {
			if (next.getValue() < this.getValue()) {
				next.setValue(this.getValue());
			}
			this.addChangeListener(new ChangeListener() {
				public void stateChanged(ChangeEvent e) {
					if (next.getValue() < IntervalSlider.this.getValue()) {
						next.setValue(IntervalSlider.this.getValue());
					}
				}
			});
		}
		
		/**
		 * Mirror of setNextInterval: keeps the previous slider at or below this one when this one
		 * moves down.
		 */
		public void setPrevInterval(final IntervalSlider prev) {
			if (prev.getValue() > this.getValue()) {
				prev.setValue(this.getValue());
			}
			this.addChangeListener(new ChangeListener() {
				public void stateChanged(ChangeEvent e) {
					if (prev.getValue() > IntervalSlider.this.getValue()) {
						prev.setValue(IntervalSlider.this.getValue());
					}
				}
			});
		}
	}
	
	/**
	 * Adds the five boundary sliders, their value labels, four range buttons and a marker checkbox
	 * to the panel, starting at the given grid cell. Sliders run from −1 to max. Slider value v
	 * stands for a boundary at v + 0.5, so −1 means "before row 0".
	 */
	protected void addCombo(JPanel panel, int gridX, int gridY, int max, boolean keepIntervals) {
		// The markers are created only once and reused for every later run; after that only their
		// values and paint change.
		if (curDetailIntervals == null) {
			curDetailIntervals = new IntervalMarker[4];
			for (int i = 0; i < 4; i++) {
				curDetailIntervals[i] = new IntervalMarker(0,0);
			}
		}
		// Splits 0..max into quarters using integer division: max 100 gives markers [−0.5, 25.5],
		// [25.5, 50.5], [50.5, 75.5] and [75.5, 100.5]. All four start transparent.
		if (!keepIntervals) {
			curDetailIntervals[0].setStartValue(-0.5);
			curDetailIntervals[0].setEndValue(max/4+0.5f);
			curDetailIntervals[0].setPaint(new Color(0,0,0,0));
			curDetailIntervals[1].setStartValue(max/4+0.5f);
			curDetailIntervals[1].setEndValue(max/2+0.5f);
			curDetailIntervals[1].setPaint(new Color(0,0,0,0));
			curDetailIntervals[2].setStartValue(max/2+0.5f);
			curDetailIntervals[2].setEndValue(max/4*3+0.5f);
			curDetailIntervals[2].setPaint(new Color(0,0,0,0));
			curDetailIntervals[3].setStartValue(max/4*3+0.5f);
			curDetailIntervals[3].setEndValue(max+0.5f);
			curDetailIntervals[3].setPaint(new Color(0,0,0,0));
		}
		// With the default quarters and max 100, the five sliders start at −1, 25, 50, 75 and 100.
		final IntervalSlider int1 = new IntervalSlider(-1, max, curDetailIntervals, 0);
		final IntervalSlider int2 = new IntervalSlider(-1, max, curDetailIntervals, 1);
		final IntervalSlider int3 = new IntervalSlider(-1, max, curDetailIntervals, 2);
		final IntervalSlider int4 = new IntervalSlider(-1, max, curDetailIntervals, 3);
		final IntervalSlider int5 = new IntervalSlider(-1, max, curDetailIntervals, 4);
		// The links run both ways between each neighbouring pair, so dragging any slider pushes
		// the others as needed to keep the five values in non-decreasing order.
		int1.setNextInterval(int2);
		int2.setPrevInterval(int1);
		int2.setNextInterval(int3);
		int3.setPrevInterval(int2);
		int3.setNextInterval(int4);
		int4.setPrevInterval(int3);
		int4.setNextInterval(int5);
		int5.setPrevInterval(int4);
		panel.add(int1, new GridBagConstraints(gridX, gridY, 1, 1, 0.8, 1.0, 
				GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(2,0,2,2), 0, 0));
		panel.add(int2, new GridBagConstraints(gridX, gridY+1, 1, 1, 0.8, 1.0, 
				GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(2,0,2,2), 0, 0));
		panel.add(int3, new GridBagConstraints(gridX, gridY+2, 1, 1, 0.8, 1.0, 
				GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(2,0,2,2), 0, 0));
		panel.add(int4, new GridBagConstraints(gridX, gridY+3, 1, 1, 0.8, 1.0, 
				GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(2,0,2,2), 0, 0));
		panel.add(int5, new GridBagConstraints(gridX, gridY+4, 1, 1, 0.8, 1.0, 
				GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(2,0,2,2), 0, 0));
		
		// Each label shows its slider's integer value and is updated by a listener on that slider.
		final JLabel int1Lbl = new JLabel();
		int1Lbl.setText(""+int1.getValue());
		int1.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				int1Lbl.setText(""+int1.getValue());
			}			
		});
		final JLabel int2Lbl = new JLabel();
		int2Lbl.setText(""+int2.getValue());
		int2.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				int2Lbl.setText(""+int2.getValue());
			}			
		});
		final JLabel int3Lbl = new JLabel();
		int3Lbl.setText(""+int3.getValue());
		int3.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				int3Lbl.setText(""+int3.getValue());
			}			
		});
		final JLabel int4Lbl = new JLabel();
		int4Lbl.setText(""+int4.getValue());
		int4.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				int4Lbl.setText(""+int4.getValue());
			}			
		});
		final JLabel int5Lbl = new JLabel();
		int5Lbl.setText(""+int5.getValue());
		int5.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				int5Lbl.setText(""+int5.getValue());
			}			
		});
		panel.add(int1Lbl, new GridBagConstraints(gridX+1, gridY, 1, 1, 0.0, 1.0, 
				GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(2,2,2,2), 0, 0));
		panel.add(int2Lbl, new GridBagConstraints(gridX+1, gridY+1, 1, 1, 0.0, 1.0, 
				GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(2,2,2,2), 0, 0));
		panel.add(int3Lbl, new GridBagConstraints(gridX+1, gridY+2, 1, 1, 0.0, 1.0, 
				GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(2,2,2,2), 0, 0));
		panel.add(int4Lbl, new GridBagConstraints(gridX+1, gridY+3, 1, 1, 0.0, 1.0, 
				GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(2,2,2,2), 0, 0));
		panel.add(int5Lbl, new GridBagConstraints(gridX+1, gridY+4, 1, 1, 0.0, 1.0, 
				GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(2,2,2,2), 0, 0));
		
		// Each button makes all markers transparent, paints the chosen one light grey, and lists
		// statistics between its two sliders. For example, values 25 and 50 cover rows 26 to 50 of
		// curDetailData.
		final JButton int12But = new JButton("1 to 2");
		int12But.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				for (IntervalMarker mark : curDetailIntervals) {
					mark.setPaint(new Color(0,0,0,0));
				}
				curDetailIntervals[0].setPaint(Color.LIGHT_GRAY);
				detailsIntervalList.setModel(getDetailedStatsModel(curDetailData, int1.getValue(), int2.getValue()));
			}			
		});
		final JButton int23But = new JButton("2 to 3");
		int23But.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				for (IntervalMarker mark : curDetailIntervals) {
					mark.setPaint(new Color(0,0,0,0));
				}
				curDetailIntervals[1].setPaint(Color.LIGHT_GRAY);
				detailsIntervalList.setModel(getDetailedStatsModel(curDetailData, int2.getValue(), int3.getValue()));
			}			
		});
		final JButton int34But = new JButton("3 to 4");
		int34But.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				for (IntervalMarker mark : curDetailIntervals) {
					mark.setPaint(new Color(0,0,0,0));
				}
				curDetailIntervals[2].setPaint(Color.LIGHT_GRAY);
				detailsIntervalList.setModel(getDetailedStatsModel(curDetailData, int3.getValue(), int4.getValue()));
			}			
		});
		final JButton int45But = new JButton("4 to 5");
		int45But.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				for (IntervalMarker mark : curDetailIntervals) {
					mark.setPaint(new Color(0,0,0,0));
				}
				curDetailIntervals[3].setPaint(Color.LIGHT_GRAY);
				detailsIntervalList.setModel(getDetailedStatsModel(curDetailData, int4.getValue(), int5.getValue()));
			}			
		});
		panel.add(int12But, new GridBagConstraints(gridX+2, gridY, 1, 1, 0.0, 1.0, 
				GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(2,2,2,2), 0, 0));
		panel.add(int23But, new GridBagConstraints(gridX+2, gridY+1, 1, 1, 0.0, 1.0, 
				GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(2,2,2,2), 0, 0));
		panel.add(int34But, new GridBagConstraints(gridX+2, gridY+2, 1, 1, 0.0, 1.0, 
				GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(2,2,2,2), 0, 0));
		panel.add(int45But, new GridBagConstraints(gridX+2, gridY+3, 1, 1, 0.0, 1.0, 
				GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(2,2,2,2), 0, 0));
		
		// Changes only the alpha of the four markers, 0.8 when checked and 0 otherwise, and leaves
		// their paint and positions alone.
		final JCheckBox markerChk = new JCheckBox("show markers");
		markerChk.setSelected(true);
		markerChk.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				for (IntervalMarker mark : curDetailIntervals) {
					mark.setAlpha(markerChk.isSelected() ? 0.8f : 0f);
				}
			}			
		});
		panel.add(markerChk, new GridBagConstraints(gridX+2, gridY+4, 1, 1, 0.0, 1.0, 
				GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(2,2,2,2), 0, 0));
	}
	
	/**
	 * Builds a list of statistics over rows start + 1 to end of the run. Equal bounds give an
	 * empty list, and start −1 includes row 0, as in the full-run list built by showDetails.
	 */
	protected ListModel getDetailedStatsModel(final RunResult run, final int start, final int end) {
		if (start == end) {
			return new AbstractListModel() {
				public int getSize() {
					return 0;
				}

				public Object getElementAt(int index) {
					return null;
				}				
			};
		} else {
			// Squared sums of bid counts are longs, while each squared term is computed in int
			// arithmetic; the strength sums are doubles.
			int activeRounds = 0;
			int numThreats = 0;
			int sumRound1Bids = 0;
			long sqSumRound1Bids = 0;
			int sumRound1BidsAcc = 0;
			long sqSumRound1BidsAcc = 0;
			int sumRound2Bids = 0;
			long sqSumRound2Bids = 0;
			int sumRound2BidsAcc = 0;
			long sqSumRound2BidsAcc = 0;
			int numWarEngaged = 0;
			int sumRound3Bids = 0;
			long sqSumRound3Bids = 0;
			int sumRound3BidsAcc = 0;
			long sqSumRound3BidsAcc = 0;
			double sumStrDiffAbort = 0;
			double sqSumStrDiffAbort = 0;
			double sumStrDiffLost = 0;
			double sqSumStrDiffLost = 0;
			double sumStrDiffWon = 0;
			double sqSumStrDiffWon = 0;
			int numAttWarWon = 0;
			for (int i = start+1; i <= end; i++) {
				// Column 12 decides what a row counts as: null skips it, false counts only as
				// active, and true counts as both active and a threat, after which its bid columns
				// 13–16 are summed.
				Boolean targetSelected = run.getBooleanValue(i, 12);
				if (targetSelected != null) {
					activeRounds++;
					if (targetSelected) {
						numThreats++;
						int round1Bids = run.getIntegerValue(i, 13);
						sumRound1Bids += round1Bids;
						sqSumRound1Bids += round1Bids * round1Bids;
						int round1BidsAcc = run.getIntegerValue(i, 14);
						sumRound1BidsAcc += round1BidsAcc;
						sqSumRound1BidsAcc += round1BidsAcc * round1BidsAcc;
						int round2Bids = run.getIntegerValue(i, 15);
						sumRound2Bids += round2Bids;
						sqSumRound2Bids += round2Bids * round2Bids;
						int round2BidsAcc = run.getIntegerValue(i, 16);
						sumRound2BidsAcc += round2BidsAcc;
						sqSumRound2BidsAcc += round2BidsAcc * round2BidsAcc;
						// Computed as column 19 divided by column 21, then filed under aborted,
						// lost or won depending on columns 23 and 24.
						double warStrengthDiff = (double)run.getIntegerValue(i, 19) / run.getIntegerValue(i, 21);
						// Column 23 decides whether a war took place; only then are the round-3
						// columns 17–18 counted and column 24 read to split won from lost.
						if (run.getBooleanValue(i, 23)) { // war engaged
							numWarEngaged++;
							int round3Bids = run.getIntegerValue(i, 17);
							sumRound3Bids += round3Bids;
							sqSumRound3Bids += round3Bids * round3Bids;
							int round3BidsAcc = run.getIntegerValue(i, 18);
							sumRound3BidsAcc += round3BidsAcc;
							sqSumRound3BidsAcc += round3BidsAcc * round3BidsAcc;
							if (run.getBooleanValue(i, 24)) { // attacker won
								numAttWarWon++;
								sumStrDiffWon += warStrengthDiff;
								sqSumStrDiffWon += warStrengthDiff * warStrengthDiff;
							} else {
								sumStrDiffLost += warStrengthDiff;
								sqSumStrDiffLost += warStrengthDiff * warStrengthDiff;
							}
						} else {
							sumStrDiffAbort += warStrengthDiff;
							sqSumStrDiffAbort += warStrengthDiff * warStrengthDiff;
						}
					}
				}
			}
			final int numActiveRounds = activeRounds;
			final int numThreatRounds = numThreats;
			final int numWarRounds = numWarEngaged;
			final int numWarWonRounds = numAttWarWon;
			// Each mean divides by the number of rows in its group and each sd uses the sample
			// formula sqrt((Σx² − mean·Σx)/(n−1)). An empty group shows NaN, and a group of one
			// gives a divisor of zero in the sd.
			final double meanRound1Bids = (double)sumRound1Bids / numThreatRounds;
			final double sdRound1Bids = Math.sqrt((double)sqSumRound1Bids / (numThreatRounds-1) - 
					(meanRound1Bids * ((double)sumRound1Bids / (numThreatRounds-1))));
			final double meanRound1BidsAcc = (double)sumRound1BidsAcc / numThreatRounds;
			final double sdRound1BidsAcc = Math.sqrt((double)sqSumRound1BidsAcc / (numThreatRounds-1) - 
					(meanRound1BidsAcc * ((double)sumRound1BidsAcc / (numThreatRounds-1))));
			final double meanRound2Bids = (double)sumRound2Bids / numThreatRounds;
			final double sdRound2Bids = Math.sqrt((double)sqSumRound2Bids / (numThreatRounds-1) - 
					(meanRound2Bids * ((double)sumRound2Bids / (numThreatRounds-1))));
			final double meanRound2BidsAcc = (double)sumRound2BidsAcc / numThreatRounds;
			final double sdRound2BidsAcc = Math.sqrt((double)sqSumRound2BidsAcc / (numThreatRounds-1) - 
					(meanRound2BidsAcc * ((double)sumRound2BidsAcc / (numThreatRounds-1))));
			final double meanRound3Bids = (double)sumRound3Bids / numWarRounds;
			final double sdRound3Bids = Math.sqrt((double)sqSumRound3Bids / (numWarRounds-1) - 
					(meanRound3Bids * ((double)sumRound3Bids / (numWarRounds-1))));
			final double meanRound3BidsAcc = (double)sumRound3BidsAcc / numWarRounds;
			final double sdRound3BidsAcc = Math.sqrt((double)sqSumRound3BidsAcc / (numWarRounds-1) - 
					(meanRound3BidsAcc * ((double)sumRound3BidsAcc / (numWarRounds-1))));
			// Group sizes are derived: backed-off = threats − wars, lost = wars − won. With 8
			// threats, 5 wars and 3 won, the groups hold 3, 2 and 3 rows.
			final double meanStrDiffAbort = sumStrDiffAbort / (numThreatRounds-numWarRounds);
			final double sdStrDiffAbort = Math.sqrt((double)sqSumStrDiffAbort / (numThreatRounds-numWarRounds-1) - 
					(meanStrDiffAbort * ((double)sumStrDiffAbort / (numThreatRounds-numWarRounds-1))));
			final double meanStrDiffLost = sumStrDiffLost / (numWarRounds-numWarWonRounds);
			final double sdStrDiffLost = Math.sqrt((double)sqSumStrDiffLost / (numWarRounds-numWarWonRounds-1) - 
					(meanStrDiffLost * ((double)sumStrDiffLost / (numWarRounds-numWarWonRounds-1))));
			final double meanStrDiffWon = sumStrDiffWon / numWarWonRounds;
			final double sdStrDiffWon = Math.sqrt((double)sqSumStrDiffWon / (numWarWonRounds-1) - 
					(meanStrDiffWon * ((double)sumStrDiffWon / (numWarWonRounds-1))));
			ListModel statsModel = new AbstractListModel() {

				public int getSize() {
					return 22;
				}
				public Object getElementAt(int index) {
					switch (index) {
						// Shows start + 1 to end as the range; the percentages are threats over
						// active rounds, wars over threats, and wins over wars. For example, 4
						// threats in 10 active rounds shows 40.00%.
						case 0:			return "Run length: "+(run.getRowCount()-1)+" showing "+(start+1)+" to "+end;
						case 1:			return "# Threats: "+numThreatRounds+" ("
								+formatter.format((double)numThreatRounds/numActiveRounds*100)+"%)";
						case 2:			return "# Wars engaged: "+numWarRounds+" ("
								+formatter.format((double)numWarRounds/numThreatRounds*100f)+"%)";
						case 3:			return "# Wars won: "+numWarWonRounds+" ("
								+formatter.format((double)numWarWonRounds/numWarRounds*100f)+"%)";
						case 4:			return "Mean # bids send in round 1: "+formatter.format(meanRound1Bids);
						case 5:			return "SD of # bids send in round 1: "+formatter.format(sdRound1Bids);
						case 6:			return "Mean # bids accepted in round 1: "+formatter.format(meanRound1BidsAcc);
						case 7:			return "SD of # bids accepted in round 1: "+formatter.format(sdRound1BidsAcc);
						case 8:			return "Mean # bids send in round 2: "+formatter.format(meanRound2Bids);
						case 9:			return "SD of # bids send in round 2: "+formatter.format(sdRound2Bids);
						case 10:		return "Mean # bids accepted in round 2: "+formatter.format(meanRound2BidsAcc);
						case 11:		return "SD of # bids accepted in round 2: "+formatter.format(sdRound2BidsAcc);
						case 12:		return "Mean # bids send in round 3: "+formatter.format(meanRound3Bids);
						case 13:		return "SD of # bids send in round 3: "+formatter.format(sdRound3Bids);
						case 14:		return "Mean # bids accepted in round 3: "+formatter.format(meanRound3BidsAcc);
						case 15:		return "SD of # bids accepted in round 3: "+formatter.format(sdRound3BidsAcc);
						case 16:		return "Mean strength difference if attacker backed-off: "+formatter.format(meanStrDiffAbort);
						case 17:		return "SD of strength difference if attacker backed-off: "+formatter.format(sdStrDiffAbort);
						case 18:		return "Mean strength difference if attacker lost: "+formatter.format(meanStrDiffLost);
						case 19:		return "SD of strength difference if attacker lost: "+formatter.format(sdStrDiffLost);
						case 20:		return "Mean strength difference if attacker won: "+formatter.format(meanStrDiffWon);
						case 21:		return "SD of strength difference if attacker won: "+formatter.format(sdStrDiffWon);
					}
					return null;
				}				
			};
			return statsModel;
		}
	}
}
