// Stand-in of the game's Enchantable for running the mod here (see README: stubs/).
package net.minecraft.world.item.enchantment;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;

public record Enchantable(int value) {
    /**
     * Zero and negative values are accepted here, while the game's Enchantable requires a positive
     * value.
     */
    public static final Codec<Enchantable> CODEC = RecordCodecBuilder.create(i -> i.group(
            Codec.INT.fieldOf("value").forGetter(Enchantable::value)).apply(i, Enchantable::new));
    public static final StreamCodec<RegistryFriendlyByteBuf, Enchantable> STREAM_CODEC = ByteBufCodecs.fromCodecWithRegistries(CODEC);
}
