// Defects against every neighbor, except those that defected in the previous round, with which it
// cooperates.
import java.awt.Color
import ch.ethz.icr.growlab.model.geocontest.Relation.Action

String getName() { "ATFTStrategy" }

String getAuthor() { "Jordan Smith" }

Color getColor() { Color.yellow }

void init(actor, model, random) {
}

void decide(actor, model, random) {
    for (target in actor.getNeighbors()) {
        def relation = actor.getRelationWith(target)
        def previous = relation.getPreviousResult()
        relation.setAction(previous != null && previous.isOtherDefective() ? Action.COOPERATE : Action.DEFECT)
    }
}
