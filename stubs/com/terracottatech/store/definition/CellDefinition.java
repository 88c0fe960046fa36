// Stand-in for com.terracottatech.store's CellDefinition: only the members that this project calls.
package com.terracottatech.store.definition;

import com.terracottatech.store.Cell;
import com.terracottatech.store.Record;
import com.terracottatech.store.Type;
import com.terracottatech.store.function.BuildableFunction;
import com.terracottatech.store.function.BuildableOptionalFunction;
import com.terracottatech.store.function.BuildablePredicate;

/**
 * A cell's name and type. Two definitions are equal when their names and types are equal.
 *
 * @param <T> The JDK type of the cell's values.
 */
public interface CellDefinition<T> {

  /**
   * @param name The name of the cell.
   * @param type The type of the cell.
   * @param <T> The JDK type of the cell's values.
   * @return The definition of a cell of the given name and type.
   */
  static <T> CellDefinition<T> define(final String name, final Type<T> type) {
    return new DefaultCellDefinition<>(name, type);
  }

  /**
   * @return The name of the cell.
   */
  String name();

  /**
   * @return The type of the cell.
   */
  Type<T> type();

  /**
   * @param value The value of the new cell.
   * @return A cell of this definition.
   */
  Cell<T> newCell(T value);

  /**
   * @return A predicate that holds for the records that have a cell of this definition.
   */
  BuildablePredicate<Record<?>> exists();

  /**
   * @return A function that gives a record's value of this definition, if it has one.
   */
  BuildableOptionalFunction<Record<?>, T> value();

  /**
   * @param otherwise The value for records that have no cell of this definition.
   * @return A function that gives a record's value of this definition, or the given value.
   */
  BuildableFunction<Record<?>, T> valueOr(T otherwise);

  /**
   * @return A function that gives a record's value of this definition, and fails where it has none.
   */
  BuildableFunction<Record<?>, T> valueOrFail();
}
