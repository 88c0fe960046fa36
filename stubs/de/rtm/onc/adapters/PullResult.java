// Stand-in for the de.rtm query engine: walks the rows of an H2 result set.
package de.rtm.onc.adapters;

import de.rtm.util.exception.RTMIllegalStateException;
import de.rtm.util.records.data.Record;
import de.rtm.util.records.metadata.FieldMetaData;
import de.rtm.util.records.metadata.RecordMetaData;

import java.sql.JDBCType;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.stream.Collectors;

/**
 * The rows of a query's result, read lazily, each as a record whose values are of its field's cell type.
 */
public class PullResult implements Iterator<Record>, AutoCloseable {

  private final ResultSet resultSet;
  private final List<JDBCType> types;
  private Boolean hasNext;

  /**
   * @param resultSet The result set to walk; closing this result closes its statement.
   * @param recordMetaData The fields of the result.
   */
  public PullResult(final ResultSet resultSet, final RecordMetaData recordMetaData) {
    this.resultSet = resultSet;
    this.types = recordMetaData.stream().map(FieldMetaData::getRTMType).collect(Collectors.toList());
  }

  @Override
  public boolean hasNext() {
    try {
      if(hasNext == null) {
        hasNext = resultSet.next();
      }
      return hasNext;
    }
    catch(SQLException e) {
      throw new RTMIllegalStateException("The next row could not be read.", e);
    }
  }

  @Override
  public Record next() {
    if(!hasNext()) {
      throw new NoSuchElementException();
    }
    hasNext = null;
    try {
      final Object[] values = new Object[types.size()];
      for(int i = 0; i < values.length; i++) {
        values[i] = resultSet.getObject(i + 1);
        // H2 gives a CHAR back as a String.
        if(types.get(i) == JDBCType.CHAR && values[i] instanceof String) {
          values[i] = ((String) values[i]).charAt(0);
        }
      }
      return new Record(values);
    }
    catch(SQLException e) {
      throw new RTMIllegalStateException("The row could not be read.", e);
    }
  }

  @Override
  public void close() throws SQLException {
    resultSet.getStatement().close();
  }
}
