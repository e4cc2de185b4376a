// Cooperates first, then repeats the other player's previous action.
import java.awt.Color
import ch.ethz.icr.growlab.model.geocontest.Relation.Action

String getName() { "TFTStrategy" }

String getAuthor() { "Alex Sample" }

Color getColor() { Color.blue }

void init(actor, model, random) {
}

void decide(actor, model, random) {
    for (target in actor.getNeighbors()) {
        def relation = actor.getRelationWith(target)
        def previous = relation.getPreviousResult()
        relation.setAction(previous != null ? previous.otherAction() : Action.COOPERATE)
    }
}
