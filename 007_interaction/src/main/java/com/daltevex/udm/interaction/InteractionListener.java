package com.daltevex.udm.interaction;

import java.util.EventListener;

/**
 * Listens to an Interaction. Nothing in the program fires or implements it yet, so it declares no
 * callback.
 */
public interface InteractionListener<E> extends EventListener {
}
