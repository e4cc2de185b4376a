/*
 * Wraps a content component in a titled panel whose header carries float and hide buttons, and
 * offers it to a docking bar as a Dockable. The header buttons stay hidden until setDockingBar
 * receives a bar, and their clicks go to that bar's setFloating and setActive. getComponent
 * returns the titled panel that the bar places in its container. detachContainer and
 * attachContainer move the inner component out of the panel and back when it floats in its own
 * window.
 */
package com.daltevex.docking;

import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.plaf.metal.MetalButtonUI;

import org.jdesktop.swingx.JXTitledPanel;

public class DecoratedDockable implements Dockable {

	private JXTitledPanel titledPanel;

    /**
     * The inner content component, separate from the titled panel; this is the part that moves
     * into a floating window.
     */
    private JComponent component;

    private final String description;

    private final String shortTitle;

    private final String title;

    private final ImageIcon icon;

    private final JButton detachButton;

    private final JButton hideButton;

    private final Separator separator;

    private final Component strut;

    /**
     * Set through setDockingBar; the header button listeners call it, and the buttons are shown
     * only while it is non-null.
     */
    private DockingBar dockingBar;

    public DecoratedDockable(JComponent component, String title, ImageIcon icon) {
        this(component, title, title, null, icon);
    }

    /**
     * The short title labels the bar button, the title heads the panel and any floating window,
     * and the description becomes the bar button's tooltip.
     */
    public DecoratedDockable(JComponent component, String shortTitle, String title, String description, ImageIcon icon) {
        this.component = component;
        this.shortTitle = shortTitle;
        this.title = title;
        this.description = description;
        this.icon = icon;

        titledPanel = new JXTitledPanel(title, component) {
        };
        // A one-pixel empty border on the left and right only.
        titledPanel.setBorder(BorderFactory.createEmptyBorder(0, 1, 0, 1));
        JPanel iconBar = new JPanel();
        iconBar.setLayout(new BoxLayout(iconBar, BoxLayout.X_AXIS));

        // Icons load as class resources from this class's package, so the image files must sit
        // beside it on the classpath.
        ImageIcon floatingIcon = new ImageIcon(getClass().getResource("floating.png"));
        detachButton = new TitleButton(floatingIcon);
        detachButton.setToolTipText("Float");
        detachButton.setVisible(false);
        iconBar.add(detachButton);

        separator = new Separator();
        iconBar.add(separator);
        separator.setVisible(false);

        detachButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // getSelf is used because this, inside the anonymous listener, would be the
                // listener rather than the dockable.
                dockingBar.setFloating(getSelf(), true);
            }
        });

        hideButton = new TitleButton(new ImageIcon(getClass().getResource("hideToolWindow.png")));
        hideButton.setToolTipText("Hide");
        hideButton.setVisible(false);
        iconBar.add(hideButton);
        hideButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                dockingBar.setActive(getSelf(), false);
            }
        });

        // Two-pixel gap after the hide button, hidden and shown together with the buttons.
        strut = Box.createHorizontalStrut(2);
        strut.setVisible(false);
        iconBar.add(strut);

        iconBar.setOpaque(false);
        titledPanel.setRightDecoration(iconBar);
    }

    public JComponent getContainer() {
        return component;
    }

    /**
     * Swaps an empty Container into the titled panel so the component leaves the panel and can be
     * added to another window; attachContainer puts it back.
     */
    public JComponent detachContainer() {
        titledPanel.setContentContainer(new Container());
        return component;
    }

    public void attachContainer() {
        titledPanel.setContentContainer(component);
    }

    private Dockable getSelf() {
        return this;
    }

    public JComponent getComponent() {
        return titledPanel;
    }

    public String getShortTitle() {
        return shortTitle;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public ImageIcon getIcon() {
        return icon;
    }

    public void setDockingBar(DockingBar dockingBar) {
        this.dockingBar = dockingBar;
        detachButton.setVisible(dockingBar != null);
        hideButton.setVisible(dockingBar != null);
        strut.setVisible(dockingBar != null);
        separator.setVisible(dockingBar != null);
    }

    /**
     * Header divider label placed between the float and hide buttons.
     */
    private static final class Separator extends JLabel {

        private Separator() {
            setIcon(new ImageIcon(getClass().getResource("separator.png")));
        }

        /**
         * Setting the padding here rather than in the constructor reapplies it whenever the UI is
         * reinstalled.
         */
        public final void updateUI() {
            super.updateUI();
            setBorder(BorderFactory.createEmptyBorder(0, 3, 0, 3));
        }
    }

    private static final class TitleButton extends JButton {

        /**
         * Installs TitleButtonUI and a flat, unfocusable, margin-less look each time the UI is
         * reinstalled, without calling the superclass version.
         */
        public final void updateUI() {
            setUI(new TitleButtonUI());
            setOpaque(false);
            setRolloverEnabled(true);
            setContentAreaFilled(false);

            setMargin(new Insets(0, 0, 0, 0));
            setDefaultCapable(false);
            setFocusable(false);
        }

        public TitleButton(Icon icon) {
            super(icon);
            setBorder(BorderFactory.createEmptyBorder());
        }

        public TitleButton() {
            setBorder(BorderFactory.createEmptyBorder());
        }
    }

    private static final class TitleButtonUI extends MetalButtonUI {
        @Override
        protected void paintIcon(Graphics g, JComponent c, Rectangle rect) {
            // The cast holds because TitleButton is the only class that installs this UI.
            TitleButton button = (TitleButton) c;
            if (button.getModel().isArmed() && button.getModel().isPressed()) {
                // While the button is held down under the mouse, the icon is drawn one pixel
                // further left as press feedback, for example x 4 becomes 3.
                rect = new Rectangle(rect.x - 1, rect.y, rect.width, rect.height);
            }
            super.paintIcon(g, c, rect);
        }
    }

	/**
	 * Drops the references to the bar, the panel and the component; afterwards getComponent and
	 * getContainer return null.
	 */
	public void dispose() {
		dockingBar = null;
		titledPanel = null;
		component = null;
	}
}
