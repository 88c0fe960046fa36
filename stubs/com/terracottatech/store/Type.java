// Stand-in for com.terracottatech.store's Type: only the members that this project calls.
package com.terracottatech.store;

/**
 * The type of a cell: one constant a type, with its JDK class.
 *
 * @param <T> The JDK type of the cell's values.
 */
public final class Type<T> {

  /**
   * The types as enum constants.
   */
  public enum Kind { BOOL, CHAR, INT, LONG, DOUBLE, STRING, BYTES }

  public static final Type<Boolean> BOOL = new Type<>(Kind.BOOL, Boolean.class);
  public static final Type<Character> CHAR = new Type<>(Kind.CHAR, Character.class);
  public static final Type<Integer> INT = new Type<>(Kind.INT, Integer.class);
  public static final Type<Long> LONG = new Type<>(Kind.LONG, Long.class);
  public static final Type<Double> DOUBLE = new Type<>(Kind.DOUBLE, Double.class);
  public static final Type<String> STRING = new Type<>(Kind.STRING, String.class);
  public static final Type<byte[]> BYTES = new Type<>(Kind.BYTES, byte[].class);

  private final Kind kind;
  private final Class<T> jdkType;

  private Type(final Kind kind, final Class<T> jdkType) {
    this.kind = kind;
    this.jdkType = jdkType;
  }

  /**
   * @return This type as an enum constant.
   */
  public Kind asEnum() {
    return kind;
  }

  /**
   * @return The JDK class of this type's values.
   */
  public Class<T> getJDKType() {
    return jdkType;
  }

  @Override
  public String toString() {
    return kind.name();
  }
}
