/*
 * Stand-in for the commercial JIDE search classes (com.jidesoft.search), written on plain Swing
 * with only the members GROWLab calls.
 */
package com.jidesoft.search;

import java.util.EventListener;

public interface FindAndReplaceListener extends EventListener {

    void statusChanged(FindAndReplaceEvent e);
}
