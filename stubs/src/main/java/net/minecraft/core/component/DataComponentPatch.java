// Stand-in of the game's DataComponentPatch for running the mod here (see README: stubs/).
package net.minecraft.core.component;

import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Stream;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.Identifier;

/** Changes against a prototype: a value set (Optional.of) or a component removed (Optional.empty()). */
public final class DataComponentPatch {
    public static final DataComponentPatch EMPTY = new DataComponentPatch(Map.of());
    /** A map from component id to value; a removed component is written as "!id": {}. */
    public static final Codec<DataComponentPatch> CODEC = new Codec<>() {
        @SuppressWarnings({"unchecked", "rawtypes"})
        @Override public <T> DataResult<T> encode(DataComponentPatch patch, DynamicOps<T> ops, T prefix) {
            Map<T, T> out = new LinkedHashMap<>();
            for (Map.Entry<DataComponentType<?>, Optional<?>> e : patch.map.entrySet()) {
                DataComponentType<?> type = e.getKey();
                Identifier id = BuiltInRegistries.DATA_COMPONENT_TYPE.getKey(type);
                if (id == null || type.isTransient()) continue;
                if (e.getValue().isEmpty()) { out.put(ops.createString("!" + id), ops.createMap(Stream.empty())); continue; }
                DataResult<T> v = ((Codec) type.codecOrThrow()).encodeStart(ops, e.getValue().get());
                if (v.error().isPresent()) return DataResult.error(() -> "Component " + id + ": " + v.error().get().message());
                out.put(ops.createString(id.toString()), v.getOrThrow());
            }
            return ops.mergeToMap(prefix, out);
        }
        @Override public <T> DataResult<Pair<DataComponentPatch, T>> decode(DynamicOps<T> ops, T input) {
            return ops.getMapValues(input).flatMap(entries -> {
                Builder b = builder();
                List<String> errors = new ArrayList<>();
                entries.forEach(p -> {
                    String key = ops.getStringValue(p.getFirst()).result().orElse("");
                    boolean removed = key.startsWith("!");
                    DataComponentType<?> type = BuiltInRegistries.DATA_COMPONENT_TYPE.getValue(Identifier.tryParse(removed ? key.substring(1) : key));
                    if (type == null || type.isTransient()) { errors.add("Unknown component " + key); return; }
                    if (removed) { b.remove(type); return; }
                    b.setUnchecked(type, type.codecOrThrow().parse(ops, p.getSecond()), errors, key);
                });
                return errors.isEmpty() ? DataResult.success(Pair.of(b.build(), ops.empty())) : DataResult.error(() -> String.join("; ", errors));
            });
        }
    };
    /** Count of set and of removed components, then each set one as (registry id, value), each removed one as its id. */
    public static final StreamCodec<RegistryFriendlyByteBuf, DataComponentPatch> STREAM_CODEC = new StreamCodec<>() {
        @SuppressWarnings({"unchecked", "rawtypes"})
        @Override public DataComponentPatch decode(RegistryFriendlyByteBuf buf) {
            int set = buf.readVarInt(), removed = buf.readVarInt();
            Builder b = builder();
            for (int i = 0; i < set; i++) {
                DataComponentType type = BuiltInRegistries.DATA_COMPONENT_TYPE.byId(buf.readVarInt());
                b.set(type, type.streamCodec().decode(buf));
            }
            for (int i = 0; i < removed; i++) b.remove(BuiltInRegistries.DATA_COMPONENT_TYPE.byId(buf.readVarInt()));
            return b.build();
        }
        @SuppressWarnings({"unchecked", "rawtypes"})
        @Override public void encode(RegistryFriendlyByteBuf buf, DataComponentPatch patch) {
            List<Map.Entry<DataComponentType<?>, Optional<?>>> set = new ArrayList<>(), removed = new ArrayList<>();
            for (Map.Entry<DataComponentType<?>, Optional<?>> e : patch.map.entrySet()) {
                // A type without a stream codec is silently left out here; in the game every
                // component type has one, derived from its persistent codec when none is given.
                if (e.getKey().streamCodec() == null) continue;
                (e.getValue().isPresent() ? set : removed).add(e);
            }
            buf.writeVarInt(set.size());
            buf.writeVarInt(removed.size());
            for (Map.Entry<DataComponentType<?>, Optional<?>> e : set) {
                buf.writeVarInt(BuiltInRegistries.DATA_COMPONENT_TYPE.getId(e.getKey()));
                ((StreamCodec) e.getKey().streamCodec()).encode(buf, e.getValue().get());
            }
            for (Map.Entry<DataComponentType<?>, Optional<?>> e : removed) buf.writeVarInt(BuiltInRegistries.DATA_COMPONENT_TYPE.getId(e.getKey()));
        }
    };
    final Map<DataComponentType<?>, Optional<?>> map;

    DataComponentPatch(Map<DataComponentType<?>, Optional<?>> map) { this.map = map; }

    public static Builder builder() { return new Builder(); }

    public int size() { return map.size(); }
    public boolean isEmpty() { return map.isEmpty(); }
    @Override public boolean equals(Object o) { return this == o || o instanceof DataComponentPatch p && map.equals(p.map); }
    @Override public int hashCode() { return map.hashCode(); }
    @Override public String toString() { return "DataComponentPatch" + map; }

    public static class Builder {
        private final Map<DataComponentType<?>, Optional<?>> map = new LinkedHashMap<>();

        public <T> Builder set(DataComponentType<T> type, T value) { map.put(type, Optional.of(value)); return this; }
        <T> void setUnchecked(DataComponentType<T> type, DataResult<?> value, List<String> errors, String key) {
            @SuppressWarnings("unchecked") DataResult<T> v = (DataResult<T>) value;
            v.result().ifPresentOrElse(x -> set(type, x), () -> errors.add("Component " + key + ": " + v.error().map(e -> e.message()).orElse("?")));
        }
        public <T> Builder remove(DataComponentType<T> type) { map.put(type, Optional.empty()); return this; }
        public DataComponentPatch build() { return map.isEmpty() ? EMPTY : new DataComponentPatch(new LinkedHashMap<>(map)); }
    }
}
