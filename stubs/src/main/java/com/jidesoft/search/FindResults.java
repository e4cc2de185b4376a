/*
 * Stand-in for the commercial JIDE search classes (com.jidesoft.search), written on plain Swing
 * with only the members GROWLab calls. The lines of a text that hold a searched string.
 */
package com.jidesoft.search;

import java.util.ArrayList;
import java.util.List;

public class FindResults {

    final String searched;
    final List<String> lines = new ArrayList<String>();

    FindResults(String searched) {
        this.searched = searched;
    }
}
