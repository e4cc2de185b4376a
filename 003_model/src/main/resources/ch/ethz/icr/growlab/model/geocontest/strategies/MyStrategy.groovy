// Your own strategy: edit it in the Strategies tab; it takes part in the next run.
// Keep getName() returning "MyStrategy". Each round decide() sets one action per neighbor:
// Action.COOPERATE or Action.DEFECT. As a start it plays tit for tat: it cooperates first, then
// repeats what each neighbor did in the previous round.
import java.awt.Color
import ch.ethz.icr.growlab.model.geocontest.Relation.Action

String getName() { "MyStrategy" }

String getAuthor() { "GROWLab user" }

Color getColor() { Color.magenta }

void init(actor, model, random) {
}

void decide(actor, model, random) {
    for (target in actor.getNeighbors()) {
        def relation = actor.getRelationWith(target)
        def previous = relation.getPreviousResult()
        relation.setAction(previous != null ? previous.otherAction() : Action.COOPERATE)
    }
}
