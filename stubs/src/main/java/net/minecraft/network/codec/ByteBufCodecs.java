// Stand-in of the game's ByteBufCodecs for running the mod here (see README: stubs/).
package net.minecraft.network.codec;

import com.mojang.serialization.Codec;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import net.minecraft.core.Registry;
import net.minecraft.nbt.EndTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.Tag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.resources.RegistryOps;
import net.minecraft.resources.ResourceKey;

// The game's codecs are over netty's ByteBuf; here FriendlyByteBuf is the base buffer.
public interface ByteBufCodecs {
    StreamCodec<FriendlyByteBuf, Boolean> BOOL = StreamCodec.of(FriendlyByteBuf::writeBoolean, FriendlyByteBuf::readBoolean);
    StreamCodec<FriendlyByteBuf, Integer> VAR_INT = StreamCodec.of(FriendlyByteBuf::writeVarInt, FriendlyByteBuf::readVarInt);
    StreamCodec<FriendlyByteBuf, Float> FLOAT = StreamCodec.of(FriendlyByteBuf::writeFloat, FriendlyByteBuf::readFloat);
    StreamCodec<FriendlyByteBuf, String> STRING_UTF8 = StreamCodec.of(FriendlyByteBuf::writeUtf, FriendlyByteBuf::readUtf);

    static <B extends FriendlyByteBuf, V> StreamCodec<B, Optional<V>> optional(StreamCodec<? super B, V> codec) {
        return StreamCodec.of((b, v) -> { b.writeBoolean(v.isPresent()); v.ifPresent(x -> codec.encode(b, x)); },
                b -> b.readBoolean() ? Optional.of(codec.decode(b)) : Optional.empty());
    }
    static <B extends FriendlyByteBuf, V> StreamCodec.CodecOperation<B, V, List<V>> list() { return list(Integer.MAX_VALUE); }
    static <B extends FriendlyByteBuf, V> StreamCodec.CodecOperation<B, V, List<V>> list(int max) {
        return codec -> StreamCodec.of((b, c) -> {
            // Too many elements throw IllegalStateException here, both on encode and on decode,
            // whereas the game's list codec throws netty's EncoderException and DecoderException
            // with the same message, so code that catches those types misses this stub's errors.
            if (c.size() > max) throw new IllegalStateException(c.size() + " elements exceeded max size of: " + max);
            b.writeVarInt(c.size());
            for (V v : c) codec.encode(b, v);
        }, b -> {
            int n = b.readVarInt();
            if (n > max) throw new IllegalStateException(n + " elements exceeded max size of: " + max);
            List<V> c = new ArrayList<>();
            for (int i = 0; i < n; i++) c.add(codec.decode(b));
            return c;
        });
    }
    // Written as NBT through the codec, as the game does.
    static <T> StreamCodec<RegistryFriendlyByteBuf, T> fromCodecWithRegistries(Codec<T> codec) {
        return StreamCodec.of((b, v) -> b.writeNbt(codec.encodeStart(RegistryOps.create(NbtOps.INSTANCE, b.registryAccess()), v).getOrThrow()),
                b -> { Tag t = b.readNbt(); return codec.parse(RegistryOps.create(NbtOps.INSTANCE, b.registryAccess()), t == null ? EndTag.INSTANCE : t).getOrThrow(); });
    }
    // Registry entries travel as their numeric id in the registry reached through the buffer's registry access.
    static <T> StreamCodec<RegistryFriendlyByteBuf, T> registry(ResourceKey<? extends Registry<T>> key) {
        return StreamCodec.of((b, v) -> b.writeVarInt(b.registryAccess().lookupOrThrow(key).getId(v)),
                b -> b.registryAccess().lookupOrThrow(key).byId(b.readVarInt()));
    }
}
