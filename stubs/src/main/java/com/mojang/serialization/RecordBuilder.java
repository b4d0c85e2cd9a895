// Stand-in of DataFixerUpper's RecordBuilder for running the mod here (see README: stubs/).
package com.mojang.serialization;

import java.util.LinkedHashMap;
import java.util.Map;

public interface RecordBuilder<T> {
    DynamicOps<T> ops();
    RecordBuilder<T> add(T key, DataResult<T> value);
    RecordBuilder<T> add(DataResult<T> key, DataResult<T> value);
    RecordBuilder<T> withErrorsFrom(DataResult<?> result);
    DataResult<T> build(T prefix);

    default RecordBuilder<T> add(String key, DataResult<T> value) { return add(ops().createString(key), value); }
    default RecordBuilder<T> add(String key, T value) { return add(ops().createString(key), DataResult.success(value)); }

    final class MapBuilder<T> implements RecordBuilder<T> {
        private final DynamicOps<T> ops;
        private final Map<T, T> entries = new LinkedHashMap<>();
        private String error;

        public MapBuilder(DynamicOps<T> ops) { this.ops = ops; }
        public DynamicOps<T> ops() { return ops; }
        public RecordBuilder<T> add(T key, DataResult<T> value) {
            value.resultOrPartial().ifPresent(v -> entries.put(key, v));
            return withErrorsFrom(value);
        }
        public RecordBuilder<T> add(DataResult<T> key, DataResult<T> value) {
            return key.result().isPresent() ? add(key.result().get(), value) : withErrorsFrom(key).withErrorsFrom(value);
        }
        public RecordBuilder<T> withErrorsFrom(DataResult<?> result) {
            result.error().ifPresent(e -> error = DataResult.join(error, e.message()));
            return this;
        }
        public DataResult<T> build(T prefix) {
            DataResult<T> merged = ops.mergeToMap(prefix, entries);
            String msg = error;
            return msg == null ? merged : DataResult.error(() -> msg, merged.resultOrPartial().orElse(prefix));
        }
    }
}
