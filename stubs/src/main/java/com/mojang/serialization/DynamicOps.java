// Stand-in of DataFixerUpper's DynamicOps for running the mod here (see README: stubs/).
package com.mojang.serialization;

import com.mojang.datafixers.util.Pair;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.IntStream;
import java.util.stream.Stream;

public interface DynamicOps<T> {
    T empty();
    <U> U convertTo(DynamicOps<U> outOps, T input);
    DataResult<Number> getNumberValue(T input);
    T createNumeric(Number number);
    DataResult<String> getStringValue(T input);
    T createString(String value);
    DataResult<T> mergeToList(T list, List<T> values);
    DataResult<T> mergeToMap(T map, Map<T, T> values);
    DataResult<Stream<Pair<T, T>>> getMapValues(T input);
    T createMap(Stream<Pair<T, T>> map);
    DataResult<Stream<T>> getStream(T input);
    T createList(Stream<T> input);

    default T createInt(int v) { return createNumeric(v); }
    default T createLong(long v) { return createNumeric(v); }
    default T createFloat(float v) { return createNumeric(v); }
    default T createDouble(double v) { return createNumeric(v); }
    default T createBoolean(boolean v) { return createNumeric((byte) (v ? 1 : 0)); }
    default DataResult<Boolean> getBooleanValue(T input) { return getNumberValue(input).map(n -> n.byteValue() != 0); }
    default DataResult<MapLike<T>> getMap(T input) {
        return getMapValues(input).map(s -> {
            Map<T, T> m = new LinkedHashMap<>();
            // A repeated key keeps its last value here, whereas the library's getMap collects the
            // pairs with a map collector and returns an error on a duplicate key.
            s.forEach(p -> m.put(p.getFirst(), p.getSecond()));
            return MapLike.forMap(m, this);
        });
    }
    default DataResult<T> mergeToPrimitive(T prefix, T value) {
        return prefix.equals(empty()) ? DataResult.success(value) : DataResult.error(() -> "Do not know how to append a primitive value " + value + " to " + prefix, value);
    }
    default DataResult<IntStream> getIntStream(T input) {
        return getStream(input).flatMap(s -> {
            List<T> list = s.toList();
            if (list.stream().allMatch(t -> getNumberValue(t).isSuccess()))
                return DataResult.success(list.stream().mapToInt(t -> getNumberValue(t).result().get().intValue()));
            return DataResult.error(() -> "Some elements are not ints: " + input);
        });
    }
    default T createIntList(IntStream input) { return createList(input.mapToObj(this::createInt)); }
    default RecordBuilder<T> mapBuilder() { return new RecordBuilder.MapBuilder<>(this); }
    default <U> U convertList(DynamicOps<U> outOps, T input) {
        return outOps.createList(getStream(input).result().orElse(Stream.empty()).map(e -> convertTo(outOps, e)));
    }
    default <U> U convertMap(DynamicOps<U> outOps, T input) {
        return outOps.createMap(getMapValues(input).result().orElse(Stream.empty())
                .map(p -> Pair.of(convertTo(outOps, p.getFirst()), convertTo(outOps, p.getSecond()))));
    }
}
