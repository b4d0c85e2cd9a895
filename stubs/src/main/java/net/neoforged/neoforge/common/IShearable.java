// Stand-in of NeoForge's IShearable for running the mod here (see README: stubs/).
package net.neoforged.neoforge.common;

import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import org.jspecify.annotations.Nullable;

/** Entities (sheep, mooshrooms, ...) that shears act on. */
public interface IShearable {
    default boolean isShearable(@Nullable Player player, ItemStack item, Level level, BlockPos pos) { return true; }

    /** Shears the entity and returns the drops (not spawned in the world). */
    default List<ItemStack> onSheared(@Nullable Player player, ItemStack item, Level level, BlockPos pos) { return List.of(); }
}
