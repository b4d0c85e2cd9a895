// Stand-in of the game's Bees for running the mod here (see README: stubs/).
package net.minecraft.world.item.component;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import com.mojang.serialization.Codec;
import java.util.List;
import net.minecraft.world.level.block.entity.BeehiveBlockEntity;

public record Bees(List<BeehiveBlockEntity.Occupant> bees) {
    public static final Codec<Bees> CODEC = BeehiveBlockEntity.Occupant.CODEC.listOf().xmap(Bees::new, Bees::bees);
    public static final StreamCodec<RegistryFriendlyByteBuf, Bees> STREAM_CODEC = ByteBufCodecs.fromCodecWithRegistries(CODEC);
    public static final Bees EMPTY = new Bees(List.of());
}
