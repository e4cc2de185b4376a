/*
 * Declares an empty interface with no methods or constants.
 */
package ch.ethz.icr.growlab.view;

public interface View {

}
