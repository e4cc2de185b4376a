/*
 * Tests the culture lab in three ways. A full run through LabRun checks that the region count
 * falls and that all neighbours end either fully alike or fully different. A two-actor check shows
 * that similarity is the share of equal features and rises by one feature per assimilation. A
 * one-row check shows that the polarity variable counts runs of equal neighbours rather than
 * distinct cultures. The helpers build a model by setting size, feature and trait values on the
 * lab's variables before buildModel, and they read actors by column on row zero.
 */
package ch.ethz.icr.growlab.model.culture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import ch.ethz.icr.growlab.model.LabRun;
import ch.ethz.icr.growlab.parameter.SimpleParametersSetters;

import org.junit.Test;

public class CultureLabTest {

    @Test
    public void runMergesRegionsUntilNoBorderCanChange() throws Exception {
        // A one-element array lets the anonymous subclass hand back the model it creates, since
        // LabRun builds the model itself.
        final CultureModel[] built = new CultureModel[1];
        CultureLab lab = new CultureLab() {
            @Override
            public CultureModel createModel() {
                return built[0] = super.createModel();
            }
        };
        SimpleParametersSetters run = new SimpleParametersSetters();
        run.addParameter(lab.worldSizeX, 4);
        run.addParameter(lab.worldSizeY, 4);
        run.addParameter(lab.numTraits, 3);
        run.addParameter(lab.stoppingTime, 2000.0);
        LabRun result = new LabRun(lab, run, lab.polarityVariable);

        // Index 0 is polarityVariable, the only variable given to LabRun, and the region count
        // must drop between start and finish.
        assertTrue((Integer) result.atFinish(0) < (Integer) result.atStart(0));
        // neighbours either share every feature or none, so nobody can assimilate any more
        for (Actor actor : built[0].mapping.getLayer().orderedIterator()) {
            for (Actor neighbor : actor.neighbors) {
                double similarity = actor.similarTo(neighbor);
                assertTrue(similarity == 0.0 || similarity == 1.0);
            }
        }
    }

    @Test
    public void similarityIsTheShareOfSharedFeaturesAndAssimilationAddsOne() {
        CultureLab lab = new CultureLab();
        // Two actors in one row, with five features and ten traits each.
        CultureModel model = build(lab, 2, 1, 5, 10);
        Actor a = actorAt(model, 0);
        Actor b = actorAt(model, 1);
        int shared = 0;
        for (int i = 0; i < 5; i++) {
            // The check relies on toString giving one character per feature, in feature order.
            if (a.toString().charAt(i) == b.toString().charAt(i)) {
                shared++;
            }
        }
        // At most three features are shared, so at least two differ and the loop below checks more
        // than one assimilation step.
        assertTrue(shared < 4);
        // Each assimilation makes one more feature equal, so similarity climbs by 1/5 per step.
        // With 2 shared features it reads 0.4, then 0.6, then 0.8, and after the last step the
        // strings match.
        for (; shared < 5; shared++) {
            assertEquals(shared / 5.0, a.similarTo(b), 1e-12);
            a.assimilate(b);
        }
        assertEquals(a.toString(), b.toString());
        assertEquals(1.0, b.similarTo(a), 0.0);
    }

    @Test
    public void polarityCountsContiguousRegionsNotDistinctCultures() {
        CultureLab lab = new CultureLab();
        // Twelve actors in a row with one feature and two traits, so each actor shows one of two
        // cultures.
        CultureModel model = build(lab, 12, 1, 1, 2);
        int regions = 1;
        // A new region starts at each column whose culture differs from its left neighbour, so A A
        // B A gives three regions.
        for (int x = 1; x < 12; x++) {
            if (!actorAt(model, x).toString().equals(actorAt(model, x - 1).toString())) {
                regions++;
            }
        }
        // two cultures only, so some culture stands in more than one region
        assertTrue(regions > 2);
        assertEquals(regions, (int) lab.polarityVariable.getValue(model));
    }

    private static CultureModel build(CultureLab lab, int width, int height, int features,
            int traits) {
        CultureModel model = lab.createModel();
        lab.worldSizeX.setValue(model, width);
        lab.worldSizeY.setValue(model, height);
        lab.numFeatures.setValue(model, features);
        lab.numTraits.setValue(model, traits);
        // Built with a null simulator, because these helpers never step the model.
        model.buildModel(null);
        return model;
    }

    private static Actor actorAt(CultureModel model, int x) {
        // Looks up the actor at column x on row zero through the space and then the mapping.
        return model.mapping.getElement(model.space.getElementAt(x, 0));
    }
}
