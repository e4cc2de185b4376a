// Cooperates first, then repeats the other player's previous action.
var Color = Java.type("java.awt.Color");
var Action = Java.type("ch.ethz.icr.growlab.model.geocontest.Relation$Action");

function getName() { return "TFTStrategy"; }

function getAuthor() { return "Alex Sample"; }

function getColor() { return Color.blue; }

function init(actor, model, random) {
}

function decide(actor, model, random) {
    var neighbors = actor.getNeighbors().iterator();
    while (neighbors.hasNext()) {
        var relation = actor.getRelationWith(neighbors.next());
        var previous = relation.getPreviousResult();
        relation.setAction(previous != null ? previous.otherAction() : Action.COOPERATE);
    }
}
