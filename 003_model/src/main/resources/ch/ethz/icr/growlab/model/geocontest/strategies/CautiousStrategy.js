// Defects against the neighbor with the highest winning probability, provided it is above 50%.
// Chooses randomly among targets with equal winning probability.
var Color = Java.type("java.awt.Color");
var Action = Java.type("ch.ethz.icr.growlab.model.geocontest.Relation$Action");

function getName() { return "CautiousStrategy"; }

function getAuthor() { return "Jordan Smith"; }

function getColor() { return Color.cyan; }

function init(actor, model, random) {
}

function decide(actor, model, random) {
    var maxProbFound = Number.MIN_VALUE;
    var possTargets = [];
    var neighbors = actor.getNeighbors().iterator();
    while (neighbors.hasNext()) {
        var neighbor = neighbors.next();
        var winProb = model.winProb(actor.resources(), neighbor.resources());
        if (winProb > 0.5 && winProb > maxProbFound) {
            possTargets = [neighbor];
            maxProbFound = winProb;
        } else if (winProb == maxProbFound) {
            possTargets.push(neighbor);
        }
    }
    if (possTargets.length > 0) {
        var randIndex = Math.abs(random.nextInteger() % possTargets.length);
        actor.getRelationWith(possTargets[randIndex]).setAction(Action.DEFECT);
    }
}
