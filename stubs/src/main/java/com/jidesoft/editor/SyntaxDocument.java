/*
 * Stand-in for the commercial JIDE code editor (com.jidesoft.editor), written on plain Swing with
 * only the members GROWLab calls. The document of a CodeEditor: plain text storage.
 */
package com.jidesoft.editor;

import javax.swing.text.PlainDocument;

public class SyntaxDocument extends PlainDocument {
}
