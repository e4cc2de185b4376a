package com.daltevex.udm.coloring;

import java.util.EventListener;

/**
 * Listens to a Coloring. Nothing in the program fires or implements it yet, so it declares no
 * callback.
 */
public interface ColoringListener<E> extends EventListener {
}
