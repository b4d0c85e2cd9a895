package com.zenvilor.pipe.filter;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Optional;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.neoforge.transfer.item.ItemResource;

/**
 * The filter's configuration: 9 ghost slots (display items only, they never hold real
 * items) matched by item or item tag, plus a whitelist/blacklist mode.
 *
 * <p>An {@link Entry} matches <em>either</em> its exact item <em>or</em> — when a tag is
 * chosen — any stack carrying that tag, so a filter can match a whole class of items
 * ("any log") rather than one. Entries persist as a data component on the filter item.
 */
public record ItemFilter(List<Entry> entries, boolean blacklist) {

    public static final int SIZE = 9;

    /**
     * The constructor pads EMPTY to nine NONE entries.
     */
    public static final ItemFilter EMPTY = new ItemFilter(List.of(), false);

    /** One ghost slot: an item, optionally narrowed to one of its tags. */
    public record Entry(Item item, Optional<TagKey<Item>> tag) {
        /**
         * AIR marks a blank slot. isEmpty() tests for it.
         */
        public static final Entry NONE = new Entry(Items.AIR, Optional.empty());

        public static final Codec<Entry> CODEC = RecordCodecBuilder.create(i -> i.group(
                BuiltInRegistries.ITEM.byNameCodec().fieldOf("item").forGetter(Entry::item),
                // an omitted tag means "exact item"
                TagKey.codec(Registries.ITEM).optionalFieldOf("tag").forGetter(Entry::tag)
        ).apply(i, Entry::new));

        public static final StreamCodec<RegistryFriendlyByteBuf, Entry> STREAM_CODEC = StreamCodec.composite(
                ByteBufCodecs.registry(Registries.ITEM), Entry::item,
                TagKey.streamCodec(Registries.ITEM).apply(ByteBufCodecs::optional), Entry::tag,
                Entry::new);

        /** An empty slot matches nothing. */
        public boolean isEmpty() {
            return item == Items.AIR;
        }

        /** Whether {@code resource} passes this entry: its tag when set, else its exact item. */
        public boolean matches(ItemResource resource) {
            if (isEmpty()) return false;
            // When a tag is set, the stored item itself is not compared.
            return tag.isPresent() ? resource.getHolder().is(tag.get()) : resource.is(item);
        }

        /** Like {@link #matches(ItemResource)} for a live stack: its tags when set, else its exact item. */
        public boolean matches(ItemStack stack) {
            if (isEmpty()) return false;
            return tag.isPresent() ? stack.is(tag.get()) : stack.is(item);
        }
    }

    public static final Codec<ItemFilter> CODEC = RecordCodecBuilder.create(i -> i.group(
            Entry.CODEC.sizeLimitedListOf(SIZE).optionalFieldOf("entries", List.of()).forGetter(ItemFilter::entries),
            Codec.BOOL.optionalFieldOf("blacklist", false).forGetter(ItemFilter::blacklist)
    ).apply(i, ItemFilter::new));

    public static final StreamCodec<RegistryFriendlyByteBuf, ItemFilter> STREAM_CODEC = StreamCodec.composite(
            Entry.STREAM_CODEC.apply(ByteBufCodecs.list(SIZE)), ItemFilter::entries,
            ByteBufCodecs.BOOL, ItemFilter::blacklist,
            ItemFilter::new);

    /**
     * Example: 3 entries become those 3 plus 6 NONE. 12 entries keep the first 9. The result is
     * immutable.
     */
    public ItemFilter {
        // always exactly SIZE entries, so `entry(i)` can never go out of bounds
        List<Entry> fixed = new ArrayList<>(Collections.nCopies(SIZE, Entry.NONE));
        for (int i = 0; i < Math.min(SIZE, entries.size()); i++) fixed.set(i, entries.get(i));
        entries = List.copyOf(fixed);
    }

    public Entry entry(int index) {
        return entries.get(index);
    }

    /** True when every slot is blank. */
    public boolean isEmpty() {
        for (Entry e : entries) if (!e.isEmpty()) return false;
        return true;
    }

    /**
     * Whether {@code resource} passes: a whitelist passes it when {@link Entry#matches any entry}
     * matches, a blacklist when none does. Empty resources never pass.
     */
    public boolean test(ItemResource resource) {
        // An empty resource fails even in blacklist mode.
        if (resource.isEmpty()) return false;
        boolean matched = false;
        for (Entry e : entries) if (e.matches(resource)) { matched = true; break; }
        // pass iff (whitelist && matched) || (blacklist && !matched); == matched != blacklist
        return matched != blacklist;
    }

    /** Whether {@code stack} passes (see {@link #test(ItemResource)} for the mode logic). */
    public boolean test(ItemStack stack) {
        if (stack.isEmpty()) return false;
        boolean matched = false;
        for (Entry e : entries) if (e.matches(stack)) { matched = true; break; }
        return matched != blacklist;
    }

    /** {@code item}'s tags, in a stable name order (tag buckets are unordered). */
    public static List<TagKey<Item>> sortedTags(Item item) {
        // The order is by tag id string, so a stored tag index means the same tag on server and
        // client.
        return item.builtInRegistryHolder().tags()
                .sorted(Comparator.comparing(t -> t.location().toString()))
                .toList();
    }
}
