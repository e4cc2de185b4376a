// Cooperates with every neighbor every round, regardless of history.
import java.awt.Color
import ch.ethz.icr.growlab.model.geocontest.Relation.Action

String getName() { "AllCStrategy" }

String getAuthor() { "Jordan Smith" }

Color getColor() { Color.green }

void init(actor, model, random) {
}

void decide(actor, model, random) {
    for (target in actor.getNeighbors()) {
        actor.getRelationWith(target).setAction(Action.COOPERATE)
    }
}
