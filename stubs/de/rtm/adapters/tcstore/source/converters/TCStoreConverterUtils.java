// Stand-in for the de.rtm query engine: the engine's column types are H2's JDBC types.
package de.rtm.adapters.tcstore.source.converters;

import com.terracottatech.store.Record;
import com.terracottatech.store.Type;
import com.terracottatech.store.definition.CellDefinition;

import de.rtm.util.exception.RTMIllegalStateException;

import java.sql.JDBCType;
import java.util.Map;
import java.util.Optional;

/**
 * Converts between a dataset's records and cell types and the engine's fields and column types.
 */
public final class TCStoreConverterUtils {

  private static final Map<JDBCType, Type<?>> TYPES = Map.of(
    JDBCType.BOOLEAN, Type.BOOL,
    JDBCType.CHAR, Type.CHAR,
    JDBCType.INTEGER, Type.INT,
    JDBCType.BIGINT, Type.LONG,
    JDBCType.DOUBLE, Type.DOUBLE,
    JDBCType.VARCHAR, Type.STRING,
    JDBCType.VARBINARY, Type.BYTES);

  private TCStoreConverterUtils() {
  }

  /**
   * @param keyDefinition The key's field, if the key is included.
   * @param cellDefinitionsAndNames The cells to convert, each with the name of its field.
   * @param <K> The type of the records' keys.
   * @return A converter whose fields are the key, when included, then each cell under its name.
   */
  public static <K> TCStoreRecordConverter<K> createRecordConverter(final Optional<KeyDefinition> keyDefinition, final Map<CellDefinition<?>, String> cellDefinitionsAndNames) {
    final TCStoreRecordConverter<K> converter = new TCStoreRecordConverter<>();
    keyDefinition.ifPresent(kd -> converter.addField(kd.getName(), kd.getType(), Record::getKey));
    cellDefinitionsAndNames.forEach((cd, name) -> converter.addField(name, cd.type(), r -> cd.value().apply(r).orElse(null)));
    return converter;
  }

  /**
   * @param rtmType A column type of the engine.
   * @return The cell type of the column type.
   * @throws RTMIllegalStateException if the column type has no cell type.
   */
  public static Type<?> mapToTCType(final JDBCType rtmType) {
    final Type<?> type = TYPES.get(rtmType);
    if(type == null) {
      throw new RTMIllegalStateException("The type " + rtmType + " has no cell type.", null);
    }
    return type;
  }

  /**
   * @param type A cell type.
   * @return The column type of the cell type.
   */
  public static JDBCType mapToRTMType(final Type<?> type) {
    return TYPES.entrySet().stream().filter(e -> e.getValue().equals(type)).findFirst().orElseThrow().getKey();
  }
}
