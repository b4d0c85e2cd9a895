// Stand-in of the game's Registry for running the mod here (see README: stubs/).
package net.minecraft.core;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Stream;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;
import net.minecraft.tags.TagLoader;
import org.jspecify.annotations.Nullable;

public interface Registry<T> extends HolderLookup.RegistryLookup<T>, Iterable<T> {
    @Override ResourceKey<? extends Registry<T>> key();

    @Nullable Identifier getKey(T value);
    int getId(@Nullable T value);
    @Nullable T byId(int id);
    int size();
    @Nullable T getValue(@Nullable ResourceKey<T> key);
    @Nullable T getValue(@Nullable Identifier id);
    Optional<Holder.Reference<T>> get(Identifier id);
    Set<Identifier> keySet();
    boolean containsKey(Identifier id);
    boolean containsKey(ResourceKey<T> key);
    Holder<T> wrapAsHolder(T value);
    Stream<T> stream();
    Stream<HolderSet.Named<T>> getTags();
    Iterable<Holder<T>> getTagOrEmpty(TagKey<T> tag);
    PendingTags<T> prepareTagReload(TagLoader.LoadResult<T> result);

    default Codec<T> byNameCodec() {
        return Identifier.CODEC.comapFlatMap(id -> {
            T v = containsKey(id) ? getValue(id) : null;
            return v != null ? DataResult.success(v) : DataResult.error(() -> "Unknown registry key in " + key() + ": " + id);
        }, v -> {
            Identifier id = getKey(v);
            // Encoding a value with no key throws here, where the game's byNameCodec gives an
            // error DataResult.
            if (id == null) throw new IllegalStateException("Unknown registry element in " + key() + ": " + v);
            return id;
        });
    }
    /**
     * Encoding a holder without a key throws IllegalStateException here, where the game's codec
     * gives an error DataResult.
     */
    default Codec<Holder<T>> holderByNameCodec() {
        return Identifier.CODEC.comapFlatMap(id -> get(id).<DataResult<Holder<T>>>map(DataResult::success)
                        .orElseGet(() -> DataResult.error(() -> "Unknown registry key in " + key() + ": " + id)),
                h -> h.unwrapKey().map(ResourceKey::identifier).orElseThrow(() -> new IllegalStateException("Unregistered holder in " + key() + ": " + h)));
    }

    static <T> T register(Registry<? super T> registry, String name, T value) { return register(registry, Identifier.parse(name), value); }
    static <V, T extends V> T register(Registry<V> registry, Identifier id, T value) { return register(registry, ResourceKey.create(registry.key(), id), value); }
    static <V, T extends V> T register(Registry<V> registry, ResourceKey<V> key, T value) {
        ((MappedRegistry<V>) registry).register(key, value);
        return value;
    }
    static <T> Holder.Reference<T> registerForHolder(Registry<T> registry, ResourceKey<T> key, T value) { return ((MappedRegistry<T>) registry).register(key, value); }
    static <T> Holder.Reference<T> registerForHolder(Registry<T> registry, Identifier id, T value) { return registerForHolder(registry, ResourceKey.create(registry.key(), id), value); }

    interface PendingTags<T> {
        void apply();
    }
}
