// Stand-in of the game's LevelWriter for running the mod here (see README: stubs/).
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.state.BlockState;
import org.jspecify.annotations.Nullable;

public interface LevelWriter {
    boolean setBlock(BlockPos pos, BlockState state, int flags, int recursionLeft);
    boolean destroyBlock(BlockPos pos, boolean drop, @Nullable Entity entity, int recursionLeft);

    default boolean setBlock(BlockPos pos, BlockState state, int flags) { return setBlock(pos, state, flags, 512); }
    default boolean destroyBlock(BlockPos pos, boolean drop) { return destroyBlock(pos, drop, null); }
    default boolean destroyBlock(BlockPos pos, boolean drop, @Nullable Entity entity) { return destroyBlock(pos, drop, entity, 512); }
    default boolean addFreshEntity(Entity entity) { return false; }
}
