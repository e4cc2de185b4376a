/*
 * Holds the dockables anchored on one edge of a DockingContainer, shows a toggle button for each,
 * and keeps at most one dockable's panel in the shared container. attach registers a dockable,
 * creates its button and state, and rebuilds the button strip; button clicks go to setActive,
 * which swaps the visible panel. setFloating moves a dockable's content into its own frame and
 * back, and closing that frame docks it again. setSliding does the same with a small undecorated
 * frame. Buttons and states live in maps keyed by dockable, so setActive, setFloating and
 * setSliding need the dockable to be attached first.
 */
package com.daltevex.docking;

import com.daltevex.util.swing.ComponentCleaner;
import com.daltevex.util.swing.Disposable;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.OverlayLayout;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

public class DockingBar extends JPanel implements Disposable {

    /**
     * Attachment order; update lays the buttons out in this order.
     */
    private final List<Dockable> dockables;

    /**
     * Filled together with dockingStates in attach and cleared together with it in dispose.
     */
    private final Map<Dockable, DockingButton> dockingButtons;

    private final Map<Dockable, DockingState> dockingStates;

    private final DockingAnchor orientation;

    private final DockingContainer container;

    private Timer enterTimer;

    private InsideTimerAction insideTimerAction;

    public DockingBar(DockingContainer container, DockingAnchor orientation) {
        this.container = container;
        this.orientation = orientation;
        dockables = new ArrayList<Dockable>();
        dockingButtons = new HashMap<Dockable, DockingButton>();
        dockingStates = new HashMap<Dockable, DockingState>();
        insideTimerAction = new InsideTimerAction();
        // Non-repeating 750 ms timer: mouseEntered starts it and mouseExited stops it, so its
        // action fires only after the pointer has rested on a button for 750 ms.
        enterTimer = new Timer(750, insideTimerAction);
        enterTimer.setRepeats(false);

        setLayout(new GridBagLayout());
        setOpaque(false);
    }

    public void attach(final Dockable dockable) {
        // Called first so the dockable's header buttons become visible and act on this bar.
        dockable.setDockingBar(this);
        boolean first = dockables.isEmpty();
        dockables.add(dockable);
        final DockingButton button = new DockingButton(orientation);
        button.setText(dockable.getShortTitle());
        button.setIcon(dockable.getIcon());
        button.setToolTipText(dockable.getDescription());
        dockingButtons.put(dockable, button);
        final DockingState state = new DockingState();
        dockingStates.put(dockable, state);
        // The toggle's new selection decides whether the dockable is shown or hidden.
        button.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                setActive(dockable, button.isSelected());
            }
        });
        button.addMouseListener(new MouseAdapter() {
            public void mouseEntered(MouseEvent e) {
                insideTimerAction.setDockable(dockable);
                enterTimer.start();
            }

            public void mouseExited(MouseEvent e) {
                enterTimer.stop();
            }
        });
        // The overlay layout stacks children in the same area; setActive keeps at most one
        // dockable panel in it.
        container.setLayout(new OverlayLayout(container));
        // The first dockable attached to an empty bar is shown at once; later ones start hidden.
        if (first) {
            setActive(dockable, true);
        }
        update();
    }

    public void setActive(Dockable dockable, boolean active) {
        // The state must exist, so the dockable must already be attached to this bar.
        final DockingState state = dockingStates.get(dockable);
        if (!state.isFloating()) {
            // Deactivates every active dockable, including the target itself, so activating the
            // panel already shown removes it and adds it again.
            for (Dockable d : dockables) {
                DockingState s = dockingStates.get(d);
                if (s.isActive()) {
                    s.setActive(false);
                    DockingButton button = dockingButtons.get(d);
                    button.setSelected(false);
                    container.remove(d.getComponent());
                }
            }
            // Example: clicking an unselected button passes true, which hides the old panel and
            // shows this one; clicking the selected button passes false and hides the whole
            // container.
            if (active) {
                state.setActive(true);
                container.add(dockable.getComponent());
                container.validate();
                container.setVisible(true);
                final DockingButton button = dockingButtons.get(dockable);
                button.setSelected(true);
                container.repaint();
            } else {
                container.validate();
                container.setVisible(false);
                container.repaint();
            }
        } else {
            // A floating dockable stays in its own window; the click only raises that window and
            // undoes the button's toggle.
            SwingUtilities.windowForComponent(dockable.getContainer()).toFront();
            DockingButton button = dockingButtons.get(dockable);
            button.setSelected(false);
        }
    }

    public void setFloating(final Dockable dockable, boolean floating) {
        final DockingState state = dockingStates.get(dockable);
        if (floating) {
            if (!state.isFloating()) {
                // Position and size are read while the panel is still showing in the container,
                // since getLocationOnScreen needs a showing component, so the frame opens where
                // the panel was.
                Container component = dockable.getComponent();
                Point p = component.getLocationOnScreen();
                Dimension size = component.getSize();
                setActive(dockable, false);

                final JFrame frame = new JFrame();
            	frame.setLocation(p);
            	frame.setSize(size);
                String title = dockable.getTitle();
                ImageIcon icon = dockable.getIcon();
                frame.setTitle(title);
                if (icon != null) {
                    frame.setIconImage(icon.getImage());
                }
                // Takes the inner component out of the titled panel and puts it in the frame.
                final Container container = dockable.detachContainer();
                frame.getContentPane().add(container);
                frame.validate();
                frame.setVisible(true);
                frame.addWindowListener(new WindowAdapter() {
                	// Closing the floating window docks the dockable again rather than discarding
                	// its content.
                	public void windowClosing(WindowEvent e) {
                		setFloating(dockable, false);
                	}
                });
                state.setType(DockingType.FLOATING);
            }
        } else {
            if (state.isFloating()) {
                final Container component = dockable.getContainer();
                // The window is looked up while the component is still inside it; afterwards the
                // dockable is marked docked and shown again through setActive.
                final Window window = SwingUtilities.windowForComponent(component);
                component.getParent().remove(component);
                dockable.attachContainer();
                window.dispose();
                state.setType(DockingType.DOCKED);
                setActive(dockable, true);
            }
        }
    }

    /**
     * Works like floating but uses an undecorated 50 by 50 frame, and it neither hides the docked
     * panel first nor shows it again when sliding ends.
     */
    public void setSliding(final Dockable dockable, boolean sliding) {
        final DockingState state = dockingStates.get(dockable);
        if (sliding) {
            if (!state.isSliding()) {
                dockable.getComponent();

                final JFrame frame = new JFrame();
            	frame.setSize(50, 50);
            	frame.setUndecorated(true);
                String title = dockable.getTitle();
                ImageIcon icon = dockable.getIcon();
                frame.setTitle(title);
                if (icon != null) {
                    frame.setIconImage(icon.getImage());
                }
                final Container container = dockable.detachContainer();
                frame.getContentPane().add(container);
                frame.validate();
                frame.setVisible(true);
                state.setType(DockingType.SLIDING);
            }
        } else {
            if (state.isSliding()) {
                final Container component = dockable.getContainer();
                final Window window = SwingUtilities.windowForComponent(component);
                component.getParent().remove(component);
                dockable.attachContainer();
                window.dispose();
                state.setType(DockingType.DOCKED);
            }
        }
    }

    /**
     * Returns the bar's own list, not a copy.
     */
    public List<Dockable> getDockables() {
        return dockables;
    }

    /**
     * Rebuilds the strip from scratch, so attach can append to dockables and then call this.
     */
    private void update() {
        removeAll();
        if ((orientation == DockingAnchor.TOP) || (orientation == DockingAnchor.BOTTOM)) {
            // horizontal
            int i = 1;
            for (Dockable dockable : dockables) {
                DockingButton dockingButton = dockingButtons.get(dockable);
                add(dockingButton, new GridBagConstraints(i, 0, 1, 1, 0.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.VERTICAL, new Insets(0, 0, 0, 0), 0, 0));
                i++;
            }
            add(Box.createGlue(), new GridBagConstraints(i, 0, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        } else if ((orientation == DockingAnchor.LEFT) || (orientation == DockingAnchor.RIGHT)) {
            // vertical
            int i = 0;
            for (Dockable dockable : dockables) {
                DockingButton dockingButton = dockingButtons.get(dockable);
                add(dockingButton, new GridBagConstraints(0, i, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
                i++;
            }
            GridBagConstraints constraints = new GridBagConstraints();
            // The glue goes in the row after the last button and takes the spare height; with
            // three dockables the buttons fill rows 0 to 2, the glue takes row 3, and the buttons
            // stay at the top.
            constraints.gridy = dockables.size();
            constraints.weighty = 1.0;
            constraints.anchor = GridBagConstraints.NORTH;
            add(Box.createGlue(), constraints);
        } else {
            // Any anchor other than the four edges is rejected.
            throw new UnknownError();
        }
    }
    
    /**
     * Stops the hover timer, empties the list and maps, and passes each button and the shared
     * container to ComponentCleaner.
     */
    public void dispose() {
    	if (enterTimer != null) {
    		enterTimer.stop();
    		enterTimer = null;
    	}
    	insideTimerAction = null;
    	dockables.clear();
    	for (final DockingButton dockingButton : dockingButtons.values()) {
    		ComponentCleaner.cleanComponent(dockingButton);
    	}
    	dockingButtons.clear();
    	dockingStates.clear();
    	ComponentCleaner.cleanComponent(container);
    }

    // Hover timer action; currently does nothing.
    private class InsideTimerAction implements ActionListener {

        public InsideTimerAction() {
        }

        public void setDockable(Dockable dockable) {
        }

        public void actionPerformed(ActionEvent e) {
        }
    }


}
