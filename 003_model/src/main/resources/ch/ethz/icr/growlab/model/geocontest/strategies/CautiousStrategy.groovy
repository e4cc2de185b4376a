// Defects against the neighbor with the highest winning probability, provided it is above 50%.
// Chooses randomly among targets with equal winning probability.
import java.awt.Color
import ch.ethz.icr.growlab.model.geocontest.Relation.Action

String getName() { "CautiousStrategy" }

String getAuthor() { "Jordan Smith" }

Color getColor() { Color.cyan }

void init(actor, model, random) {
}

void decide(actor, model, random) {
    double maxProbFound = Double.MIN_VALUE
    def possTargets = []
    for (neighbor in actor.getNeighbors()) {
        double winProb = model.winProb(actor.resources(), neighbor.resources())
        if (winProb > 0.5 && winProb > maxProbFound) {
            possTargets.clear()
            possTargets.add(neighbor)
            maxProbFound = winProb
        } else if (winProb == maxProbFound) {
            possTargets.add(neighbor)
        }
    }
    if (!possTargets.isEmpty()) {
        int randIndex = Math.abs(random.nextInteger() % possTargets.size())
        actor.getRelationWith(possTargets[randIndex]).setAction(Action.DEFECT)
    }
}
