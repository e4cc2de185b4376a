package com.daltevex.util.resources;

import java.net.URL;

/**
 * Gives access to the resources of an application.
 */
public interface ResourcesModel {

    /**
     * Returns the URL of the given path at the root of the application's class path, or null if
     * there is none there.
     */
    URL getUrl(String path);
}
