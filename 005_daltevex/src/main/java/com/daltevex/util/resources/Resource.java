package com.daltevex.util.resources;

/**
 * Marks the resource classes of an application.
 */
public interface Resource {
}
