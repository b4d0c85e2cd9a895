// Stand-in of the game's LootContextParamSets for running the mod here (see README: stubs/).
package net.minecraft.world.level.storage.loot.parameters;

import net.minecraft.util.context.ContextKeySet;
import static net.minecraft.world.level.storage.loot.parameters.LootContextParams.*;

public class LootContextParamSets {
    public static final ContextKeySet FISHING = new ContextKeySet.Builder().required(ORIGIN).required(TOOL).optional(THIS_ENTITY).optional(ATTACKING_ENTITY).build();
    /**
     * The game's block set also allows explosion_radius as optional; this one does not.
     */
    public static final ContextKeySet BLOCK = new ContextKeySet.Builder().required(BLOCK_STATE).required(ORIGIN).required(TOOL).optional(THIS_ENTITY).optional(BLOCK_ENTITY).build();
    public static final ContextKeySet BLOCK_INTERACT = new ContextKeySet.Builder().required(BLOCK_STATE).optional(BLOCK_ENTITY).optional(INTERACTING_ENTITY).optional(TOOL).build();
}
