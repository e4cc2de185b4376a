/*
 * Walks a component tree depth first and strips it so nothing keeps it reachable. Each container
 * cleans its children before emptying itself, then any Disposable is disposed, and the mouse,
 * motion, key, focus and component listeners are removed, plus action listeners on buttons. Only
 * the static entry point is used, so no instance is ever made.
 */
package com.daltevex.util.swing;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionListener;
import java.awt.event.ComponentListener;
import java.awt.event.FocusListener;
import java.awt.event.KeyListener;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.AbstractButton;

/**
 * Detaches a component tree so that it can be garbage collected: children are cleaned and
 * removed, listeners are removed and nested Disposables are disposed.
 */
public final class ComponentCleaner {

    private ComponentCleaner() {
    }

    /**
     * A null component is ignored, so callers may pass an absent child or field directly.
     */
    public static void cleanComponent(Component component) {
        if (component == null) {
            return;
        }
        if (component instanceof Container) {
            Container container = (Container) component;
            // Children are cleaned before removeAll, because afterwards getComponents would be
            // empty and the nested tree would keep its listeners and Disposables.
            for (Component child : container.getComponents()) {
                cleanComponent(child);
            }
            container.removeAll();
        }
        // Dispose runs after the subtree is emptied, so a Disposable component sees its children
        // already detached.
        if (component instanceof Disposable) {
            ((Disposable) component).dispose();
        }
        // Each getter returns an array of the listeners, so removing them inside the loop does not
        // disturb the iteration.
        for (MouseListener l : component.getMouseListeners()) {
            component.removeMouseListener(l);
        }
        for (MouseMotionListener l : component.getMouseMotionListeners()) {
            component.removeMouseMotionListener(l);
        }
        for (KeyListener l : component.getKeyListeners()) {
            component.removeKeyListener(l);
        }
        for (FocusListener l : component.getFocusListeners()) {
            component.removeFocusListener(l);
        }
        for (ComponentListener l : component.getComponentListeners()) {
            component.removeComponentListener(l);
        }
        // Action listeners exist only on AbstractButton here, so other components skip this step.
        if (component instanceof AbstractButton) {
            AbstractButton button = (AbstractButton) component;
            for (ActionListener l : button.getActionListeners()) {
                button.removeActionListener(l);
            }
        }
    }
}
