// Cooperates with every neighbor every round, regardless of history.
var Color = Java.type("java.awt.Color");
var Action = Java.type("ch.ethz.icr.growlab.model.geocontest.Relation$Action");

function getName() { return "AllCStrategy"; }

function getAuthor() { return "Jordan Smith"; }

function getColor() { return Color.green; }

function init(actor, model, random) {
}

function decide(actor, model, random) {
    var neighbors = actor.getNeighbors().iterator();
    while (neighbors.hasNext()) {
        actor.getRelationWith(neighbors.next()).setAction(Action.COOPERATE);
    }
}
