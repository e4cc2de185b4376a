/*
 * Contract for an action that changes the hierarchy when run.
 */
package ch.ethz.icr.growlab.model.orgforms.action;

public interface ActionModel {
    public void doit();
}
