package ch.ethz.icr.growlab.model.geosim4;

import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.LinkedList;

// --------------------------------------
// GEOSIM4
// --------------------------------------

/**
 * A war: the sovereign states drawn into fighting with each other while war counting is on. Every
 * fight sets both sides' shadow to maxShadow. gc ages the shadows once a step; a member whose
 * shadow has run out, or that has left the war by being conquered, drops out, and a war with no
 * member left is closed and its size (its magnitude, the state-steps of fighting) goes to the
 * buffer of finished wars.
 */
public class War {
    LinkedHashSet<Actor> members = new LinkedHashSet<Actor>();
    double startTime;
    double res; // resources spent in the war's battles
    int magnitude; // steps of fighting, summed over the member states
    static long warIndex;
    long id;

    // static data structures
    protected static LinkedList<War> list;
    protected static Geosim4Model model;
    protected static LinkedList<Integer> warBuffer;

    public War(double startTime) {
        warIndex++;
        id = warIndex;
        this.startTime = startTime;
        list.add(this);
    }

    public static void initList(Geosim4Model m) {
        warIndex = 0;
        list = new LinkedList<War>();
        model = m;
    }

    public static void initWarBuffer() {
        warBuffer = new LinkedList<Integer>();
    }

    public void addMember(Actor a) {
        members.add(a);
        a.war = this;
    }

    /**
     * Ages the shadow of every member of every open war by one step and closes the wars that no
     * member is left in.
     */
    public static void gc(double currentTime) {
        Iterator<War> wars = list.iterator();
        while (wars.hasNext()) {
            War war = wars.next();
            Iterator<Actor> lit = war.members.iterator();
            while (lit.hasNext()) {
                Actor a = lit.next();
                if (a.war != war) {
                    lit.remove();
                } else if (--a.shadow <= 0) {
                    a.war = null;
                    lit.remove();
                }
            }
            if (war.members.isEmpty()) {
                warBuffer.add(war.magnitude);
                wars.remove();
            }
        }
    }

    /**
     * Returns the size of the oldest finished war not yet read and takes it from the buffer, or 0
     * when no finished war is waiting.
     */
    public static int getWarSize() {
        return warBuffer.isEmpty() ? 0 : warBuffer.removeFirst();
    }

    /**
     * The number of finished wars whose size has not been read yet.
     */
    public static int getFinishedCount() {
        return warBuffer.size();
    }
}
