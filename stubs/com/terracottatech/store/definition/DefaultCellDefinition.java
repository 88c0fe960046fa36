// Stand-in for com.terracottatech.store's cell definitions: the one that CellDefinition.define makes.
package com.terracottatech.store.definition;

import com.terracottatech.store.Cell;
import com.terracottatech.store.Record;
import com.terracottatech.store.Type;
import com.terracottatech.store.function.BuildableFunction;
import com.terracottatech.store.function.BuildableOptionalFunction;
import com.terracottatech.store.function.BuildablePredicate;

import java.util.NoSuchElementException;
import java.util.Objects;

final class DefaultCellDefinition<T> implements CellDefinition<T> {

  private final String name;
  private final Type<T> type;

  DefaultCellDefinition(final String name, final Type<T> type) {
    this.name = Objects.requireNonNull(name, "The name must not be null.");
    this.type = Objects.requireNonNull(type, "The type must not be null.");
  }

  @Override
  public String name() {
    return name;
  }

  @Override
  public Type<T> type() {
    return type;
  }

  @Override
  public Cell<T> newCell(final T value) {
    return new Cell<>(this, value);
  }

  @Override
  public BuildablePredicate<Record<?>> exists() {
    return r -> value().apply(r).isPresent();
  }

  @Override
  public BuildableOptionalFunction<Record<?>, T> value() {
    return r -> r.stream()
      .filter(c -> this.equals(c.definition()))
      .findFirst()
      .map(c -> type.getJDKType().cast(c.value()));
  }

  @Override
  public BuildableFunction<Record<?>, T> valueOr(final T otherwise) {
    return r -> value().apply(r).orElse(otherwise);
  }

  @Override
  public BuildableFunction<Record<?>, T> valueOrFail() {
    return r -> value().apply(r).orElseThrow(() -> new NoSuchElementException("No cell " + this + " in record " + r.getKey()));
  }

  @Override
  public String toString() {
    return name + ":" + type;
  }

  @Override
  public int hashCode() {
    return name.hashCode() * 31 + type.hashCode();
  }

  @Override
  public boolean equals(final Object obj) {
    return obj instanceof CellDefinition && name.equals(((CellDefinition<?>) obj).name()) && type.equals(((CellDefinition<?>) obj).type());
  }
}
