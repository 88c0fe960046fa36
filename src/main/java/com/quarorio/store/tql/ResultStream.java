package com.quarorio.store.tql;

import com.terracottatech.store.CellCollection;

import java.util.function.Consumer;
import java.util.stream.Stream;

/**
 * Provides an abstraction for a stream of cell collections, which gives access to the underlying result stream of a TQL query.
 */
public interface ResultStream extends Stream<CellCollection> {
  /**
   * Returns a ResultStream, so the call can be chained before a terminal operation.
   */
  ResultStream explainQuery(final Consumer<Object> queryPlanDestination);
}
