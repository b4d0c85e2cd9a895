// Stand-in of DataFixerUpper's MapLike for running the mod here (see README: stubs/).
package com.mojang.serialization;

import java.util.LinkedHashMap;
import java.util.Map;

public interface MapLike<T> {
    T get(String key);

    static <T> MapLike<T> forMap(Map<T, T> map, DynamicOps<T> ops) {
        Map<String, T> byName = new LinkedHashMap<>();
        // Non-string keys are dropped here, unlike in the library's MapLike.
        map.forEach((k, v) -> ops.getStringValue(k).result().ifPresent(s -> byName.put(s, v)));
        return new MapLike<>() {
            public T get(String key) { return byName.get(key); }
            @Override public String toString() { return "MapLike" + byName; }
        };
    }
}
