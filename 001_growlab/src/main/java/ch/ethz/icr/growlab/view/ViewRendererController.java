/*
 * Adds one popup-menu item per renderer to a view, so the user can turn drawing layers on and off.
 * Each of the four constructors does the same for a different renderer holder: a TwoDSpaceView, or
 * a mapping, one-to-one or one-to-many view renderer. In radio mode the items share a ButtonGroup,
 * and a click enables only the chosen renderer and disables the rest. In check-box mode each item
 * toggles its own renderer. An existing popup menu is reused, so these items are appended after
 * any earlier entries, such as the save-image item that the factory adds to grid views.
 */
package ch.ethz.icr.growlab.view;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;

public class ViewRendererController {

	public ViewRendererController(final TwoDSpaceView spaceView, boolean radio) {

		spaceView.addMouseListener(new MouseAdapter() {
		});
		
		
		JPopupMenu popup;
		// Reuses the view's popup if it has one, so earlier items stay in the menu.
		if(spaceView.getComponentPopupMenu()!=null) {
			popup = spaceView.getComponentPopupMenu();
		} else {
			popup = new JPopupMenu();
			spaceView.setComponentPopupMenu(popup);
		}

		ButtonGroup buttonGroup = new ButtonGroup();
		for(final ViewRenderer r : spaceView.getRenderers()) {
			final JMenuItem item;
			if(radio) {
				// Each item starts checked when its renderer is currently enabled.
				item = new JRadioButtonMenuItem(r.getName(), spaceView.isEnabled(r));
				buttonGroup.add(item);
			} else {
				item = new JCheckBoxMenuItem(r.getName(), spaceView.isEnabled(r));
			}
			item.addActionListener(
					new ActionListener() {
						public void actionPerformed(ActionEvent e) {
							// Walks every renderer and enables only the clicked one, matched by
							// identity, so the view's state matches the single radio selection.
							if(radio) {
								for(final ViewRenderer r2 : spaceView.getRenderers()) {
									spaceView.setEnabled(r2, r2==r);
								}
							} else {
								// The item's selected state has already flipped by the time this
								// runs, so it gives the renderer's new enabled state.
								spaceView.setEnabled(r, item.isSelected());
							}
						}
					}
			);
			popup.add(item);
		}
	}


	/**
	 * Same menu building as the first constructor, but the items switch the mapping renderer's
	 * element renderers on and off.
	 */
	public ViewRendererController(final JComponent component, final MappingViewRenderer<?> renderer, boolean radio) {

		component.addMouseListener(new MouseAdapter() {
		});
		
		
		JPopupMenu popup;
		if(component.getComponentPopupMenu()!=null) {
			popup = component.getComponentPopupMenu();
		} else {
			popup = new JPopupMenu();
			component.setComponentPopupMenu(popup);
		}

		ButtonGroup buttonGroup = new ButtonGroup();
		for(final ElementsRenderer r : renderer.getRenderers()) {
			final JMenuItem item;
			if(radio) {
				item = new JRadioButtonMenuItem(r.getName(), renderer.isEnabled(r));
				buttonGroup.add(item);
			} else {
				item = new JCheckBoxMenuItem(r.getName(), renderer.isEnabled(r));
			}
			item.addActionListener(
					new ActionListener() {
						public void actionPerformed(ActionEvent e) {
							if(radio) {
								for(final ElementsRenderer r2 : renderer.getRenderers()) {
									renderer.setEnabled(r2, r2==r);
								}
							} else {
								renderer.setEnabled(r, item.isSelected());
							}
						}
					}
			);
			popup.add(item);
		}
	}


	/**
	 * Same menu building, for the element renderers of a one-to-one mapping renderer.
	 */
	public ViewRendererController(final JComponent component, final OneToOneMappingViewRenderer<?> renderer, boolean radio) {

		component.addMouseListener(new MouseAdapter() {
		});
		
		
		JPopupMenu popup;
		if(component.getComponentPopupMenu()!=null) {
			popup = component.getComponentPopupMenu();
		} else {
			popup = new JPopupMenu();
			component.setComponentPopupMenu(popup);
		}

		ButtonGroup buttonGroup = new ButtonGroup();
		for(final ElementRenderer r : renderer.getRenderers()) {
			final JMenuItem item;
			if(radio) {
				item = new JRadioButtonMenuItem(r.getName(), renderer.isEnabled(r));
				buttonGroup.add(item);
			} else {
				item = new JCheckBoxMenuItem(r.getName(), renderer.isEnabled(r));
			}
			item.addActionListener(
					new ActionListener() {
						public void actionPerformed(ActionEvent e) {
							if(radio) {
								for(final ElementRenderer r2 : renderer.getRenderers()) {
									renderer.setEnabled(r2, r2==r);
								}
							} else {
								renderer.setEnabled(r, item.isSelected());
							}
						}
					}
			);
			popup.add(item);
		}
	}


	/**
	 * Same menu building, for the element renderers of a one-to-many mapping renderer.
	 */
	public ViewRendererController(final JComponent component, final OneToManyMappingViewRenderer<?> renderer, boolean radio) {

		component.addMouseListener(new MouseAdapter() {
		});
		
		
		JPopupMenu popup;
		if(component.getComponentPopupMenu()!=null) {
			popup = component.getComponentPopupMenu();
		} else {
			popup = new JPopupMenu();
			component.setComponentPopupMenu(popup);
		}

		ButtonGroup buttonGroup = new ButtonGroup();
		for(final ElementRenderer r : renderer.getRenderers()) {
			final JMenuItem item;
			if(radio) {
				item = new JRadioButtonMenuItem(r.getName(), renderer.isEnabled(r));
				buttonGroup.add(item);
			} else {
				item = new JCheckBoxMenuItem(r.getName(), renderer.isEnabled(r));
			}
			item.addActionListener(
					new ActionListener() {
						public void actionPerformed(ActionEvent e) {
							if(radio) {
								for(final ElementRenderer r2 : renderer.getRenderers()) {
									renderer.setEnabled(r2, r2==r);
								}
							} else {
								renderer.setEnabled(r, item.isSelected());
							}
						}
					}
			);
			popup.add(item);
		}
	}
	
}
