// Defects against one randomly chosen neighbor of another strategy type; neighbors of its own type
// are never attacked.
var Color = Java.type("java.awt.Color");
var Action = Java.type("ch.ethz.icr.growlab.model.geocontest.Relation$Action");

function getName() { return "KantianStrategy"; }

function getAuthor() { return "Jordan Smith"; }

function getColor() { return Color.lightGray; }

function init(actor, model, random) {
}

function decide(actor, model, random) {
    var possibleTargets = [];
    var neighbors = actor.getNeighbors().iterator();
    while (neighbors.hasNext()) {
        var target = neighbors.next();
        if (actor.getStrategyType() != target.getStrategyType()) {
            possibleTargets.push(target);
        }
    }
    if (possibleTargets.length > 0) {
        var randIndex = Math.abs(random.nextInteger() % possibleTargets.length);
        actor.getRelationWith(possibleTargets[randIndex]).setAction(Action.DEFECT);
    }
}
