// Stand-in of the game's TooltipDisplay for running the mod here (see README: stubs/).
package net.minecraft.world.item.component;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import com.mojang.serialization.Codec;

// Stand-in: no per-component hiding.
public record TooltipDisplay(boolean hideTooltip) {
    public static final TooltipDisplay DEFAULT = new TooltipDisplay(false);
    /**
     * Encoded as a bare boolean, not the game's object with hide_tooltip.
     */
    public static final Codec<TooltipDisplay> CODEC = Codec.BOOL.xmap(TooltipDisplay::new, TooltipDisplay::hideTooltip);
    public static final StreamCodec<RegistryFriendlyByteBuf, TooltipDisplay> STREAM_CODEC = ByteBufCodecs.fromCodecWithRegistries(CODEC);
}
