// Defects against one randomly chosen neighbor of another strategy type; neighbors of its own type
// are never attacked.
import java.awt.Color
import ch.ethz.icr.growlab.model.geocontest.Relation.Action

String getName() { "KantianStrategy" }

String getAuthor() { "Jordan Smith" }

Color getColor() { Color.lightGray }

void init(actor, model, random) {
}

void decide(actor, model, random) {
    def possibleTargets = actor.getNeighbors().findAll { it.getStrategyType() != actor.getStrategyType() }
    if (!possibleTargets.isEmpty()) {
        int randIndex = Math.abs(random.nextInteger() % possibleTargets.size())
        actor.getRelationWith(possibleTargets[randIndex]).setAction(Action.DEFECT)
    }
}
