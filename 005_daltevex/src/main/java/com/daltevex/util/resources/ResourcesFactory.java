package com.daltevex.util.resources;

import java.net.URL;
import java.util.Locale;

/**
 * Creates the resources model of an application.
 */
public final class ResourcesFactory {

    private ResourcesFactory() {
    }

    /**
     * Returns a model that finds resources through the class loader of the application's main
     * class.
     */
    public static ResourcesModel getResourceModel(final Class<?> mainClass, Class<? extends Resource> resourceClass,
                                                  Locale locale, String[] preferences) {
        return new ResourcesModel() {
            public URL getUrl(String path) {
                return mainClass.getClassLoader().getResource(path);
            }
        };
    }
}
