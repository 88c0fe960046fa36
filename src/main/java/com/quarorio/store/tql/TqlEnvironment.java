package com.quarorio.store.tql;

import com.quarorio.store.tql.internal.AliasCellDefinition;
import com.quarorio.store.tql.internal.DatasetConfiguration;
import com.quarorio.store.tql.internal.ResultImpl;
import com.terracottatech.store.Cell;
import com.terracottatech.store.DatasetReader;
import com.terracottatech.store.definition.CellDefinition;
import com.terracottatech.store.stream.RecordStream;

import de.rtm.push.system.Artefact;
import de.rtm.push.system.SystemUtils;
import de.rtm.util.exception.RTMIllegalArgumentException;
import de.rtm.util.misc.CustomHashSet;

import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

import static java.util.stream.Collectors.groupingBy;
import static java.util.stream.Collectors.joining;
import static java.util.stream.Collectors.toList;
import static java.util.stream.Collectors.toMap;

/**
 * This class provides a wrapper around a {@link DatasetReader}, an alias and the cell definitions applicable to execute TQL queries on.
 *
 * As soon as an instance of this class is constructed (together with an alias), it may be used as an environment for executing TQL queries
 * by specifying FROM <yourAlias>.
 *
 */
public class TqlEnvironment {

  /**
   * Reserved name of the key cell. requireUniqueAliases rejects schema cells with exactly this
   * name, and resolveAmbiguousNames rejects it in any letter case.
   */
  public static final String DEFAULT_KEY_NAME = "key";

  private final DatasetConfiguration<?> datasetConfiguration;

  /**
   * Helper function to obtain all possible cells from a dataset. Called with a sample size of 0, it always looks at all records of the dataset.
   * If supplied with a positive sample size, only the first n records of the dataset are examined.
   * Beware: This call might be expensive depending on the number of records in the dataset.
   *
   * @param datasetReader The dataset reader to sample from.
   * @param <K> The type of the primary key of the dataset.
   * @param sampleSize The number of records to sample. If the sample size is larger than the number of rows in the dataset, a lower number than the selected sample size might be returned.
   * @return The set of all cell definitions found in the dataset.
   */
  public static <K extends Comparable<K>> Set<CellDefinition<?>> sampleCellDefinitions(final DatasetReader<K> datasetReader, int sampleSize) {
    Objects.requireNonNull(datasetReader, "DatasetReader must not be null.");
    if(sampleSize < 0) {
      throw new IllegalArgumentException("Sample size must not be negative.");
    }
    // The record stream is closed on return or on failure, whatever the sample size.
    try(final RecordStream<K> stream = datasetReader.records()) {
      // The size is never negative here, so "<= 0" only matches 0, which means no limit. A size of
      // 10 on a 3-record dataset just reads 3 records.
      return (sampleSize <= 0 ? stream : stream.limit(sampleSize)).flatMap(r -> r.stream())
        .map(Cell::definition)
        .distinct()
        .collect(Collectors.toSet());
    }
  }

  /**
   * Allows to assign an alias to a cell.
   *
   * @param alias The alias of the cell.
   * @param cellDefinition The cell definition, whose name in a query is with respect to the given dataset alias overwritten by the given alias.
   * @param <T> The JDK type of the cell definition.
   * @return An alias cell definition, which allows to use the alias of a cell definition within TQL in order to avoid name conflicts with other cells of the same name and distinct type.
   */
  public static <T> CellDefinition<T> as(final String alias, final CellDefinition<T> cellDefinition) {
    Objects.requireNonNull(alias, "Alias must not be null.");
    // Only an empty alias is rejected here. The alias becomes the cell's name in queries.
    if(alias.isEmpty()) {
      throw new IllegalArgumentException("Alias must consist of at least one character.");
    }
    Objects.requireNonNull(cellDefinition, "Cell definition must not be null.");
    return new AliasCellDefinition<>(alias, cellDefinition);
  }

  /**
   * For a given list of cell definitions, this provides a naive resolution of ambiguous cell name definitions.
   *
   * @param cellDefinitions A list of cell definitions. The list of cell definitions must not be empty and not contain any cell with the name {@link #DEFAULT_KEY_NAME}.
   * @return A set of the specified cell definitions, in which ambiguous cell names are resolved automatically. An AliasCellDefinition<myCellName>_<myCellType> is created in the returned set for all cell definitions, whose cell name is ambiguous. This resolution procedure may introduce naming collisions, if you pass a list of cell definitions, whose names collide with {my_cellname}_{my_celltype}.
   */
  public static Set<CellDefinition<?>> resolveAmbiguousNames(final CellDefinition<?> ... cellDefinitions) {
    return resolveAmbiguousNames(Arrays.asList(Objects.requireNonNull(cellDefinitions, "Cell definitions must not be null.")));
  }
  
  /**
   * For a given list of cell definitions, this provides a naive resolution of ambiguous cell name definitions.
   *
   * @param cellDefinitions A list of cell definitions. The collection of cell definitions must not be empty and not contain any cell with the name {@link #DEFAULT_KEY_NAME}.
   * @return A list of the specified cell definitions, in which ambiguous cell names are resolved automatically. An AliasCellDefinition<myCellName>_<myCellType> is created in the returned list for all cell definitions, whose cell name is ambiguous. This resolution procedure may introduce naming collisions, if you pass a list of cell definitions, whose names collide with {my_cellname}_{my_celltype}.
   */
  public static Set<CellDefinition<?>> resolveAmbiguousNames(final Collection<CellDefinition<?>> cellDefinitions) {
    // Equal definitions collapse silently here. The schema varargs constructor throws on
    // duplicates instead.
    return resolveAmbiguousNames(new LinkedHashSet<>(Objects.requireNonNull(cellDefinitions, "Cell definitions must not be null.")));
  }

  /**
   * For a given list of cell definitions, this provides a naive resolution of ambiguous cell name definitions.
   *
   * @param cellDefinitions A list of cell definitions. The collection of cell definitions must not be empty and not contain any cell with the name {@link #DEFAULT_KEY_NAME}.
   * @return A list of the specified cell definitions, in which ambiguous cell names are resolved automatically. An AliasCellDefinition<myCellName>_<myCellType> is created in the returned list for all cell definitions, whose cell name is ambiguous. This resolution procedure may introduce naming collisions, if you pass a list of cell definitions, whose names collide with {my_cellname}_{my_celltype}.
   */
  public static Set<CellDefinition<?>> resolveAmbiguousNames(final Set<CellDefinition<?>> cellDefinitions) {
    // An empty set is rejected before any grouping.
    if(Objects.requireNonNull(cellDefinitions, "Cell definitions must not be null.").isEmpty()) {
      throw new IllegalArgumentException("At least one cell definition needs to be specified.");
    }
    // peek runs as elements flow into groupingBy, so every check finishes before any alias is
    // created. Caller-made aliases are refused, because automatic aliases would wrap them again.
    return cellDefinitions.stream().peek(cd -> {
        if(cd instanceof AliasCellDefinition) {
          throw new IllegalArgumentException("You should not mix manual and automatic name ambiguity resolution.");
        }
        else if(cd.name().equalsIgnoreCase(DEFAULT_KEY_NAME)) {
          throw new IllegalArgumentException("Cells with the name " + DEFAULT_KEY_NAME + " need to be manually assigned an alias.");
        }
      }).collect(groupingBy(cd -> cd.name().toUpperCase(Locale.ROOT), toList()))
      .entrySet()
      .stream().flatMap(entry -> {
        // Every member of an ambiguous group is renamed, none keeps the plain name. Two cells "a"
        // of different types become "a_" plus each type's enum constant name.
        if(entry.getValue().size() > 1) {
          return entry.getValue().stream().map(TqlEnvironment::createDefaultAlias);
        }
        else {
          return entry.getValue().stream();
        }
      }).collect(

        () -> new CustomHashSet<CellDefinition<?>, LinkedHashSet<CellDefinition<?>>>(new LinkedHashSet<>(),
            (left, right) -> left.name().equalsIgnoreCase(right.name()),
            cd -> cd.name().toUpperCase(Locale.ROOT).hashCode()),
        (finalCellDefinitions, cd) -> {
          if(!finalCellDefinitions.add(cd)) {
            throw new IllegalArgumentException("The automatic resolution of ambiguous cell definitions introduced a new ambiguity. Please resolve the naming of cell definitions with name " + cd.name() + ".");
          }
        }, (finalCellDefinitions, toAdd) -> toAdd.forEach(cd -> {
          if(!finalCellDefinitions.add(cd)) {
            throw new IllegalArgumentException("The automatic resolution of ambiguous cell definitions introduced a new ambiguity. Please resolve the naming of cell definitions with name " + cd.name() + ".");
          }
        }));
  }

  /**
   * Creates a new {@link TqlEnvironment}, for which the given alias can be specified as the table alias for executing TQL queries on the given dataset.
   *
   * @param datasetReader The dataset reader of the dataset to create the TqlEnvironment for.
   * @param alias The alias used in order to specify the potential table in a TQL query, which should be executed on the given dataset.
   * @param schema The set of cell definitions, which will be the only cells available for execution TQL queries on the given dataset.
   */
  public <K extends Comparable<K>> TqlEnvironment(final DatasetReader<K> datasetReader, final String alias, final Set<CellDefinition<?>> schema) {
    Objects.requireNonNull(datasetReader, "DatasetReader must not be null.");
    Objects.requireNonNull(alias, "Alias must not be null.");
    if(alias.isEmpty()) {
      throw new IllegalArgumentException("Alias must not be an empty string.");
    }
    try {
      // The alias is registered as the pull source name in the query engine, so it must be a valid
      // identifier there. The engine's exception is replaced and not chained.
      SystemUtils.checkIdentifier(alias, Artefact.PULL_QUERY);
    }
    catch(RTMIllegalArgumentException e) {
      throw new IllegalArgumentException(String.format("The alias '%s' is invalid.", alias));
    }
    Objects.requireNonNull(schema, "Schema must not be null.");
    if(schema.isEmpty()) {
      throw new IllegalArgumentException("Schema must contain at minimum one cell definition.");
    }
    // Name uniqueness is checked here, once, for every construction path.
    this.datasetConfiguration = new DatasetConfiguration<>(datasetReader, alias, buildCellAliasMap(alias, schema));
  }

  /**
   * @see TqlEnvironment#TqlEnvironment(DatasetReader, String, Set)
   */
  public <K extends Comparable<K>> TqlEnvironment(final DatasetReader<K> datasetReader, final String alias, final CellDefinition<?> ... schema) {
    // Here duplicate definitions throw, unlike the Collection overload of resolveAmbiguousNames.
    this(datasetReader, alias, cellDefinitionsToSet(Objects.requireNonNull(schema, "Schema must not be null.")));
  }

  /**
   * Allows to include the primary key of records in the dataset as an additional cell.
   * The default cell name of the key definition is defined by {@link #DEFAULT_KEY_NAME}.
   * The type of the cell definition is defined by the underlying dataset.
   * Must be called before calling one of {@link Result#stream()} or {@link Result#cellDefinitions()}.
   */
  public TqlEnvironment includeKeys() {
    // query() copies the configuration and resolves its columns at once. Only results created
    // after this call include the key.
    datasetConfiguration.includeKeys();
    return this;
  }

  /**
   * Lazily evaluates given TQL query on query execution with respect to the underlying dataset held by the TqlEnvironment object.
   *
   * @param tqlQuery The TQL query to be executed lazily.
   * @return A result, which offers an ordered stream on cell collections over the result of the given TQL query.
   */
  public Result query(final String tqlQuery) {
    // The query is parsed and its columns resolved now, so syntax errors and unmappable types
    // surface here and not at stream().
    return new ResultImpl(tqlQuery, this.datasetConfiguration);
  }

  private static CellDefinition<?> createDefaultAlias(CellDefinition<?> cd) {
    return TqlEnvironment.as(cd.name() + "_" + cd.type().asEnum().name(), cd);
  }

  /**
   * Duplicates are judged by equals. For AliasCellDefinition that means the same alias name and
   * type.
   */
  private static LinkedHashSet<CellDefinition<?>> cellDefinitionsToSet(CellDefinition<?> ... schema) {
    return Arrays.stream(schema)
      .collect(
        LinkedHashSet::new,
        (c, cd) -> {
          if(!c.add(cd)) {
            throw new IllegalArgumentException("Duplicate cell definition " + cd + " detected. Cell definitions must be unique.");
          }
        }, (c, toAdd) -> toAdd.forEach(cd -> {
          if(!c.add(cd)) {
            throw new IllegalArgumentException("Duplicate cell definition " + cd + " detected. Cell definitions must be unique.");
          }
        }));
  }

  private static Map<CellDefinition<?>, String> buildCellAliasMap(final String datasetAlias, final Set<CellDefinition<?>> cellDefinitions) {
    requireUniqueAliases(datasetAlias, cellDefinitions);
    // Each definition maps to its name(), which is the alias for an AliasCellDefinition.
    return cellDefinitions.stream().collect(toMap(Function.identity(), CellDefinition::name));
  }

  /**
   * Verifies whether for the given dataset, whose alias is provided, all cell names of the cell definitions are unique.
   *
   * @param cellDefinitions The TCStoreCellDefinitions to check.
   * @param datasetAlias The dataset alias of the dataset, whose structure is defined by the specified cell definitions.
   */
  private static void requireUniqueAliases(final String datasetAlias, final Set<CellDefinition<?>> cellDefinitions) {
    // This check is case-sensitive: "KEY" passes here, while resolveAmbiguousNames rejects it.
    cellDefinitions.stream().filter(cd -> cd.name().equals(DEFAULT_KEY_NAME))
      .findAny().ifPresent(cd -> { throw new RuntimeException("The cellname of cell " + cd + " collides with the reserved cellname for keys. "
          + "\nPlease specify aliases to resolve this ambiguity, e.g. new TQLEnvironment(dataset, \"alias\", as(\"a_int\", defineInt(\"a\")), as(\"a_long\", defineLong(\"a\")))..."
          + "\nor alternatively use the method resolveAmbiguousNames, e.g. new TQLEnvironment(dataset, \"alias\", resolveAmbiguousNames(defineInt(\"a\"), defineLong(\"a\")))...");
      });

    // Names that differ only in case count as ambiguous, even with the same type. Each entry is
    // listed as name->type.
    final List<String> ambiguousCells = cellDefinitions.stream()
      .collect(groupingBy(cd -> cd.name().toUpperCase(Locale.ROOT), toList()))
      .values().stream()
      .filter(l -> l.size() > 1)
      .flatMap(l -> l.stream().map(cd -> cd.name() + "->" + cd.type().asEnum().name()))
      .collect(toList());
    if(!ambiguousCells.isEmpty()) {
      throw new RuntimeException("Your cell definitions for dataset '" + datasetAlias + "' contain the following ambiguous cell definitions: "
          + ambiguousCells.stream().collect(joining(", ")) + "\n"
          + "Please specify aliases to resolve this ambiguity, e.g. new TQLEnvironment(dataset, \"alias\", as(\"a_int\", defineInt(\"a\")), as(\"a_long\", defineLong(\"a\")))..."
          + "\nor alternatively use the method resolveAmbiguousNames, e.g. new TQLEnvironment(dataset, \"alias\", resolveAmbiguousNames(defineInt(\"a\"), defineLong(\"a\")))...");
    }
  }
}
