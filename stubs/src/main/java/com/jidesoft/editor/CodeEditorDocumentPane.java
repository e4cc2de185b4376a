/*
 * Stand-in for the commercial JIDE code editor (com.jidesoft.editor), written on plain Swing with
 * only the members GROWLab calls. Shows each opened document in a tab of its own.
 */
package com.jidesoft.editor;

import javax.swing.JTabbedPane;

public class CodeEditorDocumentPane extends JTabbedPane {

    public void openDocument(CodeEditorDocumentComponent document) {
        addTab(document.getName(), null, document.getCodeEditor(), document.getLanguageName());
    }
}
