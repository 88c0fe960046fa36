// Stand-in for the de.rtm query engine: only the members that this project calls.
package de.rtm.util.misc;

import java.util.AbstractSet;
import java.util.Iterator;
import java.util.Set;
import java.util.function.BiPredicate;
import java.util.function.ToIntFunction;

/**
 * A set with its own equality and hash, in the order of its backing set.
 *
 * @param <E> The type of the elements.
 * @param <S> The type of the backing set.
 */
public class CustomHashSet<E, S extends Set<E>> extends AbstractSet<E> {

  private final S elements;
  private final BiPredicate<E, E> equality;
  private final ToIntFunction<E> hash;

  /**
   * @param elements The backing set, which holds the elements.
   * @param equality Tells whether two elements are equal.
   * @param hash The hash of an element, equal for equal elements.
   */
  public CustomHashSet(final S elements, final BiPredicate<E, E> equality, final ToIntFunction<E> hash) {
    this.elements = elements;
    this.equality = equality;
    this.hash = hash;
  }

  /**
   * @return false if an element equal to the given one by this set's equality is in it already.
   */
  @Override
  public boolean add(final E element) {
    final int elementHash = hash.applyAsInt(element);
    if(elements.stream().anyMatch(e -> hash.applyAsInt(e) == elementHash && equality.test(e, element))) {
      return false;
    }
    return elements.add(element);
  }

  @Override
  public Iterator<E> iterator() {
    return elements.iterator();
  }

  @Override
  public int size() {
    return elements.size();
  }
}
