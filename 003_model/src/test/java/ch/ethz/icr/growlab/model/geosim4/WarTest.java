/*
 * Tests War's bookkeeping on a 10 by 10 geosim4 world with createSystem off, so every cell is a
 * state of its own. Wars are either built by hand with addMember and aged with gc, or opened
 * through model.interact. The tests then check membership, shadows and the finished-war count.
 */
package ch.ethz.icr.growlab.model.geosim4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.junit.Before;
import org.junit.Test;

public class WarTest {

    private Geosim4Model model;

    /** A 10 by 10 world of atoms: every cell is a state of its own. */
    @Before
    public void setUp() {
        Geosim4Lab lab = new Geosim4Lab();
        model = new Geosim4Model(lab);
        lab.worldSizeX.setValue(model, 10);
        lab.worldSizeY.setValue(model, 10);
        model.createSystem = false;
        model.buildModel(null);
        // War keeps its list and buffer as static state, so both are reset before every test to
        // keep wars from an earlier test out of War.list.
        War.initList(model);
        War.initWarBuffer();
    }

    private Relation relation(Actor a, Actor b) {
        return a.getRelWith(b, a.neighs);
    }

    private Actor at(int x, int y) {
        return model.mapping.getElement(model.space.getElementAt(x, y));
    }

    @Test
    public void gcAgesTheShadowsAndClosesTheWarWhenTheLastMemberLeaves() {
        Actor a = at(1, 1);
        Actor b = at(1, 2);
        War war = new War(0);
        war.addMember(a);
        war.addMember(b);
        assertSame(war, a.war);
        a.shadow = 2;
        b.shadow = 1;
        war.magnitude = 7;

        // On the first gc, b's shadow of 1 runs out and b leaves, while a with 2 stays, so the war
        // is not yet finished.
        War.gc(1);
        assertNull(b.war);
        assertSame(war, a.war);
        assertEquals(0, War.getFinishedCount());

        // The second gc empties the war, which is then counted once as finished.
        War.gc(2);
        assertNull(a.war);
        assertEquals(1, War.getFinishedCount());
        // Reading the war size returns the magnitude 7 and clears the finished count, as the next
        // assertion shows.
        assertEquals(7, War.getWarSize());
        assertEquals(0, War.getFinishedCount());
        assertEquals(0, War.list.size());
    }

    @Test
    public void aConqueredMemberLeavesItsWarWithoutTouchingItsNextOne() {
        Actor a = at(1, 1);
        Actor b = at(1, 2);
        Actor c = at(5, 5);
        War first = new War(0);
        first.addMember(a);
        first.addMember(b);
        a.shadow = 5;
        b.shadow = 5;
        // b is conquered by a and drops out of the first war at once.
        model.conquest(a, b, a);
        assertNull(b.war);
        // b regains a war of its own before the first one is aged
        War second = new War(1);
        second.addMember(b);
        second.addMember(c);
        c.shadow = 5;

        // b's shadow drops from 5 to 4 and b keeps the second war, while the first war keeps one
        // member.
        War.gc(1);
        assertSame(second, b.war);
        // aged once, by the war it is in now
        assertEquals(4, b.shadow);
        assertEquals(1, first.members.size());
    }

    @Test
    public void fightingStatesOpenAWarThatLaterAttackersJoin() {
        model.warCounting = true;
        Actor a = at(4, 4);
        Actor b = at(4, 5);
        Actor c = at(5, 4);
        Relation ab = relation(a, b);
        // The path is selected before the act is set, and the relation is then passed to interact
        // at time 1.
        a.selectPath(ab);
        ab.act = 1;
        model.interact(ab, 1);
        assertSame(a.war, b.war);
        // The state that was acted on joins with the full maxShadow.
        assertEquals(model.maxShadow, b.shadow);

        Relation ca = relation(c, a);
        c.selectPath(ca);
        ca.act = 1;
        // A later action against a state already at war adds the acting state to that war instead
        // of opening a second one.
        model.interact(ca, 2);
        assertSame(a.war, c.war);
        assertEquals(1, War.list.size());
    }
}
