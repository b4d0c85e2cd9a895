// Stand-in of the game's DropExperienceBlock for running the mod here (see README: stubs/).
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import org.jspecify.annotations.Nullable;

/** An ore that drops experience when mined (stand-in form: the xp range as two ints instead of an IntProvider). */
public class DropExperienceBlock extends Block {
    private final int minXp, maxXp;

    public DropExperienceBlock(int minXp, int maxXp, Properties properties) {
        super(properties);
        this.minXp = minXp; this.maxXp = maxXp;
    }

    @Override public int getExpDrop(BlockState state, LevelAccessor level, BlockPos pos, @Nullable BlockEntity be, @Nullable Entity breaker, ItemStack tool) {
        return minXp + level.getRandom().nextInt(maxXp - minXp + 1);
    }
}
