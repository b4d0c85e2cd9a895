// Stand-in of the game's FungusBlock for running the mod here (see README: stubs/).
package net.minecraft.world.level.block;

import java.util.function.Supplier;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.state.BlockState;

public class FungusBlock extends VegetationBlock implements BonemealableBlock {
    private final Supplier<Block> requiredBlock, stem, hat;

    /** Stand-in form of (feature, requiredBlock, properties): the huge fungus is grown from its stem and hat blocks. */
    public FungusBlock(Supplier<Block> requiredBlock, Supplier<Block> stem, Supplier<Block> hat, Properties properties) {
        super(properties);
        this.requiredBlock = requiredBlock; this.stem = stem; this.hat = hat;
    }

    @Override protected boolean mayPlaceOn(BlockState state, BlockGetter level, BlockPos pos) {
        return state.is(BlockTags.NYLIUM) || state.is(Blocks.MYCELIUM) || state.is(Blocks.SOUL_SOIL) || super.mayPlaceOn(state, level, pos);
    }
    @Override public boolean isValidBonemealTarget(LevelReader level, BlockPos pos, BlockState state) {
        return level.getBlockState(pos.below()).is(requiredBlock.get());
    }
    @Override public boolean isBonemealSuccess(Level level, RandomSource random, BlockPos pos, BlockState state) {
        return random.nextFloat() < 0.4F;
    }

    /** A plain huge fungus: a stem column of 4-13 blocks (rarely doubled) under a wart hat with a little shroomlight. */
    @Override public void performBonemeal(ServerLevel level, RandomSource random, BlockPos pos, BlockState state) {
        // This stub builds the fungus itself, block by block, from the stem and hat suppliers,
        // with its own heights and shroomlight chance. The game instead places its configured huge
        // fungus feature.
        if (!isValidBonemealTarget(level, pos, state)) return;
        int height = 4 + random.nextInt(10);
        if (random.nextInt(12) == 0) height *= 2;
        if (pos.getY() + height + 1 > level.getMaxY()) return;
        for (int y = 0; y < height; y++) {
            BlockPos p = pos.above(y);
            BlockState s = level.getBlockState(p);
            if (y == 0 || s.canBeReplaced()) level.setBlock(p, stem.get().defaultBlockState(), Block.UPDATE_ALL);
        }
        int hatHeight = Math.min(random.nextInt(1 + height / 3) + 5, height);
        for (int y = height - hatHeight; y <= height; y++) {
            int radius = y < height - random.nextInt(3) ? 2 : 1;
            for (int dx = -radius; dx <= radius; dx++) for (int dz = -radius; dz <= radius; dz++) {
                boolean corner = Math.abs(dx) == radius && Math.abs(dz) == radius;
                if (corner || (dx == 0 && dz == 0 && y < height)) continue;
                BlockPos p = pos.offset(dx, y, dz);
                if (!level.getBlockState(p).canBeReplaced()) continue;
                Block b = random.nextFloat() < 0.06F ? Blocks.SHROOMLIGHT : hat.get();
                level.setBlock(p, b.defaultBlockState(), Block.UPDATE_ALL);
            }
        }
    }
}
