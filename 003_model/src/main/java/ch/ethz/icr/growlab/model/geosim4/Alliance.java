/*
 * Groups actors into a counter-alliance against one threatening actor, with a static registry of
 * all alliances that initList must create before any Alliance is constructed. Each alliance links
 * itself both ways: the threat's counterAll points to it and each member's all field points to it,
 * and delete and removeMember clear those links. trim drops members that no longer qualify, and
 * calcRes then recomputes each alliance's resources from the threat's neighbours.
 */
package ch.ethz.icr.growlab.model.geosim4;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.ListIterator;

// --------------------------------------
// GEOSIM4
// --------------------------------------

public class Alliance {
    LinkedList members;
    double res;
    static long groupIndex;
    long id;
    boolean oblig;

    // static data structures
    protected static LinkedList list;
    protected static Geosim4Model model;

    Actor threat;

    public Alliance(Actor threat) {
        // Ids start at 1, because initList resets the counter to 0 and it is incremented before
        // use.
        groupIndex++;
        id = groupIndex;
        list.add(this);
        res = 0.0;
        members = new LinkedList();
        this.threat = threat;
        threat.counterAll = this;
    }

    public static void initList(Geosim4Model m) {
        groupIndex = 0;
        list = new LinkedList();
        model = m;
    }

    public static long getcurrentIndex() {
        return groupIndex;
    }

    public static int getNum() {
        return list.size();
    }

    public void delete() {
        threat.counterAll = null;
        // Members are copied first because removeMember changes the members list, which would
        // break a live iterator over it.
        ArrayList toBeDel = new ArrayList();
        ListIterator lit = members.listIterator();
        while (lit.hasNext()) {
            toBeDel.add(lit.next());
        }
        for (int i = 0; i < toBeDel.size(); i++) {
            removeMember((Actor)toBeDel.get(i));
        }
        list.remove(this);
    }

    public void addMember(Actor a) {
        a.all = this;
        members.add(a);
    }

    public void removeMember(Actor a) {
        a.all = null;
        members.remove(a);
    }

    private void trimAlliance() {
        for (int i = 0; i < members.size(); i++) {
            Actor m = (Actor)members.get(i);
            // A member stays only while it is sovereign and a political neighbour of the threat.
            if (!m.isSov() || !m.isPolNeighWith(threat)) {
                removeMember(m);
                // the next member has moved into position i
                i--;
            }
        }
    }

    public static void trim() {
        for (int i = 0; i < list.size(); i++) {
            ((Alliance)list.get(i)).trimAlliance();
        }
    }

    public void print() {
        System.out.print(id + " threat:" + threat.id + " res:" + (int)res + " oblig:" + oblig + " members:");
        for (int i = 0; i < members.size(); i++) {
            System.out.print(((Actor)members.get(i)).id + " ");
        }
        System.out.println();
        
    }

    protected void updateRes() {
        res = 0.0;
        ListIterator lit = threat.neighs.listIterator();
        // Only the first numPolNeighs relations in the threat's neighbour list are visited.
        for (int i = 0; i < threat.numPolNeighs; i++) {
            Relation r = (Relation)lit.next();
            if (r.other.isAlignedAgainst(threat)) {
                // A relation with no agent yet gets one through selectPath, so resDiscount always
                // receives the agent chosen for that relation.
                if (r.twin.agent == null) {
                    r.other.selectPath(r.twin);
                }
                res += r.other.resDiscount(r.twin.agent) * r.twin.res;
            }
        }
    }

    public static void calcRes() {
        ListIterator lit = list.listIterator();
        while (lit.hasNext()) {
            ((Alliance)lit.next()).updateRes();
        }
    }
}
