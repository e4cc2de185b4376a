/*
 * Stand-in for the commercial JIDE code editor (com.jidesoft.editor), written on plain Swing with
 * only the members GROWLab calls. One named document: a CodeEditor and its language.
 */
package com.jidesoft.editor;

public class CodeEditorDocumentComponent {

    private final String name;
    private final CodeEditor codeEditor = new CodeEditor();
    private String languageName;

    public CodeEditorDocumentComponent(String name) {
        this.name = name;
    }

    public CodeEditor getCodeEditor() {
        return codeEditor;
    }

    public void setLanguageName(String languageName) {
        this.languageName = languageName;
    }

    String getName() {
        return name;
    }

    String getLanguageName() {
        return languageName;
    }
}
