// Stand-in of the game's LevelReader for running the mod here (see README: stubs/).
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.flag.FeatureFlagSet;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

public interface LevelReader extends BlockGetter {
    boolean isClientSide();
    RegistryAccess registryAccess();
    FeatureFlagSet enabledFeatures();

    /** True when the state's collision shape at pos meets no entity that blocks building (CollisionGetter in the game). */
    default boolean isUnobstructed(BlockState state, BlockPos pos, CollisionContext context) {
        VoxelShape shape = state.getCollisionShape(this, pos, context);
        if (shape.isEmpty() || !(this instanceof EntityGetter entities)) return true;
        // Tests the shape's bounds, not the shape itself as the game does, so entities in gaps of
        // an uneven shape still obstruct.
        return entities.getEntities((Entity) null, shape.bounds().move(pos), e -> e.blocksBuilding).isEmpty();
    }
}
