// Defects against every neighbor, except those that defected in the previous round, with which it
// cooperates.
var Color = Java.type("java.awt.Color");
var Action = Java.type("ch.ethz.icr.growlab.model.geocontest.Relation$Action");

function getName() { return "ATFTStrategy"; }

function getAuthor() { return "Jordan Smith"; }

function getColor() { return Color.yellow; }

function init(actor, model, random) {
}

function decide(actor, model, random) {
    var neighbors = actor.getNeighbors().iterator();
    while (neighbors.hasNext()) {
        var relation = actor.getRelationWith(neighbors.next());
        var previous = relation.getPreviousResult();
        relation.setAction(previous != null && previous.isOtherDefective() ? Action.COOPERATE : Action.DEFECT);
    }
}
