package ch.ethz.icr.growlab.model.geosim4;

import java.awt.Color;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.ListIterator;

// --------------------------------------
// GEOSIM4
// --------------------------------------

public class Nation {
    // COLORMAP
    static Rainbow colormap = new Rainbow();
    // MEMBERSHIP DATA
    LinkedList members; // actors that form the nation
    double res;
    // ID INFO
    static long groupIndex; // global index, the number of nations that have been created so far
    long id; // assigned when created as the increasing global index
    protected static LinkedList list;
    protected static Geosim4Model model;
    // IDENTIFICATION DATA
    // identity of the all constituents
    Identity identity;
    // numeric value taken by the traits that form the identity
    long index;
    // OTHERS
    LinkedList enemies;
    ArrayList others;
    boolean oblig;

    // -------------------------------------
    //    STATIC METHODS
    // -------------------------------------
    // checks if a given identity is already present
    public static boolean nationExists(Identity identity) {
        // Matches on index only, so identities with equal relevant traits count as the same nation
        // even if their irrelevant values differ.
        ListIterator lit = list.listIterator();// scanning for an exisiting nation with the same index (all traits)
        while (lit.hasNext()) {
            Nation nat = (Nation) lit.next();
            if (nat.identity.index == identity.index) {
                return true;
            }

        }
        return false; // no nation with the same index found
    }

    // constructor of nation
    public Nation(Identity identity) {
        // The constructor registers the nation without checking for duplicates; create() is the
        // checked path. initList must have run first.
        groupIndex++;
        id = groupIndex; // assigns new nation id
        list.add(this); // adds itself to the nation list
        res = 0.0;
        oblig = false;
        members = new LinkedList();
        this.identity = identity; // associates its own identity
        others = new ArrayList();
        // The index is recomputed from the identity's current traits, not copied from
        // identity.index.
        index = identity.calcIndex(); // assigns index and color
        // Colours come from a shared colormap that initList resets, so the sequence restarts with
        // each run.
        color = colormap.getNext();

    }

    public static Nation create(Identity identity) {
        // An index of 0 means no relevant trait, since trait values start at 1. Callers get null
        // for that case and for an index already held by a nation.
        if (nationExists(identity) || identity.index == 0) {
            // no new nation for an already existing or an empty identity
            return null;
        } else {
            return new Nation(identity);
        }
    }

    public static void initList(Geosim4Model m) {
        groupIndex = 0;
        list = new LinkedList();
        model = m;
        colormap.reset();
    }

    public static long getCurrentIndex() {
        return groupIndex;
    }

    public static int getNum() {
        return list.size();
    }

    public void delete() {
        // removing all the members from nation members
        ArrayList toBeDel = new ArrayList();
        ListIterator lit = members.listIterator();
        while (lit.hasNext()) {
            toBeDel.add(lit.next());
        }
        for (int i = 0; i < toBeDel.size(); i++) {
            removeMember((Actor) toBeDel.get(i));
        }
        list.remove(this);
    }

    public void addMember(Actor a) {
        if (a.nat != null) {
            a.nat.removeMember(a);
        }
        a.nat = this;
        members.add(a);
    }

    public void removeMember(Actor a) {
        a.nat = null;
        members.remove(a);
    }

    public static int getNumber() {
        return list.size();
    }

    // ---------------------------------
    //    NATION OTHERS
    // ---------------------------------

    // CLASS OTHERS, define "others" actors with respect to this nation
    protected class Other {

        Actor other;
        double res;
        boolean oblig;

        protected Other(Actor a) {
            other = a;
            res = 0.0;
            oblig = false;
            // Creating an Other adds it to the enclosing nation's others list; no further
            // registration is needed.
            others.add(this);
        }
    }

    public Other findOther(Actor a) {
        for (int i = 0; i < others.size(); i++) {
            Other o = (Other) others.get(i);
            if (o.other == a) {
                return o;
            }
        }
        return null;
    }

    /**
     * findOther keeps at most one Other per actor.
     */
    protected void addOther(Relation r) {
        Other o = findOther(r.other);
        if (o == null) {
            o = new Other(r.other);
        }
    }

    private void findNatOthers() {
        Relation r;
        ListIterator li = members.listIterator();
        while (li.hasNext()) {
            Actor m = (Actor) li.next();
            if (!m.isSov()) {
                // Sovereign members are skipped. For the rest only the first relation is examined,
                // and it counts only when it leads outside this nation.
                r = (Relation) (m.neighs.get(0));
                if (r.other.nat != this) {
                    addOther(r);
                }
            }
        }
    }

    private void calcResNatOthers() {
        ListIterator lj, li = others.listIterator();
        while (li.hasNext()) {
            Other o = (Other) li.next();
            lj = o.other.neighs.listIterator();
            while (lj.hasNext()) {
                Relation r = (Relation) lj.next();
                if (r.other.nat == this) {
                    // An Other's res is the sum of the twin res over all its relations into this
                    // nation.
                    o.res += r.twin.res;
                }
            }
        }
    }

    // STATIC METHODS
    public static void findOthers() {
        ListIterator lit = list.listIterator();
        while (lit.hasNext()) {
            Nation nat = (Nation) lit.next();
            // Others are rebuilt from scratch on each call, so res and oblig from the previous
            // call are dropped. res must be summed after the others are found.
            nat.others.clear();
            nat.findNatOthers();
            nat.calcResNatOthers();
        }
    }

    // -----------------
    //   OBLIGATIONS
    // -----------------

    public void setOblig(Actor a, Actor other) {
        // Only an actor already listed in others can be flagged; otherwise nothing happens, so
        // findOthers must have run first.
        Other o = findOther(other);
        if (o != null) {
            o.oblig = true;
        }
    }

    public void execOblig() {
        ListIterator lj, li = others.listIterator();
        while (li.hasNext()) {
            Other o = (Other) li.next();
            if (o.oblig) {
                lj = o.other.neighs.listIterator();
                while (lj.hasNext()) {
                    Relation r = (Relation) lj.next();
                    // Relations already acting are skipped, and each remaining one joins with
                    // probability prOblig. act is set before selectPath is called, and a
                    // non-sovereign owner is marked as rebelling.
                    if ((r.other.nat == this && r.twin.act != Geosim4Model.D) && // if not acting already
                            model.bern2(model.prOblig)) {
                        r.twin.act = Geosim4Model.D;
                        r.twin.owner.selectPath(r.twin);
                        if (!r.twin.owner.isSov()) {
                            r.twin.owner.rebelling = true;
                        }
                    }
                }
            }
        }
    }

    public static void execObligations() {
        ListIterator lit = list.listIterator();
        while (lit.hasNext()) {
            Nation nat = (Nation) lit.next();
            nat.execOblig();
        }
    }

    // -----------------------
    //   GARBAGE COLLECTION
    // -----------------------

    // deletion probability, decreasing with the number of members
    public static double prob(double x) {
        // With 0 members the probability is 0.05, with 1 about 0.018 and with 3 about 0.0025, so
        // small nations are the ones usually removed.
        return 0.05 * Math.exp(-x);
    }

    public static void gc() {
        // The list is copied because delete() removes nations from it during the walk.
        ArrayList tempList = new ArrayList();
        if (list.size() > 0) {
            ListIterator lit = list.listIterator();
            while (lit.hasNext()) {
                tempList.add(lit.next());
            }
            for (int i = 0; i < tempList.size(); i++) {
                Nation n = (Nation) tempList.get(i);
                if (model.bern2(prob(n.members.size()))) {
                    n.delete();
                }
            }
        }
    }

    // returns a randomly chosen nation that the identity fits, or null if there is none
    public static Nation joinableNation(Identity identity) {
        ArrayList candidates = new ArrayList();
        ListIterator lit = list.listIterator();
        while (lit.hasNext()) {
            Nation nat = (Nation) lit.next();
            // A nation qualifies when the identity matches all of the nation's relevant traits.
            // One of the qualifying nations is picked uniformly.
            if (identity.fit(nat.identity)) {
                candidates.add(nat);
            }
        }
        if (candidates.size() == 0) {
            return null;
        }
        return (Nation) candidates.get(model.uniformDistr2.nextIntFromTo(0, candidates.size() - 1));
    }

    //--------
    // PRINT
    //--------
    public void print() {
        System.out.print("[");
        identity.printIdentity();
        System.out.print("]:" + id + " members:");
        for (int i = 0; i < members.size(); i++) {
            System.out.print(((Actor) members.get(i)).id + " ");
        }
        System.out.print(" others:");
        for (int i = 0; i < others.size(); i++) {
            Other o = (Other) others.get(i);
            System.out.print("<" + o.other.id + ":" + (int) o.res + "," + o.oblig + "> ");
        }
        System.out.println();
        System.out.println();
    }

    // Nation colour
    public Color color;
}
