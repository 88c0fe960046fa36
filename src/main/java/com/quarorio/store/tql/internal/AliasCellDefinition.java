package com.quarorio.store.tql.internal;

import com.terracottatech.store.Cell;
import com.terracottatech.store.Record;
import com.terracottatech.store.Type;
import com.terracottatech.store.definition.CellDefinition;
import com.terracottatech.store.function.BuildableFunction;
import com.terracottatech.store.function.BuildableOptionalFunction;
import com.terracottatech.store.function.BuildablePredicate;

import java.util.Objects;

/**
 * Wrapper class for cell definitions, which sets an arbitrary alias for a cell definition in the context of some dataset.
 * This allows to use ambiguous cell definitions, e.g. cells of the same name and distinct types.
 *
 * @param <T> The JDK type of the wrapped cell definition.
 */
public class AliasCellDefinition<T> implements CellDefinition<T> {

  private final String alias;
  private final CellDefinition<T> cellDefinition;

  public AliasCellDefinition(final String alias, final CellDefinition<T> cellDefinition) {
    this.alias = Objects.requireNonNull(alias, "The alias must not be null.");
    this.cellDefinition = Objects.requireNonNull(cellDefinition, "The cellDefinition must not be null.");
  }

  @Override
  public BuildablePredicate<Record<?>> exists() {
    return this.cellDefinition.exists();
  }

  @Override
  public String name() {
    return this.alias;
  }

  @Override
  public Cell<T> newCell(T value) {
    // The new cell comes from the wrapped definition and carries its name, not the alias.
    return this.cellDefinition.newCell(value);
  }

  @Override
  public Type<T> type() {
    return this.cellDefinition.type();
  }

  @Override
  public BuildableOptionalFunction<Record<?>, T> value() {
    return this.cellDefinition.value();
  }

  @Override
  public BuildableFunction<Record<?>, T> valueOr(T otherwise) {
    return this.cellDefinition.valueOr(otherwise);
  }

  @Override
  public BuildableFunction<Record<?>, T> valueOrFail() {
    return this.cellDefinition.valueOrFail();
  }

  @Override
  public String toString() {
    return "AliasCellDefinition [alias=" + alias + ", cellDefinition=" + cellDefinition + "]";
  }

  @Override
  public int hashCode() {
    // Uses the alias and the type, matching equals.
    return this.name().hashCode() * 31 + this.type().hashCode();
  }

  @Override
  public boolean equals(Object obj) {
    if(this == obj) {
      return true;
    }
    else if(!(obj instanceof CellDefinition)) {
      return false;
    }
    final CellDefinition<?> that = (CellDefinition<?>) obj;
    return this.name().equals(that.name()) && this.type().equals(that.type());
  }
}
