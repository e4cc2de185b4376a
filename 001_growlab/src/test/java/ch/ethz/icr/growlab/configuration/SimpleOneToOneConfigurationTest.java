/*
 * Checks that relinking in a one-to-one configuration of two string layers keeps both directions
 * consistent when the child already has a parent.
 */
package ch.ethz.icr.growlab.configuration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import ch.ethz.icr.growlab.layer.SimpleLayer;

import java.util.Arrays;

import org.junit.Test;

public class SimpleOneToOneConfigurationTest {

    @Test
    public void linkingATakenChildDetachesItFromItsFormerParent() {
        SimpleOneToOneConfiguration<String, String> configuration = new SimpleOneToOneConfiguration<String, String>(
                new SimpleLayer<String>(String.class, Arrays.asList("a", "b")),
                new SimpleLayer<String>(String.class, Arrays.asList("x", "y")));
        configuration.link("a", "x");
        configuration.link("b", "y");

        // y already belongs to b. After relinking, a's former child x and y's former parent b must
        // both be unlinked, which leaves a single pair.
        configuration.link("a", "y");

        assertEquals("y", configuration.getChild("a"));
        assertEquals("a", configuration.getParent("y"));
        assertNull(configuration.getChild("b"));
        assertNull(configuration.getParent("x"));
        assertEquals(1, configuration.getParents().size());
    }
}
