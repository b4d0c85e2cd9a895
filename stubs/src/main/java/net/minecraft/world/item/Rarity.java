// Stand-in of the game's Rarity for running the mod here (see README: stubs/).
package net.minecraft.world.item;

import com.mojang.serialization.Codec;
import net.minecraft.ChatFormatting;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.util.StringRepresentable;

public enum Rarity implements StringRepresentable {
    COMMON(ChatFormatting.WHITE),
    UNCOMMON(ChatFormatting.YELLOW),
    RARE(ChatFormatting.AQUA),
    EPIC(ChatFormatting.LIGHT_PURPLE);

    public static final Codec<Rarity> CODEC = StringRepresentable.fromEnum(Rarity::values);
    /**
     * Sent as its lowercase name through CODEC, while the game's stream codec writes a numeric id
     * instead.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, Rarity> STREAM_CODEC = ByteBufCodecs.fromCodecWithRegistries(CODEC);
    private final ChatFormatting color;

    Rarity(ChatFormatting color) { this.color = color; }

    public ChatFormatting color() { return color; }

    @Override public String getSerializedName() { return name().toLowerCase(java.util.Locale.ROOT); }
}
