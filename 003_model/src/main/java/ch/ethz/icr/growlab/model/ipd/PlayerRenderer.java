/*
 * Draws one grid cell per player: the cell is filled with a gray shade set by the player's last
 * average payoff, and a centered dot shows its last cooperation rate. The dot is filled once
 * results exist and only outlined before that, with its color taken from Player.getColor; an
 * optional label prints the average payoff.
 */
package ch.ethz.icr.growlab.model.ipd;

import ch.ethz.icr.growlab.mapping.OneToOneMapping;
import ch.ethz.icr.growlab.space.twod.TwoDLocation;
import ch.ethz.icr.growlab.view.ElementRenderer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Rectangle2D;
import java.text.DecimalFormat;

public class PlayerRenderer implements ElementRenderer<Player> {

  private final OneToOneMapping<Player, TwoDLocation> mapping;

  public PlayerRenderer(OneToOneMapping<Player, TwoDLocation> mapping) {
    this.mapping = mapping;
  }

  public String getName() {
    return "Player";
  }

  public void draw(Player player, Graphics2D g2, Shape shape) {

    // draw the rectangle
    if (player != null) {
      double averagePayoff = player.getLastAveragePayoff();
      double maxPayoff= 5 ;
      // Payoffs are scaled against the payoff matrix maximum of 5, so an average of 0 gives white,
      // 5 gives black, and 2.5 gives lum 255 - 127 = 128.
      int lum=255- (int)(255*averagePayoff/maxPayoff) ;
      g2.setColor(new Color(lum,lum,lum));

    } else {
      g2.setColor(Color.lightGray);
    }
    g2.fill(shape);
    if (player != null) {
      Color foreground;
      
      // lastCooperation is NaN when computeResults ran before any plays, so such players get a
      // black outline instead of a colored dot.
      boolean started = !Double.isNaN(player.getLastCooperation());
      if (started) {
        foreground = player.getColor();
      } else {
        foreground = Color.black;
      }
      
      Color c = Color.white;
      if (foreground == Color.white) {
        c = Color.black;
      }

      // The previous hints are saved and restored at the end so antialiasing does not carry over
      // to other drawing on the same Graphics2D.
      RenderingHints oldRenderingHints = g2.getRenderingHints();
      g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

      Rectangle2D bounds = shape.getBounds2D();
      // The dot spans 70% of the cell's shorter side, e.g. 14 pixels for a 20x30 cell.
      double size = Math.min(bounds.getWidth(), bounds.getHeight()) * .7;
      Shape dot = new Ellipse2D.Double(bounds.getCenterX() - size / 2, bounds.getCenterY() - size / 2, size, size);
      g2.setColor(foreground);
      
      // dots are empty if player did not start the game
      if (started) {
        g2.fill(dot);
      } else {
        g2.draw(dot);
      }

      if (player.isShowAveragePayoff()){
        // The label uses the current average payoff, not the value stored by computeResults.
        double averagePayoff = player.getAveragePayoff();
        g2.setColor(c);
        DecimalFormat df = new DecimalFormat("#.00");        
        g2.drawString(df.format(averagePayoff), (float) bounds.getCenterX(), (float) bounds.getCenterY());
      }
      
      g2.setRenderingHints(oldRenderingHints);
    }
  }

}
