/*
 * Opens a demo frame holding a DockingPanel, puts a white panel in the centre, and attaches ten
 * coloured panels as dockables to the four edge bars. A File menu offers a print action over the
 * frame, and an Options check box switches the panel's orientation. Divider sizes are applied at
 * the end, after the frame's contents are validated.
 */
package com.daltevex.docking;

import com.daltevex.util.swing.action.PrintJComponentAction;

import java.awt.Color;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.ImageIcon;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JPanel;

public class DockingDemo {

    public DockingDemo() {
        JFrame frame = new JFrame();
        frame.setTitle("Docking Demo");
        frame.setSize(1000, 700);
        frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        frame.setVisible(true);

        final DockingPanel dockingPanel = new DockingPanel();
        frame.getContentPane().add(dockingPanel);

        JPanel comp0 = new JPanel();
        comp0.setBackground(Color.white);


        JPanel comp1 = new JPanel();
        comp1.setBackground(Color.red);
        JPanel comp2 = new JPanel();
        comp2.setBackground(Color.green);
        JPanel comp3 = new JPanel();
        comp3.setBackground(Color.blue);
        JPanel comp4 = new JPanel();
        comp4.setBackground(Color.pink);
        JPanel comp5 = new JPanel();
        comp5.setBackground(Color.cyan);
        JPanel comp6 = new JPanel();
        comp6.setBackground(Color.magenta);
        JPanel comp7 = new JPanel();
        comp7.setBackground(Color.yellow);
        JPanel comp8 = new JPanel();
        comp8.setBackground(Color.orange);

        JPanel comp9 = new JPanel();
        comp9.setBackground(Color.lightGray);
        JPanel comp10 = new JPanel();
        comp10.setBackground(Color.darkGray);

        // Loaded as a class resource from this class's package and shared by all eleven dockables.
        ImageIcon icon = new ImageIcon(getClass().getResource("daltevex.png"));

        // The centre dockable is never attached to a bar, so its float and hide buttons stay
        // hidden and only its titled panel is used.
        dockingPanel.setInnerComponent(new DecoratedDockable(comp0, "Zero", icon).getComponent());

        // The first dockable attached to each bar is shown at once, so One, Five, Seven and Nine
        // start open.
        dockingPanel.getWestDockingBar().attach(new DecoratedDockable(comp1, "One", icon));
        dockingPanel.getWestDockingBar().attach(new DecoratedDockable(comp2, "Two", icon));
        dockingPanel.getWestDockingBar().attach(new DecoratedDockable(comp3, "Three", icon));
        dockingPanel.getWestDockingBar().attach(new DecoratedDockable(comp4, "Four", icon));
        dockingPanel.getEastDockingBar().attach(new DecoratedDockable(comp5, "Five", icon));
        dockingPanel.getEastDockingBar().attach(new DecoratedDockable(comp6, "Six", icon));
        dockingPanel.getSouthDockingBar().attach(new DecoratedDockable(comp7, "Seven", icon));
        dockingPanel.getSouthDockingBar().attach(new DecoratedDockable(comp8, "Eight", icon));
        dockingPanel.getNorthDockingBar().attach(new DecoratedDockable(comp9, "Nine", icon));
        dockingPanel.getNorthDockingBar().attach(new DecoratedDockable(comp10, "Ten", icon));

        JMenuBar menuBar = new JMenuBar();
        JMenu fileMenu = new JMenu("File");
        PrintJComponentAction printAction = new PrintJComponentAction(frame);
        fileMenu.add(printAction);
        menuBar.add(fileMenu);

        JMenu optionsMenu = new JMenu("Options");

        // Starts selected, and each change passes the new selection to setOrientation.
        final JCheckBoxMenuItem verticalOrientation = new JCheckBoxMenuItem("Vertical", true);
        optionsMenu.add(verticalOrientation);
        verticalOrientation.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                dockingPanel.setOrientation(verticalOrientation.isSelected());
            }
        });

        menuBar.add(optionsMenu);
        frame.setJMenuBar(menuBar);

        // Divider sizes are set after validate, once the panel has been laid out in the frame.
        frame.validate();
        dockingPanel.setHorizontalFirstDividerSize(250);
        dockingPanel.setHorizontalLastDividerSize(300);
        dockingPanel.setVerticalFirstDividerSize(100);
        dockingPanel.setVerticalLastDividerSize(300);
    }

    /**
     * Builds and shows the demo; DISPOSE_ON_CLOSE disposes the frame when it is closed.
     */
    public static void main(String[] args) {
        new DockingDemo();
    }
}
