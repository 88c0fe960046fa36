// Stand-in for the de.rtm query engine: hands the sources and the SQL on to the system's H2 database.
package de.rtm.push.system.connection;

import de.rtm.adapters.tcstore.source.TCStorePullSourceFactory;
import de.rtm.onc.adapters.PullQueryParameters;
import de.rtm.onc.adapters.PullResult;
import de.rtm.onc.adapters.PullSourceFactoryParameters;
import de.rtm.onc.system.query.ONCQuery;
import de.rtm.push.adapters.QueryLanguage;
import de.rtm.push.system.Artefact;
import de.rtm.push.system.DefaultRTMSystem;
import de.rtm.relational.parser.sql.ParserException;
import de.rtm.relational.parser.sql.SyntaxException;
import de.rtm.relational.query.Node;
import de.rtm.util.exception.RTMIllegalStateException;
import de.rtm.util.records.metadata.FieldMetaData;
import de.rtm.util.records.metadata.RecordMetaData;

import org.h2.api.ErrorCode;
import org.h2.jdbc.JdbcException;

import java.sql.Connection;
import java.sql.JDBCType;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A connection to a system within the same process.
 */
public class LocalIntraConnection implements AutoCloseable {

  private static final Pattern EXPECTED = Pattern.compile("; expected \"([^\"]*)\"");

  private final DefaultRTMSystem system;
  private final String user;
  private final Map<String, TCStorePullSourceFactory> sources = new LinkedHashMap<>();
  private boolean closed;

  LocalIntraConnection(final DefaultRTMSystem system, final String user) {
    this.system = system;
    this.user = user;
  }

  /**
   * Makes the table of a source under the given name.
   */
  public void preparePullSourceFactory(final String alias, final PullSourceFactoryParameters parameters, final TCStorePullSourceFactory factory) {
    try {
      factory.createTable(system.getDatabase(), alias);
      sources.put(alias, factory);
    }
    catch(SQLException e) {
      throw new RTMIllegalStateException("The source " + alias + " could not be prepared.", e);
    }
  }

  /**
   * Prepares a query and registers it under the given identifier.
   *
   * @throws ParserException if H2 refuses the query; a {@link SyntaxException} if it is not valid SQL.
   */
  public void preparePullSQLQuery(final String identifier, final String sql, final PullQueryParameters parameters) throws ParserException {
    system.getRepository().register(Artefact.PULL_QUERY, user, identifier, checkPullQuery(QueryLanguage.sql, sql));
  }

  /**
   * Prepares a query, with its plan and its result's fields, without registering it.
   *
   * @throws ParserException if H2 refuses the query; a {@link SyntaxException} if it is not valid SQL.
   */
  public ONCQuery checkPullQuery(final QueryLanguage language, final String sql) throws ParserException {
    final Connection database = system.getDatabase();
    try(final PreparedStatement statement = database.prepareStatement(sql);
        final PreparedStatement explain = database.prepareStatement("EXPLAIN " + sql);
        final ResultSet plan = explain.executeQuery()) {
      final ResultSetMetaData metaData = statement.getMetaData();
      final List<FieldMetaData> fields = new ArrayList<>();
      for(int i = 1; i <= metaData.getColumnCount(); i++) {
        fields.add(new FieldMetaData(metaData.getColumnLabel(i), JDBCType.valueOf(metaData.getColumnType(i))));
      }
      final StringBuilder planText = new StringBuilder();
      while(plan.next()) {
        planText.append(plan.getString(1));
      }
      return new ONCQuery(sql, new Node(planText.toString()), new RecordMetaData(fields));
    }
    catch(SQLException e) {
      final String message = e instanceof JdbcException ? ((JdbcException) e).getOriginalMessage() : e.getMessage();
      if(e.getErrorCode() == ErrorCode.SYNTAX_ERROR_1 || e.getErrorCode() == ErrorCode.SYNTAX_ERROR_2) {
        final Matcher expected = EXPECTED.matcher(message);
        throw new SyntaxException(message, expected.find() ? Arrays.asList(expected.group(1).split(", ")) : List.of());
      }
      throw new ParserException(message);
    }
  }

  /**
   * Loads the records of every source that reads them into its table, then runs the query registered under the given identifier.
   *
   * @return The rows of the query's result, read lazily.
   */
  public PullResult executePullQuery(final String identifier) {
    final ONCQuery query = (ONCQuery) system.getRepository().getEntry(Artefact.PULL_QUERY, user, identifier);
    try {
      for(final Map.Entry<String, TCStorePullSourceFactory> source : sources.entrySet()) {
        source.getValue().load(system.getDatabase(), source.getKey());
      }
      return new PullResult(system.getDatabase().prepareStatement(query.getSql()).executeQuery(), query.getRecordMetaData());
    }
    catch(SQLException e) {
      throw new RTMIllegalStateException("The query " + identifier + " could not be run.", e);
    }
  }

  /**
   * @return Whether this connection is closed.
   */
  public boolean isClosed() {
    return closed;
  }

  @Override
  public void close() {
    closed = true;
  }
}
