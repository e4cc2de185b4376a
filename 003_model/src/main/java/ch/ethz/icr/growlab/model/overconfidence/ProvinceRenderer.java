/*
 * Paints each grid cell by the confidence factor of the actor that holds it: red at a factor of
 * one or more, green below one, light gray where the cell has no actor.
 */
package ch.ethz.icr.growlab.model.overconfidence;

import ch.ethz.icr.growlab.mapping.OneToManyMapping;
import ch.ethz.icr.growlab.space.twod.TwoDLocation;
import ch.ethz.icr.growlab.view.ElementRenderer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Shape;

public class ProvinceRenderer implements ElementRenderer<Actor> {
    private final OneToManyMapping<Actor, TwoDLocation> capitals;

    public ProvinceRenderer(OneToManyMapping<Actor, TwoDLocation> capitals) {
        this.capitals = capitals;
    }

    public String getName() {
        return "Province";
    }

    @Override
    public void draw(Actor actor, Graphics2D g2, Shape shape) {
        if ( actor != null ) {
            // A factor of exactly 1.0 draws red, so only factors strictly below one show green.
            if ( actor.factor >= 1)
            	g2.setColor(Color.red);
            else
            	g2.setColor(Color.green);
        } else
            g2.setColor(Color.lightGray);
        g2.fill(shape);
    }
}
