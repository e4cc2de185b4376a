package ch.ethz.icr.growlab.model.geosim4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class Geosim4ModelTest {

    @Test
    public void theInitialSystemHandsEveryCellToOneOfTheFounders() {
        Geosim4Lab lab = new Geosim4Lab();
        Geosim4Model model = new Geosim4Model(lab);
        lab.worldSizeX.setValue(model, 10);
        lab.worldSizeY.setValue(model, 10);
        model.buildModel(null);

        assertEquals(model.initPolarity, model.sovActors.size());
        for (Actor a : model.actors) {
            assertTrue(a.getGovt().founder);
        }
    }
}
