/*
 * Creates strategies by loading a class by its name. A template instance made in the constructor
 * answers name, author and colour queries, while newInstance gives a fresh object for each caller.
 */
package ch.ethz.icr.growlab.model.geocontest;

import java.awt.Color;

class ClassStrategyFactory implements StrategyFactory {

    private final String className;

    private final Strategy template;

    public ClassStrategyFactory(String className) {

        this.className = className;

        this.template = newInstance();
    }

    /**
     * Reflection failures of any kind are printed and yield null.
     */
    public Strategy newInstance() {
        Strategy strategy = null;
        try {

            strategy = (Strategy) Class.forName(className).newInstance();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return strategy;
    }

    public String getName() {
        return template.getName();
    }

    public String getAuthor() {
        return template.getAuthor();
    }

    public Color getColor() {
        return template.getColor();
    }

}
