// Stand-in for com.terracottatech.store's BuildableOptionalFunction: only the members that this project calls.
package com.terracottatech.store.function;

import java.util.Optional;
import java.util.function.Function;

/**
 * A function made by a cell definition, whose result may be absent.
 *
 * @param <T> The type of the input.
 * @param <R> The type of the result, when present.
 */
@FunctionalInterface
public interface BuildableOptionalFunction<T, R> extends Function<T, Optional<R>> {
}
