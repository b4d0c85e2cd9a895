/*
 * A GameTest builds a small farm zone with two full-grown stems, a melon with an attached stem
 * beside it, a farm controller and chest outside the marked border, and a copper golem. Every tick
 * it checks that all three stems survive. After 300 ticks the melon must be gone and its slices in
 * the chest, with no melon or pumpkin seeds there, since breaking a stem would produce those.
 */
package com.zenvilor.test;

import com.zenvilor.registry.ModBlocks;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.AttachedStemBlock;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.StemBlock;
import net.minecraft.world.level.block.state.BlockState;

/** The farm harvests ripe fruit but never breaks melon or pumpkin stems. */
public final class FarmTests {
    private static final BlockPos CHEST = new BlockPos(8, 2, 3); // outside the border
    private static final BlockPos MELON_STEM = new BlockPos(2, 2, 2);
    private static final BlockPos PUMPKIN_STEM = new BlockPos(4, 2, 2);
    /**
     * Faces east toward MELON, one block higher in x.
     */
    private static final BlockPos ATTACHED = new BlockPos(2, 2, 4);
    private static final BlockPos MELON = new BlockPos(3, 2, 4);

    /** A ripe melon is harvested and no stem is broken. */
    public static void stemsStayIntact(GameTestHelper h) {
        // A 9 by 7 stone floor, with farmland under the 5 by 5 crop area where x and z run from 1
        // to 5.
        for (int x = 0; x <= 8; x++) {
            for (int z = 0; z <= 6; z++) {
                h.setBlock(x, 1, z, x >= 1 && x <= 5 && z >= 1 && z <= 5 ? Blocks.FARMLAND : Blocks.STONE);
            }
        }
        h.setBlock(MELON_STEM, Blocks.MELON_STEM.defaultBlockState().setValue(StemBlock.AGE, StemBlock.MAX_AGE));
        h.setBlock(PUMPKIN_STEM, Blocks.PUMPKIN_STEM.defaultBlockState().setValue(StemBlock.AGE, StemBlock.MAX_AGE));
        h.setBlock(MELON, Blocks.MELON);
        // A stem attached to the melon east of it.
        h.setBlock(ATTACHED, Blocks.ATTACHED_MELON_STEM.defaultBlockState().setValue(AttachedStemBlock.FACING, Direction.EAST));

        // Markers at opposite corners bound the zone; the controller at x = 7 and the chest at x =
        // 8 sit just outside it.
        h.setBlock(0, 2, 0, ModBlocks.BORDER_MARKER.get());
        h.setBlock(6, 2, 6, ModBlocks.BORDER_MARKER.get());
        h.setBlock(7, 2, 3, ModBlocks.FARM_CONTROLLER.get());
        h.setBlock(CHEST, Blocks.CHEST);
        h.spawn(EntityType.COPPER_GOLEM, new BlockPos(0, 2, 3));

        // A stem broken on any tick fails the test at once, even if something later replaced it.
        h.onEachTick(() -> {
            assertStem(h, MELON_STEM);
            assertStem(h, PUMPKIN_STEM);
            assertStem(h, ATTACHED);
        });

        h.runAfterDelay(300, () -> {
            h.assertBlockPresent(Blocks.AIR, MELON);
            // A harvested melon block drops at least three slices.
            h.assertTrue(TestKit.count(h, CHEST, Items.MELON_SLICE) >= 3, "the melon was not harvested");
            h.assertTrue(TestKit.count(h, CHEST, Items.MELON_SEEDS) == 0
                    && TestKit.count(h, CHEST, Items.PUMPKIN_SEEDS) == 0, "a stem was harvested");
            h.succeed();
        });
    }

    /** Fails if the block at pos is no longer a stem. */
    private static void assertStem(GameTestHelper h, BlockPos pos) {
        BlockState state = h.getBlockState(pos);
        // Both stem types are accepted because an attached stem turns back into a plain stem once
        // its melon is harvested.
        h.assertTrue(state.getBlock() instanceof StemBlock || state.getBlock() instanceof AttachedStemBlock,
                "the stem at " + pos.toShortString() + " was broken: " + state);
    }

    private FarmTests() {}
}
