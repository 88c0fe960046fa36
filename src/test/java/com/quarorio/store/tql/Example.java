/*
 * Builds a four-record dataset of people and exposes it as the table people, with age queried as
 * years and the record keys added as a key column. It then runs one filtered, sorted query and
 * prints the result's column definitions and each row, and prints the plan once the row stream
 * closes.
 */
package com.quarorio.store.tql;

import com.terracottatech.store.InMemoryDataset;
import com.terracottatech.store.Type;
import com.terracottatech.store.definition.CellDefinition;

import static com.quarorio.store.tql.TqlEnvironment.as;

/**
 * Runs one query over a small in-memory dataset and prints its columns, its rows and its plan.
 */
public class Example {

  public static void main(final String[] args) {
    final CellDefinition<String> name = CellDefinition.define("name", Type.STRING);
    final CellDefinition<Integer> age = CellDefinition.define("age", Type.INT);
    final InMemoryDataset<Long> people = new InMemoryDataset<>(Type.LONG);
    people.add(1L, name.newCell("Ada"), age.newCell(36));
    people.add(2L, name.newCell("Brian"), age.newCell(17));
    // Carla has no age cell, so her years is null and the IS NULL branch keeps her; her row holds
    // only key and name, since absent values are left out of rows.
    people.add(3L, name.newCell("Carla"));
    people.add(4L, name.newCell("Dmitri"), age.newCell(52));

    // Without includeKeys the query could not select key.
    final TqlEnvironment env = new TqlEnvironment(people, "people", name, as("years", age)).includeKeys();
    // Ada (36) and Dmitri (52) pass years > 18, Brian (17) fails and Carla passes by IS NULL; by
    // name descending the rows come as Dmitri, Carla, Ada.
    final Result result = env.query("SELECT key, name, years FROM people WHERE years IS NULL OR years > 18 ORDER BY name DESC");
    System.out.println("Columns: " + result.cellDefinitions());
    // The plan consumer runs when the try block closes the stream, so the plan is printed after
    // the rows.
    try(final ResultStream rows = result.stream().explainQuery(plan -> System.out.println("Plan:\n" + plan))) {
      rows.forEach(row -> System.out.println("Row: " + row));
    }
  }
}
