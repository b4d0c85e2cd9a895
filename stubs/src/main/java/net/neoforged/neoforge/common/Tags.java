// Stand-in of NeoForge's Tags for running the mod here (see README: stubs/).
package net.neoforged.neoforge.common;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;

/** The common ("c") tag keys the mod reads; their contents are the data/c/tags files. */
public final class Tags {
    /**
     * Only the keys below exist in this stub; NeoForge's Tags declares many more common tags for
     * these registries and for others.
     */
    private static Identifier c(String path) { return Identifier.fromNamespaceAndPath("c", path); }

    public static final class Blocks {
        public static final TagKey<Block> PLAYER_WORKSTATIONS_CRAFTING_TABLES = tag("player_workstations/crafting_tables");

        private static TagKey<Block> tag(String name) { return TagKey.create(Registries.BLOCK, c(name)); }
    }

    public static final class Items {
        public static final TagKey<Item> ORES = tag("ores");
        public static final TagKey<Item> STORAGE_BLOCKS = tag("storage_blocks");
        public static final TagKey<Item> COBBLESTONES = tag("cobblestones");
        public static final TagKey<Item> GEMS_LAPIS = tag("gems/lapis");
        public static final TagKey<Item> MELEE_WEAPON_TOOLS = tag("tools/melee_weapon");
        public static final TagKey<Item> TOOLS_SHEAR = tag("tools/shear");
        public static final TagKey<Item> TOOLS_SPEAR = tag("tools/spear");
        public static final TagKey<Item> TOOLS_BRUSH = tag("tools/brush");
        public static final TagKey<Item> TOOLS_FISHING_ROD = tag("tools/fishing_rod");

        private static TagKey<Item> tag(String name) { return TagKey.create(Registries.ITEM, c(name)); }
    }

    public static final class EntityTypes {
        public static final TagKey<EntityType<?>> BOSSES = TagKey.create(Registries.ENTITY_TYPE, c("bosses"));
    }

    private Tags() {}
}
