// Stand-in for the de.rtm query engine: a system is one private in-memory H2 database.
package de.rtm.push.system;

import de.rtm.push.system.configuration.SystemConfiguration;
import de.rtm.util.exception.RTMIllegalStateException;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

/**
 * A query engine instance. Its database lives from {@link #start()} to {@link #shutdown()}.
 */
public class DefaultRTMSystem {

  /**
   * A private in-memory database; names keep their case and match in any case, and key and value are plain names.
   */
  private static final String DATABASE_URL = "jdbc:h2:mem:;DATABASE_TO_UPPER=FALSE;CASE_INSENSITIVE_IDENTIFIERS=TRUE;NON_KEYWORDS=KEY,VALUE";

  private final SystemConfiguration configuration;
  private final Repository repository = new Repository();
  private Connection database;

  /**
   * @param configuration The settings of the system, kept as given.
   */
  public DefaultRTMSystem(final SystemConfiguration configuration) {
    this.configuration = configuration;
  }

  /**
   * Opens the system's database.
   */
  public void start() {
    try {
      database = DriverManager.getConnection(DATABASE_URL);
    }
    catch(SQLException e) {
      throw new RTMIllegalStateException("The system could not be started.", e);
    }
  }

  /**
   * Closes the system's database, which drops all its tables.
   */
  public void shutdown() {
    try {
      if(database != null) {
        database.close();
      }
    }
    catch(SQLException e) {
      throw new RTMIllegalStateException("The system could not be shut down.", e);
    }
  }

  /**
   * @return The repository of the entries registered in this system.
   */
  public Repository getRepository() {
    return repository;
  }

  /**
   * @return The database of this system, open while it runs.
   */
  public Connection getDatabase() {
    return database;
  }
}
