// Stand-in of the game's FurnaceBlock for running the mod here (see README: stubs/).
package net.minecraft.world.level.block;

import java.util.function.Supplier;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.AbstractFurnaceBlockEntity;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import org.jspecify.annotations.Nullable;

/** Furnace, blast furnace and smoker (the game's FurnaceBlock/BlastFurnaceBlock/SmokerBlock), told apart by their entity type. */
public class FurnaceBlock extends AbstractFurnaceBlock {
    private final Supplier<BlockEntityType<? extends AbstractFurnaceBlockEntity>> type;

    public FurnaceBlock(Supplier<BlockEntityType<? extends AbstractFurnaceBlockEntity>> type, Properties properties) {
        super(properties);
        this.type = type;
    }

    /**
     * There is no animateTick here, so a lit furnace shows no flame or smoke particles and makes
     * no crackle sound, unlike the game's furnace blocks.
     */
    @Override public BlockEntity newBlockEntity(BlockPos pos, BlockState state) { return type.get().create(pos, state); }
    @Override public <T extends BlockEntity> @Nullable BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> t) {
        return createFurnaceTicker(level, t, type.get());
    }
}
