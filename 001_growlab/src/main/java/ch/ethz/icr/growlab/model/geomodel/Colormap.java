package ch.ethz.icr.growlab.model.geomodel;

import com.daltevex.color.CategoricalColormapModel;
import com.daltevex.color.ColormapModel;

import java.awt.Color;

/**
 * Gives each identity id a colour of the categorical colormap; ids past its size wrap around.
 */
final class Colormap {

    private static final ColormapModel colormap = new CategoricalColormapModel();

    private Colormap() {
    }

    static Color get(int id) {
        return colormap.getColor(Math.floorMod(id, colormap.getColorCount()));
    }
}
