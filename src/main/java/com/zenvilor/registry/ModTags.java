package com.zenvilor.registry;

import com.zenvilor.ZenviLor;

import net.minecraft.core.registries.Registries;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;

/**
 * Tag keys only. Their contents come from data pack tag files, so a tag with no entries matches
 * nothing. For example, an empty golem blacklist would exclude no blocks and an empty seed tag
 * would give the farm nothing to replant with.
 */
public final class ModTags {
    /** Blocks the golems never harvest. */
    public static final TagKey<Block> GOLEM_BLACKLIST =
            TagKey.create(Registries.BLOCK, ZenviLor.id("golem_blacklist"));
    /** Crop blocks the farm agent harvests and replants. */
    public static final TagKey<Block> FARM_CROPS =
            TagKey.create(Registries.BLOCK, ZenviLor.id("farm_crops"));
    /** Seeds the farm agent uses to replant crops. */
    public static final TagKey<Item> FARM_SEEDS =
            TagKey.create(Registries.ITEM, ZenviLor.id("farm_seeds"));
    /** Items the crusher agent leaves alone. */
    public static final TagKey<Item> CRUSHER_BLACKLIST =
            TagKey.create(Registries.ITEM, ZenviLor.id("crusher_blacklist"));
    /** Saplings the lumber agent only places as 2x2 mega trees. */
    public static final TagKey<Item> MEGA_ONLY_SAPLINGS =
            TagKey.create(Registries.ITEM, ZenviLor.id("mega_only_saplings"));
    /** Mobs never attacked by the guard golem. */
    public static final TagKey<EntityType<?>> GUARD_BLACKLIST =
            TagKey.create(Registries.ENTITY_TYPE, ZenviLor.id("guard_blacklist"));

    private ModTags() {}
}
