package ch.ethz.icr.growlab.model.geosim4;

import java.awt.Color;

// --------------------------------------
// Identity
// --------------------------------------
/*
 Identity, set of identifying variables, is defined for each actor
 Every possible value of every cultural variable has a name.
 Names of relevant cultural variables make up the name of the identity.
 A cultural group of similar actors is identified by the name of the identity (the culture).
 Boundaries between groups are the borders between identities with different names.
 */
public class Identity {
    // numTraits: number of traits defining the culture variables
    // numValues: number of values each trait can take (quantitative traits)
    static int numTraits;
    static int numValues;

    /**
     * Must run before any Identity is created. The instance arrays are sized from numTraits when
     * each object is built, so identities made earlier keep the old length.
     */
    public static void init(int nt, int nv, Geosim4Model m) {
        numTraits = nt;
        numValues = nv;
        model = m;
        colors = new Color[model.numShades];
        // compute all the possible shades of gray
        int v;
        for (int i = 0; i<model.numShades; i++) {
            // Spreads shades evenly from 55 to 255. With numShades 5 they are 55, 105, 155, 205
            // and 255. numShades must be at least 2, since 1 divides by zero.
            v = 55 + i*200/(model.numShades -1);
            colors[i] = new Color(v,v,v);
        }
    }
    // static data structures
    static Geosim4Model model;
    // array of values (integers from 1 to numValues) of the n culture traits
    int[] culture = new int[numTraits];
    // array of the n relevance flags
    // a trait either relevant or not
    boolean[] relevant = new boolean[numTraits];
    // index = unique number associated with each identity
    // calculated based on the culture array
    long index;
    // shades of gray for rendering
    static Color[] colors;

    public static Identity createRandom() {
        Identity identity = new Identity();
        // fill the arrays
        for (int trait = 0; trait < numTraits; trait++) {
            identity.culture[trait] = model.uniformDistr2.nextIntFromTo(1,numValues); // random number between 1 and numValues
            identity.relevant[trait]=true; // all traits set relevant
        }
        // compute numeric index
        identity.index = identity.calcIndex();
        return identity;
    }

    public Identity createClone(double sameProb) {
        Identity clone = new Identity();
        for (int trait = 0; trait < numTraits; trait++) {
            clone.culture[trait] = culture[trait]; // preliminarly clones the parent
            clone.relevant[trait] = true; // all traits relevant, we want to avoid empty clones
            // Each trait is kept with probability sameProb; otherwise it moves by one in either
            // direction and is clamped to 1..numValues. At a bound the clamp undoes half of the
            // moves: value 1 shifted down stays 1.
            if (!model.bern2(sameProb)) {    // probabilistically modifies the trait in either direction +/-1
                if (model.bern2(0.5)) {
                    clone.culture[trait]++;
                } else {
                    clone.culture[trait]--;
                }
                // if the modified trait is out of bounds...
                if (clone.culture[trait] < 1) {
                    clone.culture[trait] = 1; // it is set to the right limit
                } else if (clone.culture[trait] > numValues) {
                    clone.culture[trait] = numValues;
                }
            }
        }
        clone.index = clone.calcIndex();
        return clone;
    }

    //  create a native identity, possibly a subset of this identity
    //  double probTrait represents the probability that each trait is included or not
    public Identity createNatIdentity(double probTrait) {
        Identity result = null; // to be returned filled or null
        // With probTrait 0 or below no trait could become relevant, so null is returned instead of
        // looping.
        if (probTrait > 0) {
            int numTraitsDone = 0;
            result = new Identity();
            // retry until at least minNumTraits traits are relevant
            while (numTraitsDone < model.minNumTraits) {
                numTraitsDone = 0;
                for (int trait = 0; trait < numTraits; trait++) {
                    
                    result.culture[trait] = culture[trait]; // new list of trait values as old
                    result.relevant[trait] = model.bern2(probTrait); // each trait is relevant with probability probTrait

                    if (result.relevant[trait]) {
                        numTraitsDone++;
                    }
                }
            }
            result.index = result.calcIndex();
        }
        return result;
    }

    // given an identity, returns the corresponding index as a long.
    public long calcIndex() {
        long result = 0;
        for (int trait = 0; trait < numTraits; trait++) {
            if (relevant[trait]) {
                // Relevant traits are digits in base numValues+1. Values start at 1, so an
                // irrelevant trait (digit 0) differs from every value. With numValues 3 and traits
                // 2,1,3 from trait 0 up, the index is 2 + 1*4 + 3*16 = 54; with trait 1 irrelevant
                // it is 50. Indices stay distinct only while (numValues+1)^numTraits fits in a
                // long.
                result = result + (culture[trait] * ((long) Math.pow(numValues + 1, trait))); // each trait is a digit in base numValues + 1
            }
        }
        return result;
    }

    // does this identity match all relevant traits of the other one
    public boolean fit(Identity other) {
        for (int trait = 0; trait < numTraits; trait++) {
            if (other.relevant[trait]) {
                if (other.culture[trait] != culture[trait]) {
                    return false;
                }
            }
        }
        return true;
    }

    // calculate relative *cultural* distance between two identities
    public double distanceTo(Identity other) {
        // Relevance is ignored. The divisor exceeds the largest possible sum, so the result stays
        // below 1: with 3 traits of 5 values, 1,1,1 against 5,5,5 gives 12/15 = 0.8.
        int sum = 0;
        for (int trait = 0; trait < numTraits; trait++) {
            sum = sum + Math.abs(culture[trait] - other.culture[trait]);
        }
        return (double) sum / (double) (numTraits * numValues);
    }

    public void assimilate(Identity parentIdentity) {
        // Copies one randomly chosen trait value from the parent. relevant and index keep their
        // values.
        int trait = model.uniformDistr2.nextIntFromTo(0, numTraits - 1);
        culture[trait] = parentIdentity.culture[trait];
    }

    public void printCulture() {
        // Prints the highest trait first, matching the digit order of calcIndex. Values are
        // printed without separators.
        for (int trait = numTraits - 1; trait >= 0; trait--) {
            System.out.print(culture[trait]); // prints each trait value
        }
    }

    public void printIdentity() {
        for (int trait = numTraits - 1; trait >= 0; trait--) {
            if (relevant[trait]) {
                System.out.print(culture[trait] + " "); // prints the name of the culture (value of trait) if relevant
            } else {
                System.out.print("# "); // prints a placeholder for a nonrelevant trait
            }
        }
    }

    public String string() {
        String s = new String();
        for (int trait = numTraits - 1; trait >= 0; trait--) {
            if (relevant[trait]) {
                s = s + culture[trait];// appends the name of the culture (value of trait) if relevant
            } else {
                s = s + "#"; // appends a placeholder for a nonrelevant trait
            }
        }
        return s;
    }

    public static void printIdentities() {
        System.out.println();
        for (int y = 0; y < ((Integer) model.lab.worldSizeY.getValue(model)).intValue(); y++) {
            for (int x = 0; x < ((Integer) model.lab.worldSizeX.getValue(model)).intValue(); x++) {
                model.mapping.getElement(model.space.getElementAt(x, y)).identity.printCulture();

                System.out.print(" ");
            }
            System.out.println();
        }
    }
}
