/*
 * Paints one actor's cell inside the given shape in layers: a background fill chosen by the
 * model's mode flags (democracy, then nationalism, then geography), an optional translucent war
 * overlay, a centred square-sized body, and a red X for rebelling actors when two-level action is
 * on. The background colour is kept in a local and reused as the body fill, so the mode branch
 * also decides the body colour. Antialiasing is switched on before the body is drawn and set back
 * to default at the end.
 */
package ch.ethz.icr.growlab.model.geosim4;

import ch.ethz.icr.growlab.view.ElementRenderer;
import ch.ethz.icr.util.colormap.ColormapModel;
import ch.ethz.icr.util.colormap.LingreyColormapModel;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Rectangle2D;

public class ProvinceRenderer implements ElementRenderer<Actor> {
	
	/**
	 * Shared by all renderers; every index into it is a fraction scaled by getColorCount() - 1, so
	 * a fraction of 0 picks the first colour and 1 picks the last.
	 */
	private static final ColormapModel colormapModel = new LingreyColormapModel(190, 60);

	final Color warColor = new Color(255, 200, 0, 128);
	
	final Color mountainColor = new Color(153, 102, 0, 128);

	private final Geosim4Model model;

	public ProvinceRenderer(Geosim4Model model) {
		this.model = model;
	}
	
	public String getName() {
		return "Province";
	}

	@Override
	public void draw(Actor actor, Graphics2D g2, Shape shape) {

		boolean drawRebellionWithCircle = false;
		boolean drawRebellionWithCross = true;
		boolean rebellionCrossStyleTriangular = true;
		double rebellionCrossThicknessProportion = 0.2;
		double rebellionCrossSizeProportion = 0.5;

		// All sizes below come from the shape's bounding box, truncated to whole pixels.
		int wScale = (int) shape.getBounds2D().getWidth();
		int hScale = (int) shape.getBounds2D().getHeight();

		int scrX = (int) shape.getBounds2D().getMinX();
		int scrY = (int) shape.getBounds2D().getMinY();

		// Stays white unless a colormap branch replaces it, so in democracy mode, or with no mode
		// set, a body drawn later is white.
		Color background = Color.white;
		
		if( model.democracy ) {
			if( actor.getGovt().isDemocracy )
				g2.setColor(Color.yellow);
			else if( actor.getGovt().pariah )
				g2.setColor(Color.red);
			else
				g2.setColor(Color.white);
			g2.fill(shape);
		} else if( model.nationalism ) {
			if( Actor.geographySwitch ) {
				// The altitude is inverted before scaling: altitude 0 gives the last colour index
				// and altitude equal to heightMountains gives index 0.
				background = colormapModel.getColor(((int) ((model.heightMountains - actor.altitude) / model.heightMountains * (colormapModel.getColorCount() - 1))));
				g2.setColor(background);
				g2.fill(shape);
			}else if( Actor.resourcesSwitch ) {
				// Same inverted scaling as the altitude shade, with res measured against maxRes.
				background = colormapModel.getColor(((int) ((model.maxRes - actor.res) / model.maxRes * (colormapModel.getColorCount() - 1))));
				g2.setColor(background);
				g2.fill(shape);
			}else {
				// Here the shape itself is not filled; background is kept only for the body. A
				// similarity of 0.5 gives index (count - 1) / 2 truncated.
				background = colormapModel.getColor(((int) (actor.culturalSimilarity() / 1.0 * (colormapModel.getColorCount() - 1))));
				Color left, right, top, bottom;
				// Neighbor slots 0 to 3 are read as west, east, north and south; a null slot falls
				// back to the background colour.
				Actor west = actor.getNeighbor(0);
				Actor east = actor.getNeighbor(1);
				Actor north = actor.getNeighbor(2);
				Actor south = actor.getNeighbor(3);
				if(west != null)
					left = colormapModel.getColor(((int) (actor.culturalSimilarity(west) / 1.0 * (colormapModel.getColorCount() - 1))));
				else
					left = background;
				if(east != null)
					right = colormapModel.getColor(((int) (actor.culturalSimilarity(east) / 1.0 * (colormapModel.getColorCount() - 1))));
				else
					right = background;
				if(north != null)
					top = colormapModel.getColor(((int) (actor.culturalSimilarity(north) / 1.0 * (colormapModel.getColorCount() - 1))));
				else
					top = background;
				if(south != null)
					bottom = colormapModel.getColor(((int) (actor.culturalSimilarity(south) / 1.0 * (colormapModel.getColorCount() - 1))));
				else
					bottom = background;
			}
			// translucent mountain overlay
			if( Actor.translucidGeographySwitch ){
				// Drawn over whichever nationalism shade was chosen, so cells at altitude 1 or
				// more get a translucent tint on top.
				if( actor.altitude >= 1 ){
					g2.setColor(actor.mountainColor);
					g2.fill(shape);
				}
			}
			
		} else if( model.geography ) {
			// In geography mode the resources shade takes precedence over the altitude shade.
			if( Actor.resourcesSwitch ) {
				background = colormapModel.getColor(((int) ((model.maxRes - actor.res) / model.maxRes * (colormapModel.getColorCount() - 1))));
				g2.setColor(background);
			} else {
				background = colormapModel.getColor(((int) ((model.heightMountains - actor.altitude) / model.heightMountains * (colormapModel.getColorCount() - 1))));
				g2.setColor(background);
			}
			g2.fill(shape);
		}

		// draw frontlines
		if (model.warCounting && model.showWars && actor.getGovt().war != null) {
			g2.setColor(actor.warColor);
			g2.fill(shape);
		}

		// Only text antialiasing is changed here and it is not reset at the end of draw.
		if (model.nationalistPeriod && actor.nat != null) {
			g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
					RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		}
		g2
				.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
						RenderingHints.VALUE_ANTIALIAS_ON);
		
		// draw body (large circle around centroid of territory)
		
		int divider = 3;
		int additive = 0;
		// Example: a 90 by 60 box gives 30 by 20, which the check below clamps to 20 by 20, placed
		// at scrX + 45 - 10 and scrY + 30 - 10.
		int width = wScale / divider + additive;
		int height = hScale / divider + additive;

		// keep the body round
		if( width > height )
			width = height;
		else if( height > width )
			height = width;

		// A national actor's body takes the nation colour; other actors get a body only if
		// sovereign or rebelling, filled with the background colour.
		if( actor.nat != null ) {
			Shape dot = new Ellipse2D.Double(scrX + wScale / 2 - width / 2, 
					scrY + hScale / 2 - height / 2, 
					width, 
					height);
			
			g2.setColor(actor.nat.color);
			g2.fill(dot);
			
		} else {
			if( actor.isSov() || actor.rebelling ){
				
				Shape dot = new Ellipse2D.Double( scrX + wScale / 2 - width / 2, 
						scrY + hScale / 2 - height / 2, 
						width, 
						height);
				g2.setColor(background);
				g2.fill(dot);

				// translucent mountain overlay on the body
				if( Actor.translucidGeographySwitch ){
					if( actor.altitude >= 1.0f ){
						// The overlay is the square around the round body, so its corners reach
						// past the circle.
						Shape	square = new Rectangle2D.Double(scrX + wScale / 2 - width / 2, 
									scrY + hScale / 2 - height / 2, 
									width, 
									height);
						
						g2.setColor(actor.mountainColor);
						g2.fill(square);
					}
				}
			}
			
		}

		// draw rebellion symbol (usually on initial location of rebel leader
		// near enough to head of government actor)
		//
		if( model.twoLevelAction && actor.rebelling ) {
			
			// Disabled by the local flag above; when on, the oval is centred from scrX and scrY
			// with the clamped size, so the shifts to drawX and drawY do not move it.
			if( drawRebellionWithCircle ){
				
				int drawX = scrX;
				int drawY = scrY;
				int drawWidth = wScale;
				int drawHeight = hScale;

				if( drawWidth > drawHeight ) {
					drawX += drawWidth / 2;
					drawY += drawHeight / 2;
					drawWidth = drawHeight;
				} else if( drawHeight > drawWidth ) {
					drawX += drawWidth / 2;
					drawY += drawHeight / 2;
					drawHeight = drawWidth;
				}

				g2.setColor(Color.red);
				g2.drawOval((int) Math.floor(scrX+(wScale/2 - drawWidth/2)), (int) Math.floor(scrY+(hScale/2 - drawHeight/2)), drawWidth, drawHeight);
			}
			
			if( drawRebellionWithCross ){
				
				// thickness of the cross bars, same in both directions
				int rebellionCrossThicknessPixels =
						Math.min((int) Math.floor(wScale*rebellionCrossThicknessProportion),
								(int) Math.floor(hScale*rebellionCrossThicknessProportion));
				
				// Corners of the X cross
				int offsetX = (int) Math.floor(hScale*rebellionCrossSizeProportion);
				// offsetX is taken from the height and offsetY from the width; with 90 by 60 and
				// proportion 0.5, offsetX is 30 and offsetY is 45.
				int offsetY = (int) Math.floor(wScale*rebellionCrossSizeProportion);
				int x1 = scrX+offsetX/2 + rebellionCrossThicknessPixels/2;
				int x2 = scrX+offsetX/2 - rebellionCrossThicknessPixels/2;
				// The extra plus is unary, so this is offsetX plus half the thickness; with the
				// numbers above, the first bar has x of 21, 9, 51, 39 and y of 16, 28, 61, 73
				// relative to the box corner.
				int x3 = scrX+offsetX/2 + offsetX+ + rebellionCrossThicknessPixels/2;
				int x4 = scrX+offsetX/2 + offsetX+ - rebellionCrossThicknessPixels/2;
				int y1 = scrY+offsetY/2 - rebellionCrossThicknessPixels/2;
				int y2 = scrY+offsetY/2 + rebellionCrossThicknessPixels/2;
				int y3 = scrY+offsetY/2 + offsetY+ - rebellionCrossThicknessPixels/2;
				int y4 = scrY+offsetY/2 + offsetY+ + rebellionCrossThicknessPixels/2;
				int[] x = new int[]{x1, x2, x3, x4};
				int[] y = new int[]{y1, y2, y3, y4};
				Polygon poly = new Polygon(x, y, x.length);
				
				// Colours
				g2.setColor(Color.red);
				g2.fill(poly);
				
				// Second bar swaps the thickness signs so it runs the other diagonal; together the
				// two quadrilaterals form the X.
				x1 = scrX+offsetX/2 + offsetX+ + rebellionCrossThicknessPixels/2;
				x2 = scrX+offsetX/2 + offsetX+ - rebellionCrossThicknessPixels/2;
				x3 = scrX+offsetX/2 + rebellionCrossThicknessPixels/2;
				x4 = scrX+offsetX/2 - rebellionCrossThicknessPixels/2;
				y1 = scrY+offsetY/2 + rebellionCrossThicknessPixels/2;
				y2 = scrY+offsetY/2 - rebellionCrossThicknessPixels/2;
				y3 = scrY+offsetY/2 + offsetY+ + rebellionCrossThicknessPixels/2;
				y4 = scrY+offsetY/2 + offsetY+ - rebellionCrossThicknessPixels/2;
				x = new int[]{x1, x2, x3, x4};
				y = new int[]{y1, y2, y3, y4};
				poly = new Polygon(x, y, x.length);
				
				// Colours
				g2.setColor(Color.red);
				g2.fill(poly);
			}
			
		}

		// Only shape antialiasing is put back to default; later drawing on this Graphics2D no
		// longer gets the setting made above.
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
				RenderingHints.VALUE_ANTIALIAS_DEFAULT);
	}
}
