/*
 * Actor that defects on as many of its weakest partners at once as it believes it can beat, using
 * its masqueraded resources.
 */
package ch.ethz.icr.growlab.model.overconfidence;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MultipleMasqAttActor extends Actor {

    public MultipleMasqAttActor(int id, OverconfidenceModel model, double factor) {
        super(id, model);
        this.factor = factor;
    }

    public void decide() {

        if (relations.size() == 0) {
            return;
        }

        // Sorting a copy by partner's true resources, ascending, means targets are always added
        // weakest first.
        List<Relation> sortedRelations = new ArrayList<Relation>(relations);
        Collections.sort(sortedRelations, new Comparator<Relation>() {
            public int compare(Relation relation, Relation relation1) {
                return new Double(relation.other.trueResources()).compareTo(new Double(relation1.other.trueResources()));
            }
        });

        List<Relation> targets = new ArrayList<Relation>();

        // Partners of 5, 10 and 40: 5 and 10 stay feasible, adding 40 fails and stops the loop,
        // and the removal below drops 40. If the weakest alone fails, targets ends empty and
        // nothing defects.
        do {

            targets.add(sortedRelations.get(0));
            sortedRelations.remove(0);

        } while (isAttackFeasible(targets) && sortedRelations.size() > 0);

        if (!isAttackFeasible(targets) && targets.size() > 0)
            targets.remove(targets.size() - 1);

        for (Relation rel : targets)
            rel.action = Relation.Action.DEFECT;

    }

    /**
     * Splits masqueraded resources over the targets in proportion to their true resources and
     * requires each share to win with probability at least 0.5.
     */
    private boolean isAttackFeasible(List<Relation> targets) {

        double sumTargetSizes = 0.0;
        for (Relation rel : targets) {
            sumTargetSizes += rel.other.trueResources();
        }

        for (Relation rel : targets) {
            double allocatedRes = (rel.other.trueResources() / sumTargetSizes) * masqueradedResources();
            double winProb = model.computeWinProbability(allocatedRes, rel.other.trueResources());
            if (winProb < 0.5) {
                return false;
            }
        }

        return true;
    }

}
