package com.daltevex.util.resources;

import java.util.ListResourceBundle;

/**
 * A resource bundle whose subclasses list their keys and default values in getContents.
 */
public abstract class AbstractResource extends ListResourceBundle implements Resource {

    @Override
    protected abstract Object[][] getContents();
}
