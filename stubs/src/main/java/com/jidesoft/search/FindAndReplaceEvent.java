/*
 * Stand-in for the commercial JIDE search classes (com.jidesoft.search), written on plain Swing
 * with only the members GROWLab calls. Tells a search's status and, once it has finished, its results.
 */
package com.jidesoft.search;

import java.util.EventObject;

public class FindAndReplaceEvent extends EventObject {

    public static final int SEARCH_FINISHED = 2;

    private final int status;
    private final FindResults findResults;

    public FindAndReplaceEvent(Object source, int status, FindResults findResults) {
        super(source);
        this.status = status;
        this.findResults = findResults;
    }

    public int getStatus() {
        return status;
    }

    public FindResults getFindResults() {
        return findResults;
    }
}
