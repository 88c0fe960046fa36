// Stand-in for com.terracottatech.store's WrappedReferenceStream: a stream that hands every call on to the stream it wraps.
package com.terracottatech.store.common.dataset.stream;

import java.util.Comparator;
import java.util.Iterator;
import java.util.Objects;
import java.util.Optional;
import java.util.Spliterator;
import java.util.function.BiConsumer;
import java.util.function.BiFunction;
import java.util.function.BinaryOperator;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.IntFunction;
import java.util.function.Predicate;
import java.util.function.Supplier;
import java.util.function.ToDoubleFunction;
import java.util.function.ToIntFunction;
import java.util.function.ToLongFunction;
import java.util.stream.Collector;
import java.util.stream.DoubleStream;
import java.util.stream.IntStream;
import java.util.stream.LongStream;
import java.util.stream.Stream;

/**
 * A stream that hands every call on to the stream it wraps.
 *
 * @param <T> The type of the elements.
 */
public class WrappedReferenceStream<T> implements Stream<T> {

  private final Stream<T> delegate;

  /**
   * @param delegate The stream to hand every call on to.
   */
  public WrappedReferenceStream(final Stream<T> delegate) {
    this.delegate = Objects.requireNonNull(delegate, "The wrapped stream must not be null.");
  }

  @Override
  public Iterator<T> iterator() {
    return delegate.iterator();
  }

  @Override
  public Spliterator<T> spliterator() {
    return delegate.spliterator();
  }

  @Override
  public boolean isParallel() {
    return delegate.isParallel();
  }

  @Override
  public Stream<T> sequential() {
    return delegate.sequential();
  }

  @Override
  public Stream<T> parallel() {
    return delegate.parallel();
  }

  @Override
  public Stream<T> unordered() {
    return delegate.unordered();
  }

  @Override
  public Stream<T> onClose(final Runnable closeHandler) {
    return delegate.onClose(closeHandler);
  }

  @Override
  public void close() {
    delegate.close();
  }

  @Override
  public Stream<T> filter(final Predicate<? super T> predicate) {
    return delegate.filter(predicate);
  }

  @Override
  public <R> Stream<R> map(final Function<? super T, ? extends R> mapper) {
    return delegate.map(mapper);
  }

  @Override
  public IntStream mapToInt(final ToIntFunction<? super T> mapper) {
    return delegate.mapToInt(mapper);
  }

  @Override
  public LongStream mapToLong(final ToLongFunction<? super T> mapper) {
    return delegate.mapToLong(mapper);
  }

  @Override
  public DoubleStream mapToDouble(final ToDoubleFunction<? super T> mapper) {
    return delegate.mapToDouble(mapper);
  }

  @Override
  public <R> Stream<R> flatMap(final Function<? super T, ? extends Stream<? extends R>> mapper) {
    return delegate.flatMap(mapper);
  }

  @Override
  public IntStream flatMapToInt(final Function<? super T, ? extends IntStream> mapper) {
    return delegate.flatMapToInt(mapper);
  }

  @Override
  public LongStream flatMapToLong(final Function<? super T, ? extends LongStream> mapper) {
    return delegate.flatMapToLong(mapper);
  }

  @Override
  public DoubleStream flatMapToDouble(final Function<? super T, ? extends DoubleStream> mapper) {
    return delegate.flatMapToDouble(mapper);
  }

  @Override
  public Stream<T> distinct() {
    return delegate.distinct();
  }

  @Override
  public Stream<T> sorted() {
    return delegate.sorted();
  }

  @Override
  public Stream<T> sorted(final Comparator<? super T> comparator) {
    return delegate.sorted(comparator);
  }

  @Override
  public Stream<T> peek(final Consumer<? super T> action) {
    return delegate.peek(action);
  }

  @Override
  public Stream<T> limit(final long maxSize) {
    return delegate.limit(maxSize);
  }

  @Override
  public Stream<T> skip(final long n) {
    return delegate.skip(n);
  }

  @Override
  public void forEach(final Consumer<? super T> action) {
    delegate.forEach(action);
  }

  @Override
  public void forEachOrdered(final Consumer<? super T> action) {
    delegate.forEachOrdered(action);
  }

  @Override
  public Object[] toArray() {
    return delegate.toArray();
  }

  @Override
  public <A> A[] toArray(final IntFunction<A[]> generator) {
    return delegate.toArray(generator);
  }

  @Override
  public T reduce(final T identity, final BinaryOperator<T> accumulator) {
    return delegate.reduce(identity, accumulator);
  }

  @Override
  public Optional<T> reduce(final BinaryOperator<T> accumulator) {
    return delegate.reduce(accumulator);
  }

  @Override
  public <U> U reduce(final U identity, final BiFunction<U, ? super T, U> accumulator, final BinaryOperator<U> combiner) {
    return delegate.reduce(identity, accumulator, combiner);
  }

  @Override
  public <R> R collect(final Supplier<R> supplier, final BiConsumer<R, ? super T> accumulator, final BiConsumer<R, R> combiner) {
    return delegate.collect(supplier, accumulator, combiner);
  }

  @Override
  public <R, A> R collect(final Collector<? super T, A, R> collector) {
    return delegate.collect(collector);
  }

  @Override
  public Optional<T> min(final Comparator<? super T> comparator) {
    return delegate.min(comparator);
  }

  @Override
  public Optional<T> max(final Comparator<? super T> comparator) {
    return delegate.max(comparator);
  }

  @Override
  public long count() {
    return delegate.count();
  }

  @Override
  public boolean anyMatch(final Predicate<? super T> predicate) {
    return delegate.anyMatch(predicate);
  }

  @Override
  public boolean allMatch(final Predicate<? super T> predicate) {
    return delegate.allMatch(predicate);
  }

  @Override
  public boolean noneMatch(final Predicate<? super T> predicate) {
    return delegate.noneMatch(predicate);
  }

  @Override
  public Optional<T> findFirst() {
    return delegate.findFirst();
  }

  @Override
  public Optional<T> findAny() {
    return delegate.findAny();
  }
}
