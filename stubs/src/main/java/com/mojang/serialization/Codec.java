// Stand-in of DataFixerUpper's Codec for running the mod here (see README: stubs/).
package com.mojang.serialization;

import com.mojang.datafixers.util.Pair;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.function.BiFunction;
import java.util.function.Function;
import java.util.stream.IntStream;

public interface Codec<A> {
    <T> DataResult<T> encode(A input, DynamicOps<T> ops, T prefix);
    <T> DataResult<Pair<A, T>> decode(DynamicOps<T> ops, T input);

    default <T> DataResult<T> encodeStart(DynamicOps<T> ops, A input) { return encode(input, ops, ops.empty()); }
    default <T> DataResult<A> parse(DynamicOps<T> ops, T input) { return decode(ops, input).map(Pair::getFirst); }

    Codec<Boolean> BOOL = primitive(DynamicOps::getBooleanValue, DynamicOps::createBoolean);
    Codec<Integer> INT = primitive((o, t) -> o.getNumberValue(t).map(Number::intValue), DynamicOps::createInt);
    Codec<Long> LONG = primitive((o, t) -> o.getNumberValue(t).map(Number::longValue), DynamicOps::createLong);
    Codec<Float> FLOAT = primitive((o, t) -> o.getNumberValue(t).map(Number::floatValue), DynamicOps::createFloat);
    Codec<Double> DOUBLE = primitive((o, t) -> o.getNumberValue(t).map(Number::doubleValue), DynamicOps::createDouble);
    Codec<String> STRING = primitive(DynamicOps::getStringValue, DynamicOps::createString);
    Codec<IntStream> INT_STREAM = primitive(DynamicOps::getIntStream, DynamicOps::createIntList);

    // The reader and writer see the ops as DynamicOps<Object> (the element type is erased anyway).
    @SuppressWarnings("unchecked")
    private static <A> Codec<A> primitive(BiFunction<DynamicOps<Object>, Object, DataResult<A>> read, BiFunction<DynamicOps<Object>, A, Object> write) {
        return new Codec<>() {
            public <T> DataResult<T> encode(A input, DynamicOps<T> ops, T prefix) { return ops.mergeToPrimitive(prefix, (T) write.apply((DynamicOps<Object>) ops, input)); }
            public <T> DataResult<Pair<A, T>> decode(DynamicOps<T> ops, T input) { return read.apply((DynamicOps<Object>) ops, input).map(r -> Pair.of(r, ops.empty())); }
        };
    }

    static <A> Codec<A> unit(A value) { return MapCodec.unit(value).codec(); }
    static <A> Codec<A> recursive(String name, Function<Codec<A>, Codec<A>> wrapped) {
        return new Codec<>() {
            private Codec<A> codec;
            private Codec<A> get() { if (codec == null) codec = wrapped.apply(this); return codec; }
            public <T> DataResult<T> encode(A input, DynamicOps<T> ops, T prefix) { return get().encode(input, ops, prefix); }
            public <T> DataResult<Pair<A, T>> decode(DynamicOps<T> ops, T input) { return get().decode(ops, input); }
            @Override public String toString() { return name; }
        };
    }
    static <E> Codec<List<E>> list(Codec<E> elementCodec, int max) {
        return new Codec<>() {
            public <T> DataResult<T> encode(List<E> input, DynamicOps<T> ops, T prefix) {
                if (input.size() > max) return DataResult.error(() -> "List is too long: " + input.size() + ", expected <= " + max);
                List<T> out = new ArrayList<>();
                String err = null;
                for (E e : input) {
                    DataResult<T> r = elementCodec.encodeStart(ops, e);
                    r.resultOrPartial().ifPresent(out::add);
                    if (r.isError()) err = DataResult.join(err, r.error().get().message());
                }
                DataResult<T> merged = ops.mergeToList(prefix, out);
                String msg = err;
                return msg == null ? merged : DataResult.error(() -> msg, merged.resultOrPartial().orElse(prefix));
            }
            public <T> DataResult<Pair<List<E>, T>> decode(DynamicOps<T> ops, T input) {
                return ops.getStream(input).flatMap(stream -> {
                    List<E> out = new ArrayList<>();
                    String err = null;
                    for (T t : (Iterable<T>) stream::iterator) {
                        DataResult<E> r = elementCodec.parse(ops, t);
                        r.resultOrPartial().ifPresent(out::add);
                        if (r.isError()) err = DataResult.join(err, r.error().get().message());
                    }
                    if (out.size() > max) return DataResult.error(() -> "List is too long: " + out.size() + ", expected <= " + max);
                    String msg = err;
                    // The decoded pair's second value is the whole input here, while
                    // DataFixerUpper's list codec returns a list of the elements that failed to
                    // decode.
                    return msg == null ? DataResult.success(Pair.of(out, input)) : DataResult.error(() -> msg, Pair.of(out, input));
                });
            }
        };
    }
    static <K, V> Codec<Map<K, V>> unboundedMap(Codec<K> keyCodec, Codec<V> elementCodec) {
        return new Codec<>() {
            public <T> DataResult<T> encode(Map<K, V> input, DynamicOps<T> ops, T prefix) {
                RecordBuilder<T> b = ops.mapBuilder();
                input.forEach((k, v) -> b.add(keyCodec.encodeStart(ops, k), elementCodec.encodeStart(ops, v)));
                return b.build(prefix);
            }
            public <T> DataResult<Pair<Map<K, V>, T>> decode(DynamicOps<T> ops, T input) {
                return ops.getMapValues(input).flatMap(s -> {
                    Map<K, V> out = new LinkedHashMap<>();
                    String err = null;
                    for (Pair<T, T> p : (Iterable<Pair<T, T>>) s::iterator) {
                        DataResult<K> k = keyCodec.parse(ops, p.getFirst());
                        DataResult<V> v = elementCodec.parse(ops, p.getSecond());
                        if (k.isSuccess() && v.isSuccess()) out.put(k.result().get(), v.result().get());
                        else err = DataResult.join(err, (k.isError() ? k : v).error().get().message());
                    }
                    String msg = err;
                    // Map.copyOf gives an immutable map with no fixed iteration order, so the
                    // order kept by the LinkedHashMap is lost. DataFixerUpper keeps the decoded
                    // keys in input order.
                    Pair<Map<K, V>, T> result = Pair.of(Map.copyOf(out), input);
                    return msg == null ? DataResult.success(result) : DataResult.error(() -> msg, result);
                });
            }
        };
    }

    default Codec<List<A>> listOf() { return list(this, Integer.MAX_VALUE); }
    default Codec<List<A>> sizeLimitedListOf(int max) { return list(this, max); }
    default MapCodec<A> fieldOf(String name) { return new MapCodec.Field<>(name, this, false); }
    default MapCodec<Optional<A>> optionalFieldOf(String name) { return new MapCodec.Field<A>(name, this, true).xmap(Optional::ofNullable, o -> o.orElse(null)); }
    default MapCodec<A> optionalFieldOf(String name, A defaultValue) {
        return new MapCodec.Field<>(name, this, true).xmap(a -> a == null ? defaultValue : a, a -> Objects.equals(a, defaultValue) ? null : a);
    }
    default <S> Codec<S> xmap(Function<? super A, ? extends S> to, Function<? super S, ? extends A> from) {
        return flatXmap(a -> DataResult.success(to.apply(a)), s -> DataResult.success(from.apply(s)));
    }
    default <S> Codec<S> comapFlatMap(Function<? super A, ? extends DataResult<? extends S>> to, Function<? super S, ? extends A> from) {
        return flatXmap(to, s -> DataResult.success(from.apply(s)));
    }
    default <S> Codec<S> flatXmap(Function<? super A, ? extends DataResult<? extends S>> to, Function<? super S, ? extends DataResult<? extends A>> from) {
        Codec<A> self = this;
        return new Codec<>() {
            public <T> DataResult<T> encode(S input, DynamicOps<T> ops, T prefix) { return from.apply(input).<A>map(a -> a).flatMap(a -> self.encode(a, ops, prefix)); }
            public <T> DataResult<Pair<S, T>> decode(DynamicOps<T> ops, T input) {
                return self.decode(ops, input).flatMap(p -> to.apply(p.getFirst()).<S>map(s -> s).map(s -> Pair.of(s, p.getSecond())));
            }
        };
    }
    /**
     * Returns this codec unchanged. In DataFixerUpper, stable gives a codec whose lifecycle is
     * marked stable, and this stub tracks no lifecycle at all.
     */
    default Codec<A> stable() { return this; }
}
