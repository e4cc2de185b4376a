/*
 * Loads named PNG icons from the classpath folder of this class's package; each call reads the
 * image anew and returns a fresh ImageIcon, so callers share no icon instance.
 */
package ch.ethz.icr.growlab.resources;

import javax.swing.ImageIcon;

public class IconFactory {
	public static ImageIcon getChartCurveIcon() {
		return new ImageIcon(IconFactory.class.getResource("chart_curve.png"));
	}

	public static ImageIcon getMapIcon() {
		return new ImageIcon(IconFactory.class.getResource("map.png"));
	}

	public static ImageIcon getTableEditIcon() {
		return new ImageIcon(IconFactory.class.getResource("table_edit.png"));
	}

	public static ImageIcon getTableRelationshipIcon() {
		return new ImageIcon(IconFactory.class.getResource("table_relationship.png"));
	}

	public static ImageIcon getScriptGearIcon() {
		return new ImageIcon(IconFactory.class.getResource("script_gear.png"));
	}
}
