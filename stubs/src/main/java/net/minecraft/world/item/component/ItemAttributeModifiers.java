// Stand-in of the game's ItemAttributeModifiers for running the mod here (see README: stubs/).
package net.minecraft.world.item.component;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import java.util.List;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.core.Holder;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.Attributes;

// Stand-in: only the "add value" operation, which is all the vanilla tools use.
public record ItemAttributeModifiers(List<Entry> modifiers) {
    public static final ItemAttributeModifiers EMPTY = new ItemAttributeModifiers(List.of());
    public static final Codec<ItemAttributeModifiers> CODEC = Entry.CODEC.listOf().xmap(ItemAttributeModifiers::new, ItemAttributeModifiers::modifiers);
    public static final StreamCodec<RegistryFriendlyByteBuf, ItemAttributeModifiers> STREAM_CODEC = ByteBufCodecs.fromCodecWithRegistries(CODEC);

    public static ItemAttributeModifiers weapon(double attackDamage, double attackSpeed) {
        return new ItemAttributeModifiers(List.of(
                new Entry(Attributes.ATTACK_DAMAGE, attackDamage, EquipmentSlot.MAINHAND),
                new Entry(Attributes.ATTACK_SPEED, attackSpeed, EquipmentSlot.MAINHAND)));
    }

    public double compute(Holder<Attribute> attribute, double base, EquipmentSlot slot) {
        double v = base;
        // Entries match one exact slot; the game's slot groups let one entry cover several slots.
        for (Entry e : modifiers)
            if (e.slot == slot && e.attribute.value() == attribute.value()) v += e.amount;
        return v;
    }

    public record Entry(Holder<Attribute> attribute, double amount, EquipmentSlot slot) {
        /**
         * Slot names are upper-cased for valueOf, so an unknown name throws
         * IllegalArgumentException rather than giving the game codec's decode error.
         */
        public static final Codec<Entry> CODEC = RecordCodecBuilder.create(i -> i.group(
                BuiltInRegistries.ATTRIBUTE.holderByNameCodec().fieldOf("type").forGetter(Entry::attribute),
                Codec.DOUBLE.fieldOf("amount").forGetter(Entry::amount),
                Codec.STRING.xmap(s -> EquipmentSlot.valueOf(s.toUpperCase(java.util.Locale.ROOT)),
                        s -> s.name().toLowerCase(java.util.Locale.ROOT)).fieldOf("slot").forGetter(Entry::slot)).apply(i, Entry::new));
    }
}
