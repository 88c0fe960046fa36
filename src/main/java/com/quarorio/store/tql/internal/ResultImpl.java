/*
 * Compiles a TQL query once when constructed to learn its output columns, then runs it afresh on
 * each stream() call. The constructor copies the dataset configuration, starts a short-lived
 * engine system, registers the dataset alias as a pull source, checks the query and turns each
 * result field into a cell definition, then shuts that system down. stream() starts a new system
 * and connection, executes the query and turns each pulled record into a CellSet whose cells are
 * matched by position to those definitions. Parser and syntax errors are rethrown as
 * RuntimeException carrying the engine's detail message.
 */
package com.quarorio.store.tql.internal;

import com.quarorio.store.tql.Result;
import com.quarorio.store.tql.ResultStream;
import com.terracottatech.store.CellCollection;
import com.terracottatech.store.CellSet;
import com.terracottatech.store.Type;
import com.terracottatech.store.common.dataset.stream.WrappedReferenceStream;
import com.terracottatech.store.definition.CellDefinition;

import de.rtm.adapters.tcstore.source.TCStorePullSourceFactory;
import de.rtm.adapters.tcstore.source.converters.TCStoreConverterUtils;
import de.rtm.onc.adapters.PullQueryParameters;
import de.rtm.onc.adapters.PullResult;
import de.rtm.onc.adapters.PullSourceFactoryParameters;
import de.rtm.onc.system.query.ONCQuery;
import de.rtm.push.adapters.IntraAdapters;
import de.rtm.push.adapters.QueryLanguage;
import de.rtm.push.system.Artefact;
import de.rtm.push.system.DefaultRTMSystem;
import de.rtm.push.system.configuration.RTMSystemConfigurationConstants;
import de.rtm.push.system.configuration.SystemConfiguration;
import de.rtm.push.system.configuration.SystemConfigurationBuilder;
import de.rtm.push.system.connection.ConnectionProvider;
import de.rtm.push.system.connection.LocalIntraConnection;
import de.rtm.relational.parser.sql.ParserException;
import de.rtm.relational.parser.sql.SyntaxException;
import de.rtm.relational.query.Node;
import de.rtm.util.exception.RTMIllegalStateException;
import de.rtm.util.records.data.Record;
import de.rtm.util.records.metadata.FieldMetaData;
import de.rtm.util.records.metadata.RecordMetaData;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Objects;
import java.util.Spliterator;
import java.util.Spliterators;
import java.util.stream.Collectors;
import java.util.stream.IntStream;
import java.util.stream.Stream;
import java.util.stream.StreamSupport;

public class ResultImpl implements Result {

  /**
   * The same identifier and user pair is used to prepare the query, execute it and look it up
   * again in the system repository.
   */
  private static final String QUERY_IDENTIFIER = "query";
  private static final String USER_NAME = "user";

  private static final PullSourceFactoryParameters PULL_SOURCE_FACTORY_PARAMETERS = IntraAdapters.createPullSourceFactoryParameters();
  private static final PullQueryParameters PULL_QUERY_PARAMETERS = IntraAdapters.createPullQueryParameters(false);
  /**
   * Both the metadata check and each stream() call build their systems from this one shared
   * configuration.
   */
  private static final SystemConfiguration DEFAULT_SYSTEM_CONFIGURATION = SystemConfigurationBuilder.newInstance(false, true, false)
    .addSystemProperty(RTMSystemConfigurationConstants.RTMProperty.PULL_RESULT_USE_PRE_COMPUTING, "false")
    .addSystemProperty(RTMSystemConfigurationConstants.RTMProperty.SYSTEM_USE_RULE_BASED_OPTIMIZER, "true")
    .build();

  private final String tql;
  /**
   * Ordered like the fields of the query's records, so field i of a pulled record is built with
   * cells.get(i).
   */
  private final List<CellDefinition<?>> cells;
  private final DatasetConfiguration<?> datasetConfiguration;

  public ResultImpl(final String tql, final DatasetConfiguration<?> datasetConfiguration) {
    this.tql = Objects.requireNonNull(tql, "The TQL query string must not be null.");
    if(tql.isEmpty()) {
      throw new IllegalArgumentException("The TQL query string must not be empty.");
    }
    // The copy takes the include-keys flag as it is now, so calling includeKeys on the environment
    // after query() does not change this result.
    this.datasetConfiguration = DatasetConfiguration.copyOf(Objects.requireNonNull(datasetConfiguration, "The dataset configuration must not be null."));
    // Built eagerly, so an invalid query or an unmappable column type fails here rather than on
    // the first stream() call.
    this.cells = getRecordMetaData(this.datasetConfiguration, tql).stream()
        .map(ResultImpl::cellDefinitionFromFieldMetaData)
        .collect(Collectors.toCollection(ArrayList::new));
  }

  /**
   * Returns a collection of all cell definitions, which are supported for the given query and the given dataset configuration.
   *
   * @return A collection of cell definitions as can be extracted from the given TQL query.
   */
  @Override
  public Collection<CellDefinition<?>> cellDefinitions() {
    return cells;
  }

  /**
   * Evaluates the corresponding TQL query in a lazy manner.
   * Note that the underlying stream is evaluated, when a TQL query executed.
   * {@link Result#cellDefinitions()} allows the evaluation of the return types of the cell collections returned when iterating over the returned stream.
   *
   * @return The stream of cell collections, which result from executing the TQL query on the corresponding data set.
   */
  @Override
  public ResultStream stream() {
    // Every call creates its own system and connection, so the query runs again on each call and
    // each returned stream owns its own resources.
    final DefaultRTMSystem rtmSystem = new DefaultRTMSystem(DEFAULT_SYSTEM_CONFIGURATION);
    rtmSystem.start();
    final LocalIntraConnection connection = (LocalIntraConnection)ConnectionProvider.localConnect(rtmSystem, USER_NAME, null, false);

    // Closes the connection and shuts the system down even if close throws; once the connection
    // reports closed, further runs do nothing.
    final Runnable connectionCloser = () -> {
      if(!connection.isClosed()){
        try {
          connection.close();
        }
        finally {
          rtmSystem.shutdown();
        }
      }
    };

    try {
      connection.preparePullSourceFactory(datasetConfiguration.getAlias(), PULL_SOURCE_FACTORY_PARAMETERS, new TCStorePullSourceFactory(datasetConfiguration.getTCStoreConfiguration(), true));
      connection.preparePullSQLQuery(QUERY_IDENTIFIER, tql, PULL_QUERY_PARAMETERS);
      final PullResult pullResult = connection.executePullQuery(QUERY_IDENTIFIER);
      // The logical plan of the prepared query, handed to the result stream together with the
      // closer.
      final Node node = ((ONCQuery) rtmSystem.getRepository().getEntry(Artefact.PULL_QUERY, USER_NAME, QUERY_IDENTIFIER)).getLogicalRepresentation();

      // The pull result serves as the iterator of a sequential stream of unknown size; if closing
      // it fails, the connection and system are released before the failure is rethrown wrapped.
      final Stream<CellCollection> stream = StreamSupport.stream(Spliterators.spliteratorUnknownSize(pullResult, Spliterator.IMMUTABLE | Spliterator.NONNULL), false)
        .map(this::toCellCollection)
        .onClose(() -> {
          try {
            pullResult.close();
          } catch (Exception e) {
            connectionCloser.run();
            throw new RuntimeException(e);
          }
        });
      return new ResultStreamImpl(new WrappedReferenceStream<>(stream), node, connectionCloser);
    }
    catch(SyntaxException e) {
      // Each failure path releases the connection and system before rethrowing, so a failed setup
      // does not leave a running system behind.
      connectionCloser.run();
      // Syntax errors also list the tokens the parser expected, joined with commas.
      throw new RuntimeException(e.getClass().getSimpleName() + " " +  e.getDetailMessage() + "\nExpected: " + e.getExpected().stream().collect(Collectors.joining(", ")));
    }
    catch(ParserException e) {
      connectionCloser.run();
      throw new RuntimeException(e.getClass().getSimpleName() + " " + e.getDetailMessage());
    }
    catch (Exception e) {
      connectionCloser.run();
      throw new RuntimeException(e);
    }
  }

  /**
   * Null fields are skipped, so a record with three fields whose second is null gives a CellSet of
   * two cells, built from cells.get(0) and cells.get(2).
   */
  private CellCollection toCellCollection(final Record record) {
    final CellSet cellSet = new CellSet();
    IntStream.range(0, record.getSize()).forEach(i -> appendCell(cellSet, cells.get(i), record.getObject(i)));
    return cellSet;
  }

  /**
   * Appends a cell to a cell set
   * @param cellSet The cell set to append to.
   * @param cellDefinition The cell definition, whose corresponding cell is to be appended.
   * @param column The value of the corresponding cell; nothing is appended if it is null.
   * @param <T> The type of the cell.
   */
  private static <T> void appendCell(final CellSet cellSet, final CellDefinition<T> cellDefinition, final Object column) {
    if(column != null) {
      // The value is cast to the definition's JDK type; a value of another type fails here with a
      // ClassCastException.
      cellSet.add(cellDefinition.newCell(cellDefinition.type().getJDKType().cast(column)));
    }
  }

  /**
   * Only checks the query against the registered source and reads its result metadata; the
   * connection is closed by the try block and the system is shut down in finally, whether or not
   * the check succeeds.
   */
  private static RecordMetaData getRecordMetaData(final DatasetConfiguration<?> datasetConfiguration, final String tqlQuery) {
    final DefaultRTMSystem rtmSystem = new DefaultRTMSystem(DEFAULT_SYSTEM_CONFIGURATION);
    rtmSystem.start();
    try {
      try(final LocalIntraConnection connection = (LocalIntraConnection)ConnectionProvider.localConnect(rtmSystem, USER_NAME, null, false)) {
        connection.preparePullSourceFactory(datasetConfiguration.getAlias(), PULL_SOURCE_FACTORY_PARAMETERS, new TCStorePullSourceFactory(datasetConfiguration.getTCStoreConfiguration()));
        connection.preparePullSQLQuery(QUERY_IDENTIFIER, tqlQuery, PULL_QUERY_PARAMETERS);
        // Checking returns the result layout without running the query.
        return connection.checkPullQuery(QueryLanguage.sql, tqlQuery).getRecordMetaData();
      }
    }
    catch(SyntaxException e) {
      throw new RuntimeException(e.getClass().getSimpleName() + " " +  e.getDetailMessage() + "\nExpected: " + e.getExpected().stream().collect(Collectors.joining(", ")));
    }
    catch(ParserException e) {
      throw new RuntimeException(e.getClass().getSimpleName() + " " + e.getDetailMessage());
    }
    finally {
      rtmSystem.shutdown();
    }
  }

  /**
   * Keeps the engine's field name and maps the engine type to a store type; a type with no mapping
   * is rethrown as IllegalStateException naming that type.
   */
  private static CellDefinition<?> cellDefinitionFromFieldMetaData(final FieldMetaData fmd) {
    try {
      final Type<?> type = TCStoreConverterUtils.mapToTCType(fmd.getRTMType());
      return CellDefinition.define(fmd.getName(), type);
    }
    catch(RTMIllegalStateException e) {
      throw new IllegalStateException(String.format("The type %s of the TQL engine could not be mapped to a corresponding TCStore type.", fmd.getRTMType()));
    }
  }
}
