// Stand-in for com.terracottatech.store's CellSet: only the members that this project calls.
package com.terracottatech.store;

import com.terracottatech.store.definition.CellDefinition;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A cell collection that holds at most one cell a definition, in the order added.
 */
public class CellSet implements CellCollection {

  private final Map<CellDefinition<?>, Cell<?>> cells = new LinkedHashMap<>();

  /**
   * @param cell The cell to add.
   * @return false if a cell of the same definition is in this set already.
   */
  public boolean add(final Cell<?> cell) {
    return cells.putIfAbsent(cell.definition(), cell) == null;
  }

  @Override
  public Iterator<Cell<?>> iterator() {
    return cells.values().iterator();
  }

  @Override
  public String toString() {
    return cells.values().toString();
  }
}
