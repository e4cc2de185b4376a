/*
 * Stand-in for the commercial JIDE search classes (com.jidesoft.search), written on plain Swing
 * with only the members GROWLab calls. Finds the lines of a text component that hold a string and tells
 * its listeners when the search has finished (with null results when nothing was found).
 */
package com.jidesoft.search;

import java.util.ArrayList;
import java.util.List;

import javax.swing.text.JTextComponent;

public class FindAndReplace {

    private final JTextComponent text;
    private final List<FindAndReplaceListener> listeners = new ArrayList<FindAndReplaceListener>();

    public FindAndReplace(JTextComponent text) {
        this.text = text;
    }

    public void addFindAndReplaceListener(FindAndReplaceListener listener) {
        listeners.add(listener);
    }

    /**
     * Selects the first occurrence after the caret, or else the first one.
     */
    public void find(String searched) {
        String code = text.getText();
        FindResults results = new FindResults(searched);
        String[] lines = code.split("\n", -1);
        for (int i = 0; i < lines.length; i++) {
            if (lines[i].contains(searched)) {
                results.lines.add((i + 1) + ": " + lines[i].trim());
            }
        }
        int next = code.indexOf(searched, text.getSelectionEnd());
        if (next < 0) {
            next = code.indexOf(searched);
        }
        if (next >= 0) {
            text.select(next, next + searched.length());
        }
        FindAndReplaceEvent event = new FindAndReplaceEvent(this, FindAndReplaceEvent.SEARCH_FINISHED, results.lines.isEmpty() ? null : results);
        for (FindAndReplaceListener listener : listeners) {
            listener.statusChanged(event);
        }
    }
}
