package ch.ethz.icr.growlab.simulator;

import ch.ethz.icr.growlab.GROWLab;
import ch.ethz.icr.growlab.GrowlabFrame;
import ch.ethz.icr.growlab.lab.Lab;
import ch.ethz.icr.growlab.model.Model;
import ch.ethz.icr.growlab.parameter.DoubleParameter;
import ch.ethz.icr.growlab.parameter.Parameter;
import ch.ethz.icr.growlab.parameter.ParameterTableCellEditor;
import ch.ethz.icr.growlab.parameter.ParameterTableCellRenderer;
import ch.ethz.icr.growlab.parameter.ParametersTableModel;
import ch.ethz.icr.growlab.process.Intention;
import ch.ethz.icr.growlab.resources.IconFactory;
import ch.ethz.icr.growlab.util.OrderedSet;

import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.intellij.uiDesigner.core.Spacer;
import com.daltevex.docking.DecoratedDockable;
import com.daltevex.docking.DockingPanel;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.OverlayLayout;
import javax.swing.SwingUtilities;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

import org.jdesktop.swingx.JXTable;
import org.jdesktop.swingx.JXTitledPanel;
import org.jdesktop.swingx.border.DropShadowBorder;
import org.jdesktop.swingx.decorator.HighlighterFactory;

/**
 * Simulation using a DockingPanel to layout the various components.
 * Simulation runs are thus shown in the GUI so that the simulation is directly visible.
 * Each execution is done in a new thread to keep the UI responsive.
 */
public class DockingSimulator<M extends Model> extends AbstractSimulator implements VisualSimulator {

    private State state;
    private final Lab<M> lab;
    private final M model;

    private SimulationRunner simulationRunner;
    private List<HistoricalEvent> history;

    private GrowlabFrame mainFrame;

    private JPanel mainPanel;
    private JXTable parametersTable;
    private JPanel controlContainer;
    private final ControlPanel controlPanel;
    private JPanel dockingContainer;
    private DockingPanel dockingPanel;
    private long startTime;

    public DockingSimulator(Lab<M> lab) {
        $$$setupUI$$$();
        this.lab = lab;
        this.mainFrame = new GrowlabFrame();
        this.model = lab.createModel();
        this.controlPanel = new ControlPanel();
        setControl(controlPanel.getPanel());
        lab.setup(this);
        build();
    }

    public void setMainFrame(GrowlabFrame mainFrame) {
        this.mainFrame = mainFrame;
        controlPanel.setSelectSimulationAction(mainFrame.getSelectSimulationAction());
    }

    private enum State {
        Invalid,
        Initialized,
        Running,
        Paused,
        Stopped
    }

    @Override
    public void setup() {
        mainFrame.setSimulator(this);
        mainFrame.setSimulation(lab);
        mainFrame.setModel(model);
        controlPanel.getStartButton().addActionListener(
                new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        start();
                    }
                });
        controlPanel.getStepButton().addActionListener(
                new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        step();
                    }
                });
        controlPanel.getPauseButton().addActionListener(
                new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        pause();
                    }
                });
        controlPanel.getStopButton().addActionListener(
                new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        stop();
                    }
                });
        controlPanel.getBuildbutton().addActionListener(
                new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        stop();
                        build();
                    }
                });

        updateTimeTextField();
        mainFrame.setMainPanel(mainPanel);
        mainFrame.setVisible(true);
    }

    void build() {
        JComponent console = createConsole();

        if (mainFrame != null) {
            mainFrame.setBusy(true);
        }

        lab.getCurrentTime().setValue(model, lab.getStartTime().getValue(model));
        updateTimeTextField();
        history = new ArrayList<HistoricalEvent>();

        dockingPanel = new DockingPanel();
        dockingPanel.setHorizontalFirstDividerSize(400);
        dockingPanel.setVerticalLastDividerSize(300);
        dockingContainer.removeAll();
        dockingContainer.setLayout(new OverlayLayout(dockingContainer));
        dockingContainer.add(dockingPanel);
        dockingContainer.validate();
        setParameters(lab.getParameters());
        model.buildModel(this);
        mainPanel.validate();
        mainPanel.repaint();
        lab.buildUI(model, this);

        addProcess("Console", console, IconFactory.getScriptGearIcon());

        if (mainFrame != null) {
            mainFrame.setBusy(false);
        }
        setState(State.Initialized);
    }

    private void setState(State state) {
        if (this.state != state) {
            this.state = state;
            boolean load = false;
            boolean start = false;
            boolean step = false;
            boolean stepBack = false;
            boolean pause = false;
            boolean stop = false;
            boolean build = false;
            boolean params = false;
            switch (state) {
                case Invalid:
                    load = true;
                    build = true;
                    params = true;
                    if (mainFrame != null) {
                        mainFrame.setStatus("Simulator is " + state);
                        mainFrame.setBusy(false);
                    }
                    break;
                case Initialized:
                    load = true;
                    start = true;
                    step = true;
                    params = true;
                    if (mainFrame != null) {
                        mainFrame.setStatus("Simulator is " + state);
                        mainFrame.setBusy(false);
                    }
                    break;
                case Running:
                    startTime = System.currentTimeMillis();
                    pause = true;
                    stop = true;
                    if (mainFrame != null) {
                        mainFrame.setStatus("Simulator is " + state);
                        mainFrame.setBusy(true);
                    }
                    break;
                case Paused:
                    start = true;
                    step = true;
                    stepBack = true;
                    stop = true;
                    if (mainFrame != null) {
                        mainFrame.setStatus("Simulator is " + state);
                        mainFrame.setBusy(false);
                    }
                    break;
                case Stopped:
                    load = true;
                    build = true;
                    params = true;
                    if (mainFrame != null) {
                        long duration = System.currentTimeMillis() - startTime;
                        mainFrame.setStatus("Simulator is " + state + " after " + duration / 1000 + " seconds");
                        mainFrame.setBusy(false);
                    }
                    break;
            }
            controlPanel.getLoadButton().setEnabled(load);
            controlPanel.getStartButton().setEnabled(start);
            controlPanel.getStepButton().setEnabled(step);
            controlPanel.getPauseButton().setEnabled(pause);
            controlPanel.getStopButton().setEnabled(stop);
            controlPanel.getBuildbutton().setEnabled(build);
            if (parametersTable != null) {
                parametersTable.setEnabled(params);
            }
        }
    }

    /**
     * Starts processing the current setting. Calls stop to end prematurely.
     */
    public void start() {
        if (state == State.Stopped) {
            build();
        }
        startCollector.record(model, this);
        setState(State.Running);
        simulationRunner = new SimulationRunner(this);
        Thread thread = new Thread(simulationRunner);
        thread.setPriority(Thread.MIN_PRIORITY);
        thread.start();
    }

    /**
     * Executes a single step of the current setting unless stoppingTime is reached.
     */
    public void step() {
        if (state == State.Initialized) {
            startCollector.record(model, this);
        }
        setState(State.Running);
        if (lab.getCurrentTime().getValue(model) < lab.getStoppingTime().getValue(model)) {
            lab.getCurrentTime().setValue(model, lab.getCurrentTime().getValue(model) + 1);
            updateTimeTextField();
            model.step(this);
            stepCollector.record(model, this);
            notifySimulatorChanged();
        }
        setState(State.Paused);
    }

    void autoStep() {
        if (lab.getCurrentTime().getValue(model) < lab.getStoppingTime().getValue(model)) {
            lab.getCurrentTime().setValue(model, lab.getCurrentTime().getValue(model) + 1);
            updateTimeTextField();
            model.step(this);
            stepCollector.record(model, this);
            notifySimulatorChanged();
        }
    }

    /**
     * Pause the current simulation. Can be started again.
     */
    void pause() {
        if (simulationRunner != null) {
            simulationRunner.stop();
        }
        setState(State.Paused);
    }

    /**
     * Stops the simulation.
     */
    public void stop() {
        if (simulationRunner != null) {
            simulationRunner.stop();
            simulationRunner = null;
        }
        model.finish(this);
        finishCollector.record(model, this);
        setState(State.Stopped);
    }

    /**
     * Returns the current time of the model.
     */
    public DoubleParameter getCurrentTime() {
        return lab.getCurrentTime();
    }

    /**
     * Execute the Action and remember it and the time it was executed.
     */
    public void doit(Intention intention) {
        intention.doit();
        this.history.add(new HistoricalEvent(intention, lab.getCurrentTime().getValue(model)));
    }

    public void invalidate() {
        setState(State.Invalid);
    }

    public void addSpace(String title, JComponent space, ImageIcon icon) {
        space.setBackground(new Color(245, 246, 247));
        dockingPanel.getEastDockingBar().attach(new DecoratedDockable(space, title, icon));
        dockingPanel.validate();
    }

    public void addConfiguration(String title, JComponent configuration, ImageIcon icon) {
        dockingPanel.getWestDockingBar().attach(new DecoratedDockable(configuration, title, icon));
        dockingPanel.validate();
    }

    public void addConfiguration(String title, JComponent configuration) {
        addConfiguration(title, configuration, IconFactory.getTableEditIcon());
    }

    void setControl(JComponent control) {
        JXTitledPanel panel = new JXTitledPanel("Control", control);
        panel.setBorder(new DropShadowBorder());
        controlContainer.removeAll();
        controlContainer.setLayout(new OverlayLayout(controlContainer));
        controlContainer.add(panel);
        controlContainer.validate();
    }

    public void addProcess(String title, JComponent process, ImageIcon icon) {
        dockingPanel.getSouthDockingBar().attach(new DecoratedDockable(process, title, icon));
        dockingPanel.validate();
    }

    public void addProcess(String title, JComponent process) {
        addProcess(title, process, IconFactory.getChartCurveIcon());
    }

    void setParameters(OrderedSet<Parameter> parameters) {
        if (parameters != null) {
            parametersTable = new JXTable();
            parametersTable.setSortable(true);
            parametersTable.setColumnControlVisible(true);
            parametersTable.setHighlighters(HighlighterFactory.createAlternateStriping(new Color(244, 244, 242), Color.white));
            parametersTable.setShowHorizontalLines(false);
            addConfiguration("Parameters", new JScrollPane(parametersTable), IconFactory.getTableEditIcon());
            ParametersTableModel tableModel = new ParametersTableModel(model, parameters);
            tableModel.addTableModelListener(
                    new TableModelListener() {
                        public void tableChanged(TableModelEvent e) {
                            setState(State.Invalid);
                        }
                    }
            );
            parametersTable.setModel(tableModel);
            parametersTable.setDefaultRenderer(Object.class, new ParameterTableCellRenderer());
            parametersTable.setDefaultEditor(Object.class, new ParameterTableCellEditor());
            parametersTable.packAll();
        }
    }

    JComponent createConsole() {
        JTextArea outputTextArea = new JTextArea();
        outputTextArea.setEditable(false);
        outputTextArea.setBackground(Color.white);
        PrintStream out = new PrintStream(new Console(outputTextArea));
        System.setOut(out);
        System.out.println("Welcome to " + GROWLab.applicationModel.getName() + " v. " + GROWLab.applicationModel.getVersion());
        return new JScrollPane(outputTextArea);
    }

    public class Console extends OutputStream {
        private final JTextArea textControl;

        public Console(JTextArea control) {
            textControl = control;
        }

        public void write(int b) throws IOException {
            textControl.append(String.valueOf((char) b));
        }

        public void write(byte[] b, int off, int len) throws IOException {
            textControl.append(new String(b, off, len));
        }
    }

    class HistoricalEvent {

        private final Double time;
        private final Intention intention;

        public HistoricalEvent(Intention intention, Double time) {
            this.intention = intention;
            this.time = time;
        }

        public Intention getAction() {
            return intention;
        }

        public Double getPreviousTime() {
            return time;
        }
    }

    class SimulationRunner implements Runnable {

        private final Simulator simulator;
        private boolean stopped = false;

        public SimulationRunner(Simulator simulator) {
            this.simulator = simulator;
        }

        public void run() {
            while (lab.getCurrentTime().getValue(model) < lab.getStoppingTime().getValue(model) && !stopped) {
                try {
                    SwingUtilities.invokeAndWait(
                            new Runnable() {
                                public void run() {
                                    autoStep();
                                }
                            }
                    );
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                }
            }
            if (lab.getCurrentTime().getValue(model) >= lab.getStoppingTime().getValue(model)) {
                SwingUtilities.invokeLater(
                        new Runnable() {
                            public void run() {
                                simulator.stop();
                            }
                        }
                );
            }
        }

        public void stop() {
            stopped = true;
        }
    }

    private void updateTimeTextField() {
        if (mainFrame != null) {
            mainFrame.updateTime();
        }
        controlPanel.getTimeTextField().setText(getCurrentTime().getValue(model).toString());
    }

    /**
     * Method generated by IntelliJ IDEA GUI Designer
     * >>> IMPORTANT!! <<<
     * DO NOT edit this method OR call it in your code!
     *
     * @noinspection ALL
     */
    private void $$$setupUI$$$() {
        final JPanel panel1 = new JPanel();
        mainPanel = panel1;
        panel1.setLayout(new GridLayoutManager(1, 1, new Insets(0, 0, 0, 0), -1, -1, false, false));
        final JPanel panel2 = new JPanel();
        panel2.setLayout(new GridLayoutManager(3, 1, new Insets(0, 0, 0, 0), -1, -1, false, false));
        panel1.add(panel2, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));
        final JPanel panel3 = new JPanel();
        controlContainer = panel3;
        panel3.setLayout(new GridLayoutManager(1, 1, new Insets(0, 0, 0, 0), -1, -1, false, false));
        panel2.add(panel3, new GridConstraints(1, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        final JPanel panel4 = new JPanel();
        dockingContainer = panel4;
        panel4.setOpaque(true);
        panel2.add(panel4, new GridConstraints(2, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));
        panel2.add(new Spacer(), new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_VERTICAL, GridConstraints.SIZEPOLICY_CAN_SHRINK, GridConstraints.SIZEPOLICY_FIXED, new Dimension(-1, 5), null, null));
    }

    /**
     * @noinspection ALL
     */
    public JComponent $$$getRootComponent$$$() {
        return mainPanel;
    }
}
