/*
 * Wraps a stream of query result rows so that closing it can also report the query's plan, and
 * forwards every Stream operation to that wrapped stream. The constructor attaches two close
 * actions: the first builds a plan from the logical query node and hands it to whatever explain
 * consumers were registered, and the second runs the caller's close handler. explainQuery adds
 * consumers to a shared atomic reference, and they take effect only if they are registered before
 * close. All other methods pass straight through to the delegate and return the delegate's
 * results, not this wrapper.
 */
package com.quarorio.store.tql.internal;

import com.quarorio.store.tql.ResultStream;
import com.terracottatech.store.CellCollection;

import de.rtm.adapters.tcstore.source.QueryPlanHelper;
import de.rtm.relational.query.Node;

import java.util.Comparator;
import java.util.Iterator;
import java.util.Optional;
import java.util.Spliterator;
import java.util.concurrent.atomic.AtomicReference;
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

public class ResultStreamImpl implements ResultStream {

  /**
   * Wrapped stream that already carries both close actions from the constructor.
   */
  private final Stream<CellCollection> delegate;
  /**
   * Holds the combined explain consumer, or null while none is registered; the atomic reference
   * lets concurrent registrations combine without losing any.
   */
  private final AtomicReference<Consumer<Object>> explainConsumer = new AtomicReference<>();

  /**
   * Stream close actions run in the order they are added, so the plan is delivered before
   * closeHandler runs. The plan is built only at close time and only when a consumer is present.
   */
  public ResultStreamImpl(Stream<CellCollection> stream, Node logicalQueryNode, Runnable closeHandler) {
    this.delegate = stream.onClose(() -> {
      Consumer<Object> consumer = explainConsumer.get();
      if (consumer != null) {
        consumer.accept(QueryPlanHelper.createQueryPlan(logicalQueryNode));
      }
    }).onClose(closeHandler);
  }

  /**
   * Merges two consumers into one that calls first and then second; a null side is dropped, and
   * join(null, null) stays null.
   */
  private static <R> Consumer<R> join(Consumer<R> first, Consumer<R> second) {
    if (first == null) {
      return second;
    } else if (second == null) {
      return first;
    } else {
      // Even if first throws, second still receives the value. Example: if first throws A and
      // second throws B, A is rethrown with B attached as suppressed.
      return o -> {
        try {
          first.accept(o);
        } catch (Throwable t1) {
          try {
            second.accept(o);
          } catch (Throwable t2) {
            try {
              // addSuppressed rejects an exception suppressing itself, which happens when both
              // consumers throw the same instance; ignoring that keeps t1 as the exception that
              // surfaces.
              t1.addSuppressed(t2);
            } catch (Exception ignored) {
              // nothing to do
            }
          }

          throw t1;
        }
        // This runs only when first finished normally, so an exception from second propagates
        // unwrapped.
        second.accept(o);
      };
    }
  }

  @Override
  public ResultStreamImpl explainQuery(Consumer<Object> consumer) {
    // Folds the new consumer into the stored one. Registering A, then B, then C stores
    // join(join(A, B), C), so they run in the order A, B, C. A null consumer leaves the stored
    // value unchanged.
    explainConsumer.accumulateAndGet(consumer, ResultStreamImpl::join);
    // This is the only method that returns the wrapper, so explainQuery must be chained before any
    // other operation.
    return this;
  }

  @Override
  public Iterator<CellCollection> iterator() {
    // The iterator does not close the stream, so the plan and the close handler still wait for
    // close().
    return delegate.iterator();
  }

  @Override
  public Spliterator<CellCollection> spliterator() {
    return delegate.spliterator();
  }

  @Override
  public boolean isParallel() {
    return delegate.isParallel();
  }

  @Override
  public Stream<CellCollection> sequential() {
    // From here on, the delegate's stream is returned, and the wrapper type, with explainQuery, is
    // no longer reachable.
    return delegate.sequential();
  }

  @Override
  public Stream<CellCollection> parallel() {
    return delegate.parallel();
  }

  @Override
  public Stream<CellCollection> unordered() {
    return delegate.unordered();
  }

  @Override
  public Stream<CellCollection> onClose(Runnable closeHandler) {
    // A handler added here is appended after the constructor's two actions, so it runs after
    // closeHandler.
    return delegate.onClose(closeHandler);
  }

  @Override
  public void close() {
    // Runs the explain step and then closeHandler, through the delegate's close actions.
    delegate.close();
  }

  @Override
  public Stream<CellCollection> filter(Predicate<? super CellCollection> predicate) {
    // Intermediate operations build on the delegate pipeline, so the close actions set up in the
    // constructor remain attached to it.
    return delegate.filter(predicate);
  }

  @Override
  public <R> Stream<R> map(Function<? super CellCollection, ? extends R> mapper) {
    return delegate.map(mapper);
  }

  @Override
  public IntStream mapToInt(ToIntFunction<? super CellCollection> mapper) {
    return delegate.mapToInt(mapper);
  }

  @Override
  public LongStream mapToLong(ToLongFunction<? super CellCollection> mapper) {
    return delegate.mapToLong(mapper);
  }

  @Override
  public DoubleStream mapToDouble(ToDoubleFunction<? super CellCollection> mapper) {
    return delegate.mapToDouble(mapper);
  }

  @Override
  public <R> Stream<R> flatMap(Function<? super CellCollection, ? extends Stream<? extends R>> mapper) {
    return delegate.flatMap(mapper);
  }

  @Override
  public IntStream flatMapToInt(Function<? super CellCollection, ? extends IntStream> mapper) {
    return delegate.flatMapToInt(mapper);
  }

  @Override
  public LongStream flatMapToLong(Function<? super CellCollection, ? extends LongStream> mapper) {
    return delegate.flatMapToLong(mapper);
  }

  @Override
  public DoubleStream flatMapToDouble(Function<? super CellCollection, ? extends DoubleStream> mapper) {
    return delegate.flatMapToDouble(mapper);
  }

  @Override
  public Stream<CellCollection> distinct() {
    return delegate.distinct();
  }

  @Override
  public Stream<CellCollection> sorted() {
    return delegate.sorted();
  }

  @Override
  public Stream<CellCollection> sorted(Comparator<? super CellCollection> comparator) {
    return delegate.sorted(comparator);
  }

  @Override
  public Stream<CellCollection> peek(Consumer<? super CellCollection> action) {
    return delegate.peek(action);
  }

  @Override
  public Stream<CellCollection> limit(long maxSize) {
    return delegate.limit(maxSize);
  }

  @Override
  public Stream<CellCollection> skip(long n) {
    return delegate.skip(n);
  }

  @Override
  public void forEach(Consumer<? super CellCollection> action) {
    // Like every terminal operation below, this consumes the rows without closing the stream, so
    // the explain consumers still get nothing until close.
    delegate.forEach(action);
  }

  @Override
  public void forEachOrdered(Consumer<? super CellCollection> action) {
    delegate.forEachOrdered(action);
  }

  @Override
  public Object[] toArray() {
    return delegate.toArray();
  }

  @Override
  public <A> A[] toArray(IntFunction<A[]> generator) {
    return delegate.toArray(generator);
  }

  @Override
  public CellCollection reduce(CellCollection identity, BinaryOperator<CellCollection> accumulator) {
    return delegate.reduce(identity, accumulator);
  }

  @Override
  public Optional<CellCollection> reduce(BinaryOperator<CellCollection> accumulator) {
    return delegate.reduce(accumulator);
  }

  @Override
  public <U> U reduce(U identity, BiFunction<U, ? super CellCollection, U> accumulator, BinaryOperator<U> combiner) {
    return delegate.reduce(identity, accumulator, combiner);
  }

  @Override
  public <R> R collect(Supplier<R> supplier, BiConsumer<R, ? super CellCollection> accumulator, BiConsumer<R, R> combiner) {
    return delegate.collect(supplier, accumulator, combiner);
  }

  @Override
  public <R, A> R collect(Collector<? super CellCollection, A, R> collector) {
    return delegate.collect(collector);
  }

  @Override
  public Optional<CellCollection> min(Comparator<? super CellCollection> comparator) {
    return delegate.min(comparator);
  }

  @Override
  public Optional<CellCollection> max(Comparator<? super CellCollection> comparator) {
    return delegate.max(comparator);
  }

  @Override
  public long count() {
    // The count comes entirely from the delegate stream, and it still has to be closed afterwards.
    return delegate.count();
  }

  @Override
  public boolean anyMatch(Predicate<? super CellCollection> predicate) {
    return delegate.anyMatch(predicate);
  }

  @Override
  public boolean allMatch(Predicate<? super CellCollection> predicate) {
    return delegate.allMatch(predicate);
  }

  @Override
  public boolean noneMatch(Predicate<? super CellCollection> predicate) {
    return delegate.noneMatch(predicate);
  }

  @Override
  public Optional<CellCollection> findFirst() {
    return delegate.findFirst();
  }

  @Override
  public Optional<CellCollection> findAny() {
    // A short-circuiting terminal operation still needs an explicit close before any registered
    // explain consumer is called.
    return delegate.findAny();
  }
}
