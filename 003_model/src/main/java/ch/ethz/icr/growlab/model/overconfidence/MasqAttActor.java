/*
 * Actor that attacks one random partner at a time, judging its chances with its masqueraded rather
 * than its true resources.
 */
package ch.ethz.icr.growlab.model.overconfidence;

public class MasqAttActor extends Actor {

    public MasqAttActor(int id, OverconfidenceModel model, double factor) {
        super(id, model);
        this.factor = factor;
    }

    public void decide() {

        // The random draw happens first, even when there are no relations.
        if (model.random.nextDouble() < model.lab.pAttack.getValue(model) && relations.size() > 0) {

            Relation randomRel = relations.get(model.random.nextInteger() % relations.size());
            double winProb = model.computeWinProbability(masqueradedResources(), randomRel.other.trueResources());

            // Strict comparison: with the default threshold 0.5, a win probability of exactly 0.5
            // does not defect.
            if(winProb > model.lab.attackThreshold.getValue(model)) {
                randomRel.action = Relation.Action.DEFECT;
            }
        }
    }

}
