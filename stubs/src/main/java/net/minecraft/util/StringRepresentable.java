// Stand-in of the game's StringRepresentable for running the mod here (see README: stubs/).
package net.minecraft.util;

import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import java.util.Arrays;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;
import java.util.stream.Collectors;
import org.jspecify.annotations.Nullable;

public interface StringRepresentable {
    String getSerializedName();

    static <E extends Enum<E> & StringRepresentable> Codec<E> fromEnum(Supplier<E[]> values) {
        Map<String, E> byName = Arrays.stream(values.get()).collect(Collectors.toMap(StringRepresentable::getSerializedName, e -> e));
        return new StringRepresentableCodec<>(byName::get);
    }

    class StringRepresentableCodec<S extends StringRepresentable> implements Codec<S> {
        private final Function<String, @Nullable S> byName;

        public StringRepresentableCodec(Function<String, @Nullable S> byName) { this.byName = byName; }
        /**
         * Always writes the serialized name, unlike the game's enum codec, which writes the index
         * instead for formats that compress maps, and decoding here accepts only names.
         */
        public <T> DataResult<T> encode(S input, DynamicOps<T> ops, T prefix) { return ops.mergeToPrimitive(prefix, ops.createString(input.getSerializedName())); }
        public <T> DataResult<Pair<S, T>> decode(DynamicOps<T> ops, T input) {
            return ops.getStringValue(input).flatMap(s -> {
                S v = byName.apply(s);
                return v != null ? DataResult.success(Pair.of(v, ops.empty())) : DataResult.error(() -> "Unknown element name: " + s);
            });
        }
    }
}
