// Stand-in for com.terracottatech.store's CellCollection: only the members that this project calls.
package com.terracottatech.store;

import java.util.stream.Stream;
import java.util.stream.StreamSupport;

/**
 * A collection of cells.
 */
public interface CellCollection extends Iterable<Cell<?>> {

  /**
   * @return The cells of this collection as a stream.
   */
  default Stream<Cell<?>> stream() {
    return StreamSupport.stream(spliterator(), false);
  }
}
