package com.daltevex.udm.filter;

/**
 * Decides which elements are filtered out of an Interaction. Nothing in the program calls it yet,
 * so it declares no member.
 */
public interface Filter<E> {
}
