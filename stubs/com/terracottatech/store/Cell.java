// Stand-in for com.terracottatech.store's Cell: only the members that this project calls.
package com.terracottatech.store;

import com.terracottatech.store.definition.CellDefinition;

/**
 * A value under a cell definition.
 *
 * @param definition The definition of this cell.
 * @param value The value of this cell.
 * @param <T> The JDK type of the value.
 */
public record Cell<T>(CellDefinition<T> definition, T value) {
}
