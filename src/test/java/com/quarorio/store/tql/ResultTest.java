/*
 * Tests the Result that TqlEnvironment.query gives over a two-record dataset. The tests cover the
 * result's column definitions and types, the errors query throws at once, rows that are read from
 * the dataset afresh on each stream, absent cells left out of rows, a key column only after
 * includeKeys, and plan consumers that run in order on close. The helper methods turn each
 * streamed row into a map from cell name to value, so rows can be compared without regard to cell
 * order.
 */
package com.quarorio.store.tql;

import com.terracottatech.store.Cell;
import com.terracottatech.store.CellCollection;
import com.terracottatech.store.InMemoryDataset;
import com.terracottatech.store.Type;
import com.terracottatech.store.definition.CellDefinition;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import static com.quarorio.store.tql.TqlEnvironment.as;
import static com.terracottatech.store.definition.CellDefinition.define;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

public class ResultTest {

  private static final CellDefinition<String> NAME = define("name", Type.STRING);
  private static final CellDefinition<Integer> AGE = define("age", Type.INT);
  private static final CellDefinition<Character> GRADE = define("grade", Type.CHAR);
  private static final CellDefinition<Double> SCORE = define("score", Type.DOUBLE);

  private final InMemoryDataset<Long> dataset = new InMemoryDataset<>(Type.LONG);
  /**
   * The environment reads the same dataset that the tests add to, and exposes AGE only under the
   * alias years.
   */
  private final TqlEnvironment env = new TqlEnvironment(dataset, "people", NAME, as("years", AGE), GRADE, SCORE);

  public ResultTest() {
    dataset.add(1L, NAME.newCell("Ada"), AGE.newCell(36), GRADE.newCell('A'), SCORE.newCell(1.5));
    // Bo has no age and no score, so his rows lack years and score.
    dataset.add(2L, NAME.newCell("Bo"), GRADE.newCell('B'));
  }

  /**
   * The try block closes each stream it opens.
   */
  private static List<Map<String, Object>> rows(final Result result) {
    try(final ResultStream stream = result.stream()) {
      return stream.map(ResultTest::row).collect(Collectors.toList());
    }
  }

  private static Map<String, Object> row(final CellCollection cells) {
    // Collectors.toMap throws IllegalStateException if two cells of one row share a name, and
    // NullPointerException on a null value.
    return cells.stream().collect(Collectors.toMap(c -> c.definition().name(), Cell::value));
  }

  @Test
  public void includeKeysAddsTheKeyToResultsCreatedAfterIt() {
    // Before includeKeys, key is not a known column, so the query fails at once.
    assertThrows(RuntimeException.class, () -> env.query("SELECT key FROM people"));
    // includeKeys changes the shared environment in place.
    env.includeKeys();
    final Result after = env.query("SELECT key, name FROM people WHERE name = 'Bo'");

    // The key column takes the dataset's key type, LONG.
    assertEquals(List.of(define("key", Type.LONG), define("name", Type.STRING)), after.cellDefinitions());
    assertEquals(List.of(Map.of("key", 2L, "name", "Bo")), rows(after));
  }

  @Test
  public void cellDefinitionsGiveTheColumnsInOrderWithTheirCellTypes() {
    // The columns keep the SELECT order, COUNT(*) gives a LONG column under its alias, and the
    // grouped cells keep the types of their definitions.
    final Result result = env.query("SELECT grade, COUNT(*) AS n, years, score FROM people GROUP BY grade, years, score");
    assertEquals(List.of(define("grade", Type.CHAR), define("n", Type.LONG), define("years", Type.INT), define("score", Type.DOUBLE)),
        result.cellDefinitions());
  }

  @Test
  public void queryReportsErrorsAtOnce() {
    final RuntimeException syntax = assertThrows(RuntimeException.class, () -> env.query("SELECT name FROM people WHERE"));
    // A syntax error's message starts with SyntaxException and holds a line that starts with
    // "Expected: ".
    assertTrue(syntax.getMessage(), syntax.getMessage().startsWith("SyntaxException ") && syntax.getMessage().contains("\nExpected: "));
    // The aliased cell is known by its alias only.
    final RuntimeException unknown = assertThrows(RuntimeException.class, () -> env.query("SELECT age FROM people"));
    assertTrue(unknown.getMessage(), unknown.getMessage().startsWith("ParserException "));
    // AVG over a DOUBLE cell fails with IllegalStateException rather than a parser error.
    assertThrows(IllegalStateException.class, () -> env.query("SELECT AVG(score) FROM people"));
  }

  @Test
  public void streamEvaluatesAfreshAndLeavesAbsentValuesOut() {
    final Result result = env.query("SELECT name, years, grade FROM people ORDER BY name");
    // Bo's map has no years key because he has no age cell.
    assertEquals(List.of(Map.of("name", "Ada", "years", 36, "grade", 'A'), Map.of("name", "Bo", "grade", 'B')), rows(result));

    // The record is added after the Result was made, and the next stream still shows it, so each
    // stream reads the dataset again.
    dataset.add(3L, NAME.newCell("Cy"));
    assertEquals(List.of("Ada", "Bo", "Cy"), rows(result).stream().map(r -> r.get("name")).collect(Collectors.toList()));
  }

  @Test
  public void explainQueryHandsThePlanToEachConsumerInOrderOnClose() {
    final List<String> seen = new ArrayList<>();
    final RuntimeException failure = new RuntimeException("first consumer fails");
    // The first consumer records the plan and then throws, to show that a failing consumer does
    // not stop the next one.
    final ResultStream stream = env.query("SELECT name FROM people WHERE years > 18").stream()
        .explainQuery(plan -> {
          seen.add("first " + plan);
          throw failure;
        })
        .explainQuery(plan -> seen.add("second " + plan));
    // Only Ada has years above 18, because Bo has no years.
    assertEquals(1, stream.count());
    // Consuming the rows does not hand out the plan, which waits for close.
    assertTrue(seen.isEmpty());

    // close rethrows the very exception of the first consumer, and the second consumer still ran.
    assertSame(failure, assertThrows(RuntimeException.class, stream::close));
    assertEquals(2, seen.size());
    // The plan starts with SELECT and shows the condition with the column name in double quotes.
    assertTrue(seen.get(0), seen.get(0).startsWith("first SELECT") && seen.get(0).contains("\"years\" > 18"));
    // Both consumers receive the same plan text.
    assertEquals(seen.get(0).substring("first ".length()), seen.get(1).substring("second ".length()));
  }
}
