/*
 * Sizes and paints a docking button in the Synth look and feel, building on the basic docking
 * button UI. One shared instance serves every button. Each paint call reuses static rectangles and
 * insets as scratch space, in a fixed order: insets, view rectangle, compound label layout, then
 * background, icon and text. For buttons anchored LEFT or RIGHT, width and height are swapped in
 * both the preferred size and the view rectangle. The graphics is then turned a quarter turn so
 * the text runs along the side edge, and the saved transform is restored at the end.
 */
package com.daltevex.docking.plaf.synth;

import com.daltevex.docking.DockingAnchor;
import com.daltevex.docking.DockingButton;
import com.daltevex.docking.plaf.basic.BasicDockingButtonUI;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.util.List;

import javax.swing.ButtonModel;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicGraphicsUtils;

/**
 * A Synth implementation of a docking button.
 */
public class SynthDockingButtonUI extends BasicDockingButtonUI {

    /**
     * Single delegate shared by every button; all per-button data comes from the component passed
     * into each call.
     */
    private static final SynthDockingButtonUI synthDockingButtonUI = new SynthDockingButtonUI();

    /**
     * The component argument is ignored; the same instance is returned for every button.
     */
    public static ComponentUI createUI(final JComponent c) {
        return synthDockingButtonUI;
    }

    @Override
    public Dimension getPreferredSize(final JComponent component) {
        // Worked example: a basic size of 50x20 becomes width 55 (the compound float multiply is
        // truncated back to int), then 59x24. A LEFT or RIGHT button returns 24x59.
        Dimension preferredSize = super.getPreferredSize((DockingButton) component);
        preferredSize.width *= 1.1f;
        preferredSize.width += 4;
        preferredSize.height += 4;

        DockingAnchor orientation = ((DockingButton) component).getOrientation();
        // Side-anchored buttons are drawn rotated, so their text length becomes the height.
        if (DockingAnchor.LEFT == orientation || DockingAnchor.RIGHT == orientation) {
            return new Dimension(preferredSize.height, preferredSize.width);
        }
        else {
            return preferredSize;
        }
    }

    @Override
    public void paint(Graphics graphics, JComponent component) {
        DockingButton b = (DockingButton) component;
        String text = b.getText();

        Icon icon = (b.isEnabled()) ? b.getIcon() : b.getDisabledIcon();

        // Returns before any background is drawn, so a button with neither icon nor text paints
        // nothing.
        if ((icon == null) && (text == null)) {
            return;
        }

        FontMetrics fm = b.getFontMetrics(b.getFont());
        // getInsets fills the shared Insets object and its result is kept for the next call.
        inset = component.getInsets(inset);
        viewRect.x = inset.left;
        viewRect.y = inset.top;

        DockingAnchor orientation = ((DockingButton) component).getOrientation();
        // For side anchors the view rectangle is measured in rotated space. A 24x59 component with
        // zero insets gives a view 59 wide and 24 tall.
        if (DockingAnchor.LEFT == orientation || DockingAnchor.RIGHT == orientation) {
            viewRect.height = component.getWidth() - (inset.left + inset.right);
            viewRect.width = component.getHeight() - (inset.top + inset.bottom);
        }
        else {
            viewRect.height = component.getHeight() - (inset.top + inset.bottom);
            viewRect.width = component.getWidth() - (inset.left + inset.right);
        }
        // The shared rectangles still hold the previous button's layout; layoutCompoundLabel
        // writes its results into them.
        iconRect.x = iconRect.y = iconRect.width = iconRect.height = 0;
        textRect.x = textRect.y = textRect.width = textRect.height = 0;

        // Returns the text, clipped if it does not fit viewRect. The icon-text gap is used only
        // when there is text.
        String clippedText = SwingUtilities.layoutCompoundLabel(component, fm, text, icon,
                b.getVerticalAlignment(), b.getHorizontalAlignment(),
                b.getVerticalTextPosition(), b.getHorizontalTextPosition(),
                viewRect, iconRect, textRect,
                b.getText() == null ? 0 : b.getIconTextGap());

        // draw the background
        Graphics2D g2d = (Graphics2D) graphics;
        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g2d.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);

        ButtonModel model = b.getModel();
        Color c = b.getBackground();
        boolean isPaintingForPrint = false;
        // If this call throws NoSuchMethodError, painting proceeds as screen painting.
        try {
            isPaintingForPrint = component.isPaintingForPrint();
        }
        catch (NoSuchMethodError e) {
        }

        // Pressed-and-armed or selected state: a darker-to-brighter gradient down the height for
        // TOP/BOTTOM and across the width for side anchors, or a flat darker colour when printing.
        if (((model.isArmed() && model.isPressed()) || model.isSelected())) {
            Graphics2D g2DefaultButton = (Graphics2D) graphics;
            final int w = b.getWidth() - 6;
            final int h = b.getHeight() - 6;
            Paint fillPaint;
            if (isPaintingForPrint) {
                fillPaint = c.darker();
            }
            else {
                if (DockingAnchor.TOP == orientation || DockingAnchor.BOTTOM == orientation)
                    fillPaint = new GradientPaint(0, 0, c.darker(), 0, b.getHeight(), c.brighter());
                else
                    fillPaint = new GradientPaint(0, 0, c.darker(), b.getWidth(), 0, c.brighter());
            }
            g2DefaultButton.setPaint(fillPaint);

            // The list is read by index: two ratios, then centre, bottom and top colours. Example:
            // h=20, ratios 0.3 and 0 give top=6 and middle=0. The bands are 0–6 centre→bottom,
            // 6–12 bottom→centre, and 12–20 centre→top.
            List gradient = (List) UIManager.get("Button.gradient");
            if (gradient != null && w > 0 && h > 0) {
                float ratio1 = ((Number) gradient.get(0)).floatValue();
                float ratio2 = ((Number) gradient.get(1)).floatValue();
                Color gradientCenterC = (Color) gradient.get(2);
                Color gradientBottomC = (Color) gradient.get(3);
                Color gradientTopC = (Color) gradient.get(4);

                final int top = (int) (ratio1 * h);
                final int middle = (int) (ratio2 * h);

                if (top > 0) {
                    g2DefaultButton.setPaint(new GradientPaint(0, 0, gradientCenterC, 0,
                            top, gradientBottomC));
                    graphics.fillRect(0, 0, w, top);
                }
                if (middle > 0) {
                    g2DefaultButton.setColor(gradientBottomC);
                    graphics.fillRect(0, top, w, middle);
                }
                if (top > 0) {
                    g2DefaultButton.setPaint(new GradientPaint(0, top + middle, gradientBottomC, 0,
                            top * 2 + middle, gradientCenterC));
                    graphics.fillRect(0, top + middle, w, top);
                }
                if (h - top * 2 - middle > 0) {
                    g2DefaultButton.setPaint(new GradientPaint(0, top * 2 + middle, gradientCenterC, 0, h, gradientTopC));
                    graphics.fillRect(0, top * 2 + middle, w, h - top * 2 - middle);
                }
            }
            // Filled with whatever paint was set last above, inset 3 pixels per side with corner
            // arcs of 5.
            g2DefaultButton.fillRoundRect(3, 3, w, h, 5, 5);
            graphics.setColor(Color.black);
            graphics.drawRoundRect(3, 3, b.getWidth() - 6, b.getHeight() - 6, 5, 5);
        }
        else {
            // Idle state: flat background with a gray outline.
            graphics.setColor(c);
            graphics.fillRoundRect(3, 3, b.getWidth() - 6, b.getHeight() - 6, 5, 5);
            graphics.setColor(Color.GRAY);
            graphics.drawRoundRect(3, 3, b.getWidth() - 6, b.getHeight() - 6, 5, 5);
        }
        // Only idle buttons get the background-to-white rollover fill. The dark gray outline is
        // drawn in every rollover case, over the earlier outline.
        if (model.isRollover()) {
            if ((!model.isArmed() && !model.isPressed() && !model.isSelected())) {
                Graphics2D g2DefaultButton = (Graphics2D) graphics;
                Paint fillPaint;
                if (isPaintingForPrint) {
                    fillPaint = c.darker();
                }
                else {
                    if (DockingAnchor.TOP == orientation || DockingAnchor.BOTTOM == orientation)
                        fillPaint = new GradientPaint(0, 0, c, 0, b.getHeight(), Color.white);
                    else
                        fillPaint = new GradientPaint(0, 0, c, b.getWidth(), 0, Color.white);
                }
                g2DefaultButton.setPaint(fillPaint);
                g2DefaultButton.fillRoundRect(3, 3, b.getWidth() - 6, b.getHeight() - 6, 5, 5);
            }
            graphics.setColor(Color.darkGray);
            graphics.drawRoundRect(3, 3, b.getWidth() - 6, b.getHeight() - 6, 5, 5);
        }

        AffineTransform transform = null;
        // Icons are painted before rotating, so iconRect, computed in rotated space, has x and y
        // swapped. For LEFT, y is mirrored from the bottom: height 59, iconRect.x 4 and a 16-pixel
        // icon give y 39.
        if (DockingAnchor.LEFT == orientation || DockingAnchor.RIGHT == orientation) {
            transform = g2d.getTransform();
            if (DockingAnchor.RIGHT == orientation) {
                if (icon != null) {
                    icon.paintIcon(component, g2d, iconRect.y, iconRect.x);
                }
                // Combined mapping is (x, y) → (width − y, x), so text runs top to bottom,
                // starting from the right edge.
                g2d.rotate(Math.PI / 2.);
                g2d.translate(0, -component.getWidth());
            }
            else {
                if (icon != null) {
                    icon.paintIcon(component, g2d, iconRect.y, component.getHeight() - iconRect.x - icon.getIconHeight());
                }
                // Combined mapping is (x, y) → (y, height − x), so text runs bottom to top.
                g2d.rotate(-Math.PI / 2.);
                g2d.translate(-component.getHeight(), 0);
            }
        }
        else {
            if (icon != null) {
                icon.paintIcon(component, g2d, iconRect.x, iconRect.y);
            }
        }

        // Paint the text
        if (text != null) {
            // For disabled buttons, the darker background chosen here is the colour the disabled
            // drawString below uses. Enabled text gets its colour set again below.
            if (model.isEnabled()) {
                if ((model.isArmed() && model.isPressed()) || model.isSelected()) {
                    graphics.setColor(c);
                }
                else {
                    graphics.setColor(b.getForeground());
                }
            }
            else {
                graphics.setColor(c.darker());
            }

            if (model.isEnabled()) {
                // *** paint the text normally
                graphics.setColor(b.getForeground());
                // The baseline is textRect.y plus the font ascent, and the mnemonic index from
                // getMnemonic2 is underlined.
                BasicGraphicsUtils.drawString(graphics, clippedText, b.getMnemonic2(),
                        textRect.x, textRect.y + fm.getAscent());
            }
            else if (model.isSelected()) {
                // *** disabled and selected: only the color is set
                graphics.setColor(component.getBackground());
            }
            else {
                // *** paint the text disabled
                BasicGraphicsUtils.drawString(graphics, clippedText, b.getMnemonic2(),
                        textRect.x, textRect.y + fm.getAscent());
            }
        }

        // Restores the transform saved before rotation. It is only non-null for side anchors,
        // which matches this condition.
        if (DockingAnchor.LEFT == orientation || DockingAnchor.RIGHT == orientation) {
            g2d.setTransform(transform);
        }
    }

    /**
     * Scratch rectangles shared by every paint call through the single delegate.
     */
    private static final Rectangle iconRect = new Rectangle();
    private static final Rectangle textRect = new Rectangle();
    private static final Rectangle viewRect = new Rectangle();
    /**
     * Not final, because it is reassigned to whatever getInsets returns.
     */
    private static Insets inset = new Insets(0, 0, 0, 0);

}
