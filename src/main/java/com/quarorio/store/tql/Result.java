package com.quarorio.store.tql;

import com.terracottatech.store.definition.CellDefinition;

import java.util.Collection;

/**
 * Represents the lazy result of a TQL query.
 */
public interface Result {

  /**
   * Each call opens a new stream over a fresh evaluation of the query.
   */
  ResultStream stream();

  /**
   * Column definitions in result order, fixed when the result was created.
   */
  Collection<CellDefinition<?>> cellDefinitions();
}
