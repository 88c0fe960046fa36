/*
 * Tests TqlEnvironment's static helpers and its constructors. The helpers under test sample the
 * distinct cell definitions of a dataset, refuse an empty alias, and rename definitions whose
 * names clash when case is ignored. The constructor tests check which table aliases and cell
 * schemas are accepted and which are refused.
 */
package com.quarorio.store.tql;

import com.terracottatech.store.InMemoryDataset;
import com.terracottatech.store.Type;
import com.terracottatech.store.definition.CellDefinition;

import org.junit.Test;

import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import static com.quarorio.store.tql.TqlEnvironment.as;
import static com.quarorio.store.tql.TqlEnvironment.resolveAmbiguousNames;
import static com.terracottatech.store.definition.CellDefinition.define;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

public class TqlEnvironmentTest {

  private static final CellDefinition<String> NAME = define("name", Type.STRING);
  private static final CellDefinition<Integer> AGE = define("age", Type.INT);
  /**
   * Its name differs from AGE's only in case, and its type differs too, which the clash tests rely
   * on.
   */
  private static final CellDefinition<Long> AGE_LONG = define("Age", Type.LONG);

  /**
   * The names are sorted so that comparisons do not depend on Set order.
   */
  private static List<String> names(final Set<CellDefinition<?>> cellDefinitions) {
    return cellDefinitions.stream().map(CellDefinition::name).sorted().collect(Collectors.toList());
  }

  @Test
  public void sampleCellDefinitionsGivesTheDistinctDefinitionsOfAllOrTheFirstRecords() {
    final InMemoryDataset<Integer> dataset = new InMemoryDataset<>(Type.INT);
    dataset.add(1, NAME.newCell("Ada"));
    dataset.add(2, NAME.newCell("Bo"), AGE.newCell(3));
    dataset.add(3, AGE_LONG.newCell(4L));

    // A limit of 0 samples every record; a limit of 2 reads only records 1 and 2, so AGE_LONG from
    // record 3 is not found; a negative limit is refused.
    assertEquals(Set.of(NAME, AGE, AGE_LONG), TqlEnvironment.sampleCellDefinitions(dataset, 0));
    assertEquals(Set.of(NAME, AGE), TqlEnvironment.sampleCellDefinitions(dataset, 2));
    assertThrows(IllegalArgumentException.class, () -> TqlEnvironment.sampleCellDefinitions(dataset, -1));
  }

  @Test
  public void asRefusesAnEmptyAlias() {
    assertThrows(IllegalArgumentException.class, () -> as("", NAME));
  }

  @Test
  public void resolveAmbiguousNamesRenamesNamesThatClashInAnyCase() {
    // age and Age clash when case is ignored, so each gets an underscore and its type name, while
    // name has no clash and stays as it is.
    final List<String> expected = List.of("Age_LONG", "age_INT", "name");
    assertEquals(expected, names(resolveAmbiguousNames(NAME, AGE, AGE_LONG)));
    // The varargs, list and set forms give the same result, and the repeated AGE in the list
    // collapses to one definition.
    assertEquals(expected, names(resolveAmbiguousNames(List.of(NAME, AGE, AGE_LONG, AGE))));
    assertEquals(expected, names(resolveAmbiguousNames(Set.of(NAME, AGE, AGE_LONG))));
  }

  @Test
  public void resolveAmbiguousNamesRefusesWhatItCannotResolve() {
    assertThrows(IllegalArgumentException.class, () -> resolveAmbiguousNames(Set.of()));
    // An aliased definition is refused here, and so is a cell named Key on the next line.
    assertThrows(IllegalArgumentException.class, () -> resolveAmbiguousNames(NAME, as("years", AGE)));
    assertThrows(IllegalArgumentException.class, () -> resolveAmbiguousNames(NAME, define("Key", Type.INT)));
    // age and Age become age_INT and Age_LONG, and age_int clashes with the first.
    assertThrows(IllegalArgumentException.class, () -> resolveAmbiguousNames(AGE, AGE_LONG, define("age_int", Type.STRING)));
  }

  @Test
  public void constructorsRefuseInvalidAliasesAndSchemas() {
    final InMemoryDataset<Integer> dataset = new InMemoryDataset<>(Type.INT);
    // A table alias may start with an underscore and contain digits.
    new TqlEnvironment(dataset, "_people1", NAME, AGE);
    // The renamed set is accepted, while the raw AGE and AGE_LONG pair is refused below.
    new TqlEnvironment(dataset, "people", resolveAmbiguousNames(AGE, AGE_LONG));

    // A table alias that starts with a digit is refused.
    assertThrows(IllegalArgumentException.class, () -> new TqlEnvironment(dataset, "1people", NAME));
    assertThrows(IllegalArgumentException.class, () -> new TqlEnvironment(dataset, "people", Set.of()));
    // A schema that repeats a definition is refused, as is a cell named key on the next line.
    assertThrows(IllegalArgumentException.class, () -> new TqlEnvironment(dataset, "people", NAME, AGE, NAME));
    assertThrows(RuntimeException.class, () -> new TqlEnvironment(dataset, "people", NAME, define("key", Type.INT)));
    assertThrows(RuntimeException.class, () -> new TqlEnvironment(dataset, "people", AGE, AGE_LONG));
  }
}
