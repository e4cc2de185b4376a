package ch.ethz.icr.growlab.view;

/**
 * Base class of the renderers that a space view draws as its layers.
 */
public abstract class AbstractViewRenderer implements ViewRenderer {
}
