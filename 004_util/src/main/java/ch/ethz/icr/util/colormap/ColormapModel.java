package ch.ethz.icr.util.colormap;

/**
 * The colormap type of this package; the contract is the one of com.daltevex.color.ColormapModel,
 * so these colormaps serve both families.
 */
public interface ColormapModel extends com.daltevex.color.ColormapModel {
}
