// Stand-in of the game's TagKey for running the mod here (see README: stubs/).
package net.minecraft.tags;

import com.mojang.serialization.Codec;
import net.minecraft.core.Registry;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public record TagKey<T>(ResourceKey<? extends Registry<T>> registry, Identifier location) {
    /**
     * Builds a new key on every call, unlike the game, which interns tag keys; two keys with the
     * same registry and location are equal but not always the same object, so compare them with
     * equals.
     */
    public static <T> TagKey<T> create(ResourceKey<? extends Registry<T>> registry, Identifier location) { return new TagKey<>(registry, location); }

    public static <T> Codec<TagKey<T>> codec(ResourceKey<? extends Registry<T>> registry) {
        return Identifier.CODEC.xmap(id -> create(registry, id), TagKey::location);
    }
    public static <T> StreamCodec<FriendlyByteBuf, TagKey<T>> streamCodec(ResourceKey<? extends Registry<T>> registry) {
        return new StreamCodec<>() {
            @Override public TagKey<T> decode(FriendlyByteBuf buf) { return create(registry, Identifier.parse(buf.readUtf())); }
            @Override public void encode(FriendlyByteBuf buf, TagKey<T> tag) { buf.writeUtf(tag.location().toString()); }
        };
    }

    @Override public String toString() { return "TagKey[" + registry.identifier() + " / " + location + "]"; }
}
