// Stand-in for com.terracottatech.store's BuildablePredicate: only the members that this project calls.
package com.terracottatech.store.function;

import java.util.function.Predicate;

/**
 * A predicate made by a cell definition.
 *
 * @param <T> The type of the input.
 */
@FunctionalInterface
public interface BuildablePredicate<T> extends Predicate<T> {
}
