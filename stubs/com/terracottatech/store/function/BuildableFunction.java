// Stand-in for com.terracottatech.store's BuildableFunction: only the members that this project calls.
package com.terracottatech.store.function;

import java.util.function.Function;

/**
 * A function made by a cell definition.
 *
 * @param <T> The type of the input.
 * @param <R> The type of the result.
 */
@FunctionalInterface
public interface BuildableFunction<T, R> extends Function<T, R> {
}
