// Stand-in of the game's UUIDUtil for running the mod here (see README: stubs/).
package net.minecraft.core;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import java.util.stream.IntStream;
import java.util.UUID;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;

public final class UUIDUtil {
    public static final Codec<UUID> CODEC = Codec.INT_STREAM.comapFlatMap(st -> {
        int[] a = st.toArray();
        return a.length == 4 ? DataResult.success(uuidFromIntArray(a)) : DataResult.error(() -> "UUID needs 4 ints, got " + a.length);
    }, u -> IntStream.of(uuidToIntArray(u)));
    public static final StreamCodec<FriendlyByteBuf, UUID> STREAM_CODEC = new StreamCodec<>() {
        @Override public UUID decode(FriendlyByteBuf buf) { return new UUID(buf.readLong(), buf.readLong()); }
        @Override public void encode(FriendlyByteBuf buf, UUID u) { buf.writeLong(u.getMostSignificantBits()); buf.writeLong(u.getLeastSignificantBits()); }
    };

    private UUIDUtil() {}

    public static UUID uuidFromIntArray(int[] a) { return new UUID((long) a[0] << 32 | a[1] & 0xFFFFFFFFL, (long) a[2] << 32 | a[3] & 0xFFFFFFFFL); }
    public static int[] uuidToIntArray(UUID u) {
        long m = u.getMostSignificantBits(), l = u.getLeastSignificantBits();
        return new int[]{(int) (m >> 32), (int) m, (int) (l >> 32), (int) l};
    }
}
