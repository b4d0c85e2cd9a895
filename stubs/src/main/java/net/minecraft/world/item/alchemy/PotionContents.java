// Stand-in of the game's PotionContents for running the mod here (see README: stubs/).
package net.minecraft.world.item.alchemy;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import com.mojang.serialization.Codec;
import java.util.Objects;
import java.util.Optional;
import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

// Stand-in: only the base potion (no custom colour, effects or name).
public record PotionContents(Optional<Holder<Potion>> potion) {
    public static final PotionContents EMPTY = new PotionContents(Optional.empty());
    /**
     * An unknown potion id decodes here to contents with no potion, while the game's potion codec
     * reports an error for it.
     */
    public static final Codec<PotionContents> CODEC = Identifier.CODEC.optionalFieldOf("potion").codec().xmap(
            id -> new PotionContents(id.flatMap(i -> BuiltInRegistries.POTION.get(i).map(h -> (Holder<Potion>) h))),
            c -> c.potion.map(h -> BuiltInRegistries.POTION.getKey(h.value())));

    public static final StreamCodec<RegistryFriendlyByteBuf, PotionContents> STREAM_CODEC = ByteBufCodecs.fromCodecWithRegistries(CODEC);
    public PotionContents(Holder<Potion> potion) { this(Optional.of(potion)); }

    public static ItemStack createItemStack(Item item, Holder<Potion> potion) {
        ItemStack stack = new ItemStack(item);
        stack.set(DataComponents.POTION_CONTENTS, new PotionContents(potion));
        return stack;
    }

    public boolean is(Holder<Potion> other) { return potion.isPresent() && potion.get().value() == other.value(); }

    @Override
    public boolean equals(Object o) {
        return o instanceof PotionContents c && Objects.equals(potion.map(Holder::value), c.potion.map(Holder::value));
    }

    @Override
    public int hashCode() { return Objects.hashCode(potion.map(Holder::value).orElse(null)); }
}
