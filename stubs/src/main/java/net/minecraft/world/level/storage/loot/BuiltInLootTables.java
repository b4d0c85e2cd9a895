// Stand-in of the game's BuiltInLootTables for running the mod here (see README: stubs/).
package net.minecraft.world.level.storage.loot;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public class BuiltInLootTables {
    public static final ResourceKey<LootTable> FISHING = register("gameplay/fishing");
    public static final ResourceKey<LootTable> HARVEST_BEEHIVE = register("harvest/beehive");

    private static ResourceKey<LootTable> register(String path) { return ResourceKey.create(Registries.LOOT_TABLE, Identifier.withDefaultNamespace(path)); }
}
