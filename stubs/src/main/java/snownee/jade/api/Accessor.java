// Stand-in of Jade's Accessor for running the mod here (see README: stubs/).
package snownee.jade.api;

import java.util.Optional;

import net.minecraft.nbt.ByteArrayTag;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;

import org.jspecify.annotations.Nullable;

public interface Accessor<T extends HitResult> {
    Level getLevel();

    Player getPlayer();

    /** Data the server providers appended for this target (empty when the server sent none). */
    CompoundTag getServerData();

    T getHitResult();

    boolean isServerConnected();

    boolean showDetails();

    @Nullable Object getTarget();

    default <D> Tag encodeAsNbt(StreamCodec<? super RegistryFriendlyByteBuf, D> encoder, D value) {
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(new FriendlyByteBuf(), getLevel().registryAccess());
        encoder.encode(buf, value);
        byte[] bytes = new byte[buf.readableBytes()];
        buf.readBytes(bytes);
        return new ByteArrayTag(bytes);
    }

    default <D> Optional<D> decodeFromNbt(StreamCodec<? super RegistryFriendlyByteBuf, D> decoder, Tag tag) {
        if (!(tag instanceof ByteArrayTag bytes)) return Optional.empty();
        try {
            RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(new FriendlyByteBuf(), getLevel().registryAccess());
            buf.writeBytes(bytes.getAsByteArray());
            return Optional.of(decoder.decode(buf));
        } catch (RuntimeException e) {
            return Optional.empty();
        }
    }
}
