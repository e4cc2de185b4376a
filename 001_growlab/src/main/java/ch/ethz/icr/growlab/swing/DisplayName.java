/*
 * Kept at runtime so reflection can find it; value becomes a table column title.
 */
package ch.ethz.icr.growlab.swing;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention (RetentionPolicy.RUNTIME)
public @interface DisplayName {
    String value();
}
