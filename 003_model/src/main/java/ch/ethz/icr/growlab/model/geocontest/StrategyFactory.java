/*
 * Creates strategy instances and describes them by name, author and color.
 */
package ch.ethz.icr.growlab.model.geocontest;

import java.awt.Color;

interface StrategyFactory {
	
	public Strategy newInstance();
	
	public String getName();
	
	public String getAuthor();
	
	public Color getColor();

}
