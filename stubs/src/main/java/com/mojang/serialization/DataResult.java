// Stand-in of DataFixerUpper's DataResult for running the mod here (see README: stubs/).
package com.mojang.serialization;

import java.util.Optional;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;
import java.util.function.UnaryOperator;

/**
 * Unlike the library's DataResult, no Lifecycle is carried here, so results have no stable or
 * experimental marking and no lifecycle methods.
 */
public sealed interface DataResult<R> permits DataResult.Success, DataResult.Error {
    static <R> DataResult<R> success(R result) { return new Success<>(result); }
    static <R> DataResult<R> error(Supplier<String> message) { return new Error<>(message, Optional.empty()); }
    static <R> DataResult<R> error(Supplier<String> message, R partial) { return new Error<>(message, Optional.ofNullable(partial)); }

    Optional<R> result();
    Optional<Error<R>> error();
    Optional<R> partialValue();
    boolean isSuccess();
    <U> DataResult<U> map(Function<? super R, ? extends U> f);
    <U> DataResult<U> flatMap(Function<? super R, ? extends DataResult<U>> f);
    DataResult<R> mapError(UnaryOperator<String> f);
    <E extends Throwable> R getOrThrow(Function<String, E> exception) throws E;

    default boolean isError() { return !isSuccess(); }
    default R getOrThrow() { return getOrThrow(IllegalStateException::new); }
    default Optional<R> resultOrPartial() { return isSuccess() ? result() : partialValue(); }
    default Optional<R> resultOrPartial(Consumer<String> onError) {
        error().ifPresent(e -> onError.accept(e.message()));
        return resultOrPartial();
    }
    default R orElse(R other) { return result().orElse(other); }

    static String join(String a, String b) { return a == null ? b : b == null ? a : a + "; " + b; }

    record Success<R>(R value) implements DataResult<R> {
        public Optional<R> result() { return Optional.ofNullable(value); }
        public Optional<Error<R>> error() { return Optional.empty(); }
        public Optional<R> partialValue() { return result(); }
        public boolean isSuccess() { return true; }
        public <U> DataResult<U> map(Function<? super R, ? extends U> f) { return new Success<>(f.apply(value)); }
        public <U> DataResult<U> flatMap(Function<? super R, ? extends DataResult<U>> f) { return f.apply(value); }
        public DataResult<R> mapError(UnaryOperator<String> f) { return this; }
        public <E extends Throwable> R getOrThrow(Function<String, E> exception) { return value; }
    }

    record Error<R>(Supplier<String> messageSupplier, Optional<R> partialValue) implements DataResult<R> {
        public String message() { return messageSupplier.get(); }
        public Optional<R> result() { return Optional.empty(); }
        public Optional<Error<R>> error() { return Optional.of(this); }
        public boolean isSuccess() { return false; }
        public <U> Error<U> map(Function<? super R, ? extends U> f) { return new Error<>(messageSupplier, partialValue.map(f)); }
        public <U> DataResult<U> flatMap(Function<? super R, ? extends DataResult<U>> f) {
            if (partialValue.isEmpty()) return new Error<>(messageSupplier, Optional.empty());
            DataResult<U> second = f.apply(partialValue.get());
            String msg = join(message(), second.error().map(Error::message).orElse(null));
            return new Error<>(() -> msg, second.resultOrPartial());
        }
        public DataResult<R> mapError(UnaryOperator<String> f) { return new Error<>(() -> f.apply(message()), partialValue); }
        public <E extends Throwable> R getOrThrow(Function<String, E> exception) throws E { throw exception.apply(message()); }
        @Override public String toString() { return "DataResult.Error['" + message() + "'" + partialValue.map(v -> ": " + v).orElse("") + "]"; }
    }
}
