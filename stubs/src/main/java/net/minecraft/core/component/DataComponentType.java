// Stand-in of the game's DataComponentType for running the mod here (see README: stubs/).
package net.minecraft.core.component;

import com.mojang.serialization.Codec;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import org.jspecify.annotations.Nullable;

public interface DataComponentType<T> {
    static <T> Builder<T> builder() { return new Builder<>(); }

    @Nullable Codec<T> codec();
    @Nullable StreamCodec<? super RegistryFriendlyByteBuf, T> streamCodec();

    default Codec<T> codecOrThrow() {
        Codec<T> c = codec();
        if (c == null) throw new IllegalStateException(this + " is not a persistent component");
        return c;
    }
    default boolean isTransient() { return codec() == null; }

    class Builder<T> {
        private @Nullable Codec<T> codec;
        private @Nullable StreamCodec<? super RegistryFriendlyByteBuf, T> streamCodec;

        public Builder<T> persistent(Codec<T> codec) { this.codec = codec; return this; }
        public Builder<T> networkSynchronized(StreamCodec<? super RegistryFriendlyByteBuf, T> streamCodec) { this.streamCodec = streamCodec; return this; }
        public Builder<T> cacheEncoding() { return this; } // the game caches encoded values; nothing to cache here

        /**
         * A missing stream codec stays null here, while the game derives one from the persistent
         * codec and fails the build when both are missing.
         */
        public DataComponentType<T> build() {
            Codec<T> c = codec;
            StreamCodec<? super RegistryFriendlyByteBuf, T> sc = streamCodec;
            return new DataComponentType<>() {
                @Override public @Nullable Codec<T> codec() { return c; }
                @Override public @Nullable StreamCodec<? super RegistryFriendlyByteBuf, T> streamCodec() { return sc; }
                @Override public String toString() { return String.valueOf(BuiltInRegistries.DATA_COMPONENT_TYPE.getKey(this)); }
            };
        }
    }
}
