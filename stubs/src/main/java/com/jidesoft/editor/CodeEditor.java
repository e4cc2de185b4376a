/*
 * Stand-in for the commercial JIDE code editor (com.jidesoft.editor), written on plain Swing with
 * only the members GROWLab calls: a monospaced text area with a margin area (line numbers first)
 * and Ctrl+F to find the lines holding a text.
 */
package com.jidesoft.editor;

import com.jidesoft.editor.margin.LineNumberMargin;
import com.jidesoft.editor.margin.MarginArea;
import com.jidesoft.search.FindAndReplace;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class CodeEditor extends JPanel {

    private final JTextArea textArea = new JTextArea(new SyntaxDocument());
    private final MarginArea marginArea = new MarginArea(textArea);
    private final LineNumberMargin lineNumberMargin = new LineNumberMargin();
    private final FindAndReplace findAndReplace = new FindAndReplace(textArea);

    public CodeEditor() {
        super(new BorderLayout());
        textArea.setFont(new Font(Font.MONOSPACED, Font.PLAIN, 12));
        textArea.setTabSize(4);
        marginArea.addMarginComponent(lineNumberMargin);
        JScrollPane scrollPane = new JScrollPane(textArea);
        scrollPane.setRowHeaderView(marginArea);
        add(scrollPane);

        textArea.addCaretListener(e -> marginArea.repaint());
        textArea.getDocument().addDocumentListener(new DocumentListener() {
            public void insertUpdate(DocumentEvent e) {
                marginArea.revalidate();
            }

            public void removeUpdate(DocumentEvent e) {
                marginArea.revalidate();
            }

            public void changedUpdate(DocumentEvent e) {
            }
        });

        textArea.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_F, InputEvent.CTRL_DOWN_MASK), "find");
        textArea.getActionMap().put("find", new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                String searched = JOptionPane.showInputDialog(CodeEditor.this, "Find:", textArea.getSelectedText());
                if (searched != null && !searched.isEmpty()) {
                    findAndReplace.find(searched);
                }
            }
        });
    }

    public void setText(String text) {
        textArea.setText(text);
        textArea.setCaretPosition(0);
    }

    public SyntaxDocument getDocument() {
        return (SyntaxDocument) textArea.getDocument();
    }

    public void setEditable(boolean editable) {
        textArea.setEditable(editable);
    }

    public MarginArea getMarginArea() {
        return marginArea;
    }

    public LineNumberMargin getLineNumberMargin() {
        return lineNumberMargin;
    }

    public FindAndReplace getFindAndReplace() {
        return findAndReplace;
    }
}
