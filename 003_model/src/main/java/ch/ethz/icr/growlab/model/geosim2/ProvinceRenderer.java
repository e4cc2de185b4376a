/*
 * Fills each cell with a colour taken from its actor's government. In democracy mode, democracies
 * are yellow, pariahs red and all others white. Otherwise a government at war is orange, but only
 * when both war counting and war display are on; every other case is white.
 */
package ch.ethz.icr.growlab.model.geosim2;

import ch.ethz.icr.growlab.model.geosim4.Actor;
import ch.ethz.icr.growlab.view.ElementRenderer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Shape;

public class ProvinceRenderer implements ElementRenderer<Actor> {
	private final Geosim2Model model;

	public ProvinceRenderer(Geosim2Model model) {
		this.model = model;
	}

	public String getName() { return "Province"; }

	@Override
	public void draw(Actor actor, Graphics2D g2, Shape shape) {
		// Unlike the capital renderer, the actor is used without a null check, so every cell drawn
		// here needs an actor.
		if (model.lab.democracy.getValue(model) == true) {
			if (actor.getGovt().isDemocracy) {
				g2.setColor(Color.yellow);
			} else if (actor.getGovt().pariah) {
				g2.setColor(Color.red);
			} else {
				g2.setColor(Color.white);
			}
		} else {
			if (model.lab.warCounting && model.lab.showWars) {
				if (actor.getGovt().war != null) {
					g2.setColor(Color.orange);
				} else {
					g2.setColor(Color.white);
				}
			} else {
				g2.setColor(Color.white);
			}
		}
		g2.fill(shape);
	}
}
