/*
 * Stand-in for the commercial JIDE code editor (com.jidesoft.editor), written on plain Swing with
 * only the members GROWLab calls. The strip left of a CodeEditor's text that holds its margins,
 * as tall as the text.
 */
package com.jidesoft.editor.margin;

import java.awt.Dimension;

import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextArea;

public class MarginArea extends JPanel {

    final JTextArea textArea;

    public MarginArea(JTextArea textArea) {
        this.textArea = textArea;
        setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
    }

    public void addMarginComponent(JComponent margin) {
        add(margin);
        revalidate();
    }

    @Override
    public Dimension getPreferredSize() {
        return new Dimension(super.getPreferredSize().width, textArea.getPreferredSize().height);
    }
}
