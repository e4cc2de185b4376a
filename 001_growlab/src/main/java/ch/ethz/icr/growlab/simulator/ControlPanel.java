/*
 * Builds a one-row Swing strip of simulation buttons and a read-only time display, and hands the
 * components out through getters so other code can attach behavior. The constructor lays out the
 * widgets first, then decorates the buttons with icons; the load button stays hidden until
 * setSelectSimulationAction gives it an action. Apart from that action, no button gets behavior
 * here, so all of it comes from whoever takes the buttons through the getters.
 */
package ch.ethz.icr.growlab.simulator;

import ch.ethz.icr.growlab.action.SelectSimulationAction;

import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.intellij.uiDesigner.core.Spacer;

import java.awt.Dimension;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

/**
 * Display control buttons for a simulator.
 */
public class ControlPanel {
	private JButton pauseButton;
	private JButton stopButton;
	private JButton stepButton;
	private JButton startButton;
	private JFormattedTextField timeTextField;
	private JPanel panel;
	private JButton buildbutton;
	private JButton loadButton;

	/**
	 * Builds a control panel for a simulation.
	 */
	public ControlPanel() {
		// Must run first: it creates every button that the following calls configure, which would
		// otherwise still be null.
		$$$setupUI$$$();
		// Hidden by default because it has nothing to do until an action is supplied.
		loadButton.setVisible(false);
		
		configureButton(startButton, "execute.png");
		configureButton(startButton, "execute.png");
		configureButton(stepButton, "traceInto.png");
		configureButton(stopButton, "suspend.png");
		configureButton(pauseButton, "pause.png");
		configureButton(buildbutton, "reset.png");

	}

	/**
	 * setAction replaces the button's text with the action's name, so configureButton runs
	 * afterwards to copy that name into the tooltip and add the icon; the button is shown only
	 * then.
	 */
	public void setSelectSimulationAction(SelectSimulationAction action) {
		loadButton.setAction(action);
		configureButton(loadButton, "pluginModule.png");
		loadButton.setVisible(true);
	}
	
	/**
	 * Icons are loaded relative to this class's package. The tooltip is copied from the button's
	 * current text, so the text must be set before this runs.
	 */
	private void configureButton(JButton button, String iconFilename) {
		ImageIcon icon = new ImageIcon(getClass().getResource(iconFilename));
		button.setIcon(icon);
		button.setToolTipText(button.getText());
		button.setOpaque(false);
		button.setBorderPainted(true);
		button.setContentAreaFilled(true);
		// A non-focusable button leaves keyboard focus where it was when it is clicked.
		button.setFocusable(false);
		button.setRolloverEnabled(true);
	}
	
	/**
	 * Returns the control panel.
	 * 
	 * @return JPanel
	 */
	public JPanel getPanel() {
		return panel;
	}

	/**
	 * Returns the load button.
	 * 
	 * @return JButton
	 */
	public JButton getLoadButton() {
		return loadButton;
	}

	/**
	 * Returns the pause button.
	 * 
	 * @return JButton
	 */
	public JButton getPauseButton() {
		return pauseButton;
	}

	/**
	 * Returns the start button.
	 * 
	 * @return JButton
	 */
	public JButton getStartButton() {
		return startButton;
	}

	/**
	 * Returns the step button.
	 * 
	 * @return JButton
	 */
	public JButton getStepButton() {
		return stepButton;
	}

	/**
	 * Returns the stop button.
	 * 
	 * @return JButton
	 */
	public JButton getStopButton() {
		return stopButton;
	}

	/**
	 * Returns the build button.
	 * 
	 * @return JButton
	 */
	public JButton getBuildbutton() {
		return buildbutton;
	}

	/**
	 * Returns the time display text field.
	 * 
	 * @return JFormattedTextField
	 */
	public JFormattedTextField getTimeTextField() {
		return timeTextField;
	}

	/**
	 * Creates the panel and all controls in a 1-by-9 grid; each component's column index in its
	 * GridConstraints, not the order of the add calls, decides where it sits: Load 0, Start 1,
	 * Step 2, Pause 3, Stop 4, Build 5, spacer 6, Time label 7, time field 8.
	 */
	private void $$$setupUI$$$() {
		panel = new JPanel();
		panel.setLayout(new GridLayoutManager(1, 9, new Insets(0, 0, 0, 0), -1, -1, false, false));
		// The lowered bevel frames the whole control row; the title is null, so no caption is
		// shown.
		panel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createLoweredBevelBorder(), null, TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, null, null));
		final JButton button1 = new JButton();
		this.startButton = button1;
		button1.setText("Start");
		panel.add(button1, new GridConstraints(0, 1, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
		final JButton button2 = new JButton();
		this.stepButton = button2;
		button2.setText("Step");
		panel.add(button2, new GridConstraints(0, 2, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
		final JButton button3 = new JButton();
		this.stopButton = button3;
		button3.setText("Stop");
		panel.add(button3, new GridConstraints(0, 4, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
		final Spacer spacer1 = new Spacer();
		// The only component marked WANT_GROW, so it takes the spare width and pushes the time
		// label and field to the right end.
		panel.add(spacer1, new GridConstraints(0, 6, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, 1, null, null, null));
		final JFormattedTextField formattedTextField1 = new JFormattedTextField();
		this.timeTextField = formattedTextField1;
		formattedTextField1.setEditable(false);
		// 4 is SwingConstants.RIGHT, so the time reads right-aligned; the field is not editable,
		// so users cannot type into it.
		formattedTextField1.setHorizontalAlignment(4);
		formattedTextField1.setOpaque(false);
		formattedTextField1.setText("");
		// Fixed size policies and a preferred width of 80 pixels keep the field from resizing as
		// the shown time changes.
		panel.add(formattedTextField1, new GridConstraints(0, 8, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, new Dimension(80, -1), null));
		final JButton button4 = new JButton();
		this.pauseButton = button4;
		button4.setText("Pause");
		panel.add(button4, new GridConstraints(0, 3, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
		final JLabel label1 = new JLabel();
		label1.setText("Time: ");
		panel.add(label1, new GridConstraints(0, 7, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
		final JButton button5 = new JButton();
		this.buildbutton = button5;
		button5.setText("Build");
		panel.add(button5, new GridConstraints(0, 5, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
		final JButton button6 = new JButton();
		this.loadButton = button6;
		button6.setText("Load...");
		// Load takes column 0, the far left; it is visible when created here, but the constructor
		// hides it afterwards.
		panel.add(button6, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
	}

	/**
	 * @noinspection ALL
	 */
	public JComponent $$$getRootComponent$$$() {
		// Returns the same panel as getPanel.
		return panel;
	}
}
