/*
 * Fills a province's shape with its actor's strategy color, or with light gray when the province
 * has no actor.
 */
package ch.ethz.icr.growlab.model.geocontest;

import ch.ethz.icr.growlab.view.ElementRenderer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Shape;

class ProvinceRenderer implements ElementRenderer<Actor> {

	public ProvinceRenderer() {
		super();
	}
	
	public String getName() {
		return "Province";
	}
	
	@Override
	public void draw(Actor actor, Graphics2D g2, Shape shape) {
		if (actor != null) {
			// An occupied province needs a non-null strategy here.
			Strategy s = actor.getStrategy();
			g2.setColor(s.getColor());
		} else {
			g2.setColor(Color.lightGray);
		}
		
		g2.fill(shape);
		
	}

}
