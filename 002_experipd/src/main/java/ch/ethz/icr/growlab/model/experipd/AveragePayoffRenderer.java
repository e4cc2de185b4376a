/*
 * Fills a player's cell with a gray level derived from its average payoff: darker means higher. It
 * uses light gray when there is no player or no payoff value.
 */
package ch.ethz.icr.growlab.model.experipd;

import ch.ethz.icr.growlab.view.ElementRenderer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Shape;

/**
 * Average payoff renderer
 */
class AveragePayoffRenderer implements ElementRenderer<Player> {
    public String getName() {
        return "Average Payoff";
    }

    public void draw(Player player, Graphics2D g2, Shape shape) {
        // Average payoff goes from 0 to maxPayoff = 5
        if (player != null) {
            Double averagePayoff = player.getAveragePayoff();
            if (averagePayoff != null) {
                double maxPayoff = 5.0;
                // Each round pays 0, 1, 3 or 5, so the average stays in 0..5 and lum stays in
                // 0..255. For example, an average of 3 gives 255 - 153 = 102.
                int lum = 255 - (int) (255.0 * averagePayoff / maxPayoff);
                g2.setColor(new Color(lum, lum, lum));
            }
            else {
                g2.setColor(Color.lightGray);
            }
        }
        else {
            g2.setColor(Color.lightGray);
        }
        g2.fill(shape);
    }

}
