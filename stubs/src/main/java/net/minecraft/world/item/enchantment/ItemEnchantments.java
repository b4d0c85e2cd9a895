// Stand-in of the game's ItemEnchantments for running the mod here (see README: stubs/).
package net.minecraft.world.item.enchantment;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import com.mojang.serialization.Codec;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;

public final class ItemEnchantments {
    public static final ItemEnchantments EMPTY = new ItemEnchantments(new LinkedHashMap<>());
    /**
     * An id that is not registered is dropped here, and levels pass through Mutable.set. The
     * game's codec fails on an unknown enchantment instead.
     */
    public static final Codec<ItemEnchantments> CODEC = Codec.unboundedMap(Identifier.CODEC, Codec.INT).xmap(
            m -> {
                Mutable b = new Mutable(EMPTY);
                m.forEach((id, lvl) -> BuiltInRegistries.ENCHANTMENT.get(id).ifPresent(h -> b.set(h, lvl)));
                return b.toImmutable();
            },
            e -> {
                Map<Identifier, Integer> m = new LinkedHashMap<>();
                e.enchantments.forEach((h, lvl) -> m.put(BuiltInRegistries.ENCHANTMENT.getKey(h.value()), lvl));
                return m;
            });

    public static final StreamCodec<RegistryFriendlyByteBuf, ItemEnchantments> STREAM_CODEC = ByteBufCodecs.fromCodecWithRegistries(CODEC);
    private final Map<Holder<Enchantment>, Integer> enchantments;

    private ItemEnchantments(Map<Holder<Enchantment>, Integer> enchantments) { this.enchantments = enchantments; }

    /** The registry's own holder for an enchantment, so that maps keyed by holders agree. */
    static Holder<Enchantment> canonical(Holder<Enchantment> h) {
        Identifier id = BuiltInRegistries.ENCHANTMENT.getKey(h.value());
        return id == null ? h : BuiltInRegistries.ENCHANTMENT.get(id).<Holder<Enchantment>>map(r -> r).orElse(h);
    }

    public int getLevel(Holder<Enchantment> enchantment) { return enchantments.getOrDefault(canonical(enchantment), 0); }

    public Set<Holder<Enchantment>> keySet() { return Collections.unmodifiableSet(enchantments.keySet()); }

    public Set<Map.Entry<Holder<Enchantment>, Integer>> entrySet() { return Collections.unmodifiableMap(enchantments).entrySet(); }

    public int size() { return enchantments.size(); }

    public boolean isEmpty() { return enchantments.isEmpty(); }

    @Override public boolean equals(Object o) { return o instanceof ItemEnchantments e && enchantments.equals(e.enchantments); }

    @Override public int hashCode() { return enchantments.hashCode(); }

    @Override public String toString() { return "ItemEnchantments" + enchantments; }

    public static class Mutable {
        private final Map<Holder<Enchantment>, Integer> enchantments;

        public Mutable(ItemEnchantments from) { this.enchantments = new LinkedHashMap<>(from.enchantments); }

        public void set(Holder<Enchantment> enchantment, int level) {
            if (level <= 0) enchantments.remove(canonical(enchantment));
            else enchantments.put(canonical(enchantment), Math.min(level, 255));
        }

        public void upgrade(Holder<Enchantment> enchantment, int level) {
            if (level > 0) enchantments.merge(canonical(enchantment), Math.min(level, 255), Integer::max);
        }

        public void removeIf(Predicate<Holder<Enchantment>> predicate) { enchantments.keySet().removeIf(predicate); }

        public int getLevel(Holder<Enchantment> enchantment) { return enchantments.getOrDefault(canonical(enchantment), 0); }

        public Set<Holder<Enchantment>> keySet() { return enchantments.keySet(); }

        public ItemEnchantments toImmutable() { return enchantments.isEmpty() ? EMPTY : new ItemEnchantments(new LinkedHashMap<>(enchantments)); }
    }
}
