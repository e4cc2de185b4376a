/*
 * Builds two-dimensional spaces of TwoDLocation from a topology, a neighborhood shape, a world
 * size and a radius. The nested Parameters class holds these five settings as model parameters
 * with defaults. createSpace(Parameters, Model) resolves each setting against the model and passes
 * the plain values to the five-argument createSpace. That method chooses the space class, the edge
 * wrapping and the default neighborhooder and distancer.
 */
package ch.ethz.icr.growlab.space.twod;

import ch.ethz.icr.growlab.geo.IntegerRaster;
import ch.ethz.icr.growlab.model.Model;
import ch.ethz.icr.growlab.parameter.EnumParameter;
import ch.ethz.icr.growlab.parameter.IntegerParameter;
import ch.ethz.icr.growlab.parameter.Parameter;
import ch.ethz.icr.growlab.space.twod.hex.SimpleTwoDHexSpace;
import ch.ethz.icr.growlab.space.twod.hex.TwoDHexSpace;

import java.net.URL;
import java.util.Arrays;
import java.util.Iterator;

public class TwoDSpaceFactory {
    public enum Topology {
        Soup,
        Grid,
        Torus,
        Jail,
        Hexa,
        Earth
    }

    public enum Neighborhood {
        Moore,
        VonNeumann
    }

    /**
     * Each getValue(model) call reads the value the given model supplies at call time, so the same
     * Parameters object can yield different spaces for different models.
     */
    public static TwoDSpace<TwoDLocation> createSpace(Parameters parameters, Model model) {
        return createSpace(parameters.getWorldSizeX().getValue(model), parameters.getWorldSizeY().getValue(model),
                parameters.getTopology().getValue(model), parameters.getNeighborhood().getValue(model),
                parameters.getRadius().getValue(model));
    }

    public static TwoDSpace<TwoDLocation> createSpace(int worldXSize, int worldYSize, Topology topology, Neighborhood
            neighborhood, int radius) {
        // Grid and Torus build the same SimpleTwoDSpace with the chosen neighborhooder, differing
        // only in the two wrap flags: false for Grid, true for Torus.
        switch (topology) {
            case Grid:
                switch (neighborhood) {
                    case Moore:
                        return new SimpleTwoDSpace<>(
                                worldXSize, worldYSize, false, false,
                                new MooreTwoDNeighborhooder<>(radius),
                                new EuclideanTwoDDistancer<>());
                    case VonNeumann:
                        return new SimpleTwoDSpace<>(
                                worldXSize, worldYSize, false, false,
                                new VNTwoDNeighborhooder<>(radius),
                                new EuclideanTwoDDistancer<>());
                }
                break;
            case Torus:
                switch (neighborhood) {
                    case Moore:
                        return new SimpleTwoDSpace<>(
                                worldXSize, worldYSize, true, true,
                                new MooreTwoDNeighborhooder<>(radius),
                                new EuclideanTwoDDistancer<>());
                    case VonNeumann:
                        return new SimpleTwoDSpace<>(
                                worldXSize, worldYSize, true, true,
                                new VNTwoDNeighborhooder<>(radius),
                                new EuclideanTwoDDistancer<>());
                }
                break;
            case Hexa:
                // The hexagonal space is always built with VERTIVAL orientation and wraps on both
                // axes; the neighborhood setting is not consulted, and the radius goes to a Moore
                // neighborhooder.
                return new SimpleTwoDHexSpace<>(TwoDHexSpace.ORIENTATION.VERTIVAL,
                        worldXSize, worldYSize, true, true,
                        new MooreTwoDNeighborhooder<>(radius),
                        new EuclideanTwoDDistancer<>());
            // Soup and Jail ignore both neighborhood and radius: their neighborhooder and
            // distancer take no arguments, and both axes stay bounded.
            case Soup:
                return new SimpleTwoDSpace<>(
                        worldXSize, worldYSize, false, false,
                        new SoupTwoDNeighborhooder<>(),
                        new SoupTwoDDistancer<>());
            case Jail:
                return new SimpleTwoDSpace<>(
                        worldXSize, worldYSize, false, false,
                        new JailTwoDNeighborhooder<>(),
                        new JailTwoDDistancer<>());
            case Earth:
                // The country raster is loaded from a gzip resource beside this class on every
                // Earth call; Class.getResource returns null if the resource is absent, and that
                // null is handed to IntegerRaster unchanged.
                URL countryFilename = TwoDSpaceFactory.class.getResource("countries1994-120.txt.gz");
                IntegerRaster countriesRaster = new IntegerRaster(countryFilename);
                switch (neighborhood) {
                    case Moore:
                        return new EarthTwoDSpace<>(
                                countriesRaster,
                                worldXSize, worldYSize, true, true,
                                new MooreTwoDNeighborhooder<>(radius),
                                new EuclideanTwoDDistancer<>());
                    case VonNeumann:
                        return new EarthTwoDSpace<>(
                                countriesRaster,
                                worldXSize, worldYSize, true, true,
                                new VNTwoDNeighborhooder<>(radius),
                                new EuclideanTwoDDistancer<>());
                }
        }
        // Reached only if no case returns; with the listed Topology and Neighborhood constants
        // every pairing returns earlier, while a null topology, or a null neighborhood for Grid,
        // Torus or Earth, throws NullPointerException at the switch instead.
        return null;
    }

    /**
     * Iteration yields the parameters in the fixed order worldSizeX, worldSizeY, topology,
     * neighborhood, radius, with defaults 16, 16, Grid, Moore and 2.
     */
    public static class Parameters implements Iterable<Parameter> {
        Parameter[] paremeters;
        public IntegerParameter worldSizeX =
                new IntegerParameter("worldSizeX", "Grid width", Integer.valueOf(16));
        public IntegerParameter worldSizeY =
                new IntegerParameter("worldSizeY", "Grid height", Integer.valueOf(16));
        public EnumParameter<Topology> topology =
                new EnumParameter<>(Topology.class,"topology", "Topology", Topology.Grid);
        public EnumParameter<Neighborhood> neighborhood =
                new EnumParameter<>(Neighborhood.class, "neighborhood", "Neighborhood", Neighborhood.Moore);
        public IntegerParameter radius =
                new IntegerParameter("radius", "Radius", Integer.valueOf(2));

        public Parameters() {
            // Field initializers run before this body, so the array holds the same objects the
            // public fields start with; assigning a new object to a public field later leaves the
            // array unchanged.
            paremeters = new Parameter[]{worldSizeX, worldSizeY, topology, neighborhood, radius};
        }

        @Override
        public Iterator<Parameter> iterator() {
            // Arrays.asList wraps the array as a fixed-size list whose iterator rejects remove, so
            // callers can walk the parameters but not drop any.
            return Arrays.asList(paremeters).listIterator();
        }

        public IntegerParameter getWorldSizeX() {
            return worldSizeX;
        }

        public IntegerParameter getWorldSizeY() {
            return worldSizeY;
        }

        public EnumParameter<Topology> getTopology() {
            return topology;
        }

        public EnumParameter<Neighborhood> getNeighborhood() {
            return neighborhood;
        }

        public IntegerParameter getRadius() {
            return radius;
        }
    }
}
