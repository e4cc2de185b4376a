/*
 * Paints each actor's cell red when its government has a mainThreat and white otherwise.
 */
package ch.ethz.icr.growlab.model.geosim0;

import ch.ethz.icr.growlab.view.ElementRenderer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Shape;

public class ProvinceRenderer implements ElementRenderer<Actor> {

	public String getName() {
		return "Province";
	}
	
	@Override
	public void draw(Actor actor, Graphics2D g2, Shape shape) {
		// The government's threat is checked, so every province of a state gets the same colour.
		if ( actor.getGovt().mainThreat != null ) {
		g2.setColor(Color.red);
		}
		else {
			g2.setColor(Color.white);
		}
		
		g2.fill(shape);
	}
}
