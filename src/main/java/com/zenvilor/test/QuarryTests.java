package com.zenvilor.test;

import com.zenvilor.job.QuarryJob;
import com.zenvilor.registry.ModBlocks;
import com.zenvilor.zone.Worker;
import com.zenvilor.zone.ZoneControllerBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.ChestBlockEntity;

/**
 * The quarry job: which tool digs what, how far down it digs, that workers
 * always stand on a floor, and that fluids are sealed and chests kept.
 */
public final class QuarryTests {

    /** A golem without a tool still digs dirt with its bare hand. */
    public static void bareHandDigsDirt(GameTestHelper h) {
        // Two layers of dirt under the zone, the controller and the chest
        for (int x = 1; x <= 7; x++)
            for (int z = 1; z <= 6; z++)
                for (int y = 1; y <= 2; y++)            // keep y=3 air
                    h.setBlock(x, y, z, Blocks.DIRT);

        // The markers are opposite corners of the zone, so it covers x 1..4, z 1..4: sixteen
        // columns. The controller and chest stand outside it on the same dirt.
        h.setBlock(1, 3, 1, ModBlocks.BORDER_MARKER.get());
        h.setBlock(4, 3, 4, ModBlocks.BORDER_MARKER.get());
        BlockPos zone = new BlockPos(6, 3, 2);
        h.setBlock(zone, ModBlocks.QUARRY_CONTROLLER.get());
        h.setBlock(7, 3, 2, Blocks.CHEST);
        h.spawn(EntityType.COPPER_GOLEM, new BlockPos(2, 3, 2)); // empty-handed

        h.succeedWhen(() -> {
            var be = h.getBlockEntity(zone, ZoneControllerBlockEntity.class);
            h.assertTrue(be.workers().size() == 1, "golem not recruited: "
                    + be.workers().size() + " workers");
            // The golem spawned with nothing in hand, so its worker's tool must be an empty stack.
            h.assertTrue(be.workers().getFirst().tool.isEmpty(), "the golem should have no tool");

            // The top dirt layer inside the zone is dug
            for (int x = 1; x <= 4; x++)
                for (int z = 1; z <= 4; z++)
                    h.assertTrue(h.getLevel().getBlockState(h.absolutePos(new BlockPos(x, 2, z))).isAir(),
                            "dirt layer not dug at " + x + "," + z);

            // One dirt per dug column of the top layer: 4 x 4 = 16. It is "at least" because the
            // quarry may already be taking the dirt at y 1.
            int dirt = count(h, new BlockPos(7, 3, 2), Items.DIRT);
            h.assertTrue(dirt >= 16, "expected at least 16 dirt in the chest, got " + dirt);
        });
    }

    /**
     * Three workers with different tools dig two mixed layers down to an
     * obsidian floor; no worker may ever stand where there is no floor.
     */
    public static void noFloating(GameTestHelper h) {
        // A block of stone three layers high
        for (int x = 0; x <= 8; x++)
            for (int z = 0; z <= 6; z++)
                for (int y = 1; y <= 3; y++)
                    h.setBlock(x, y, z, Blocks.STONE);
        // Under the zone: an obsidian bottom, and dirt in a checkerboard on
        // the top layer
        for (int x = 1; x <= 5; x++)
            for (int z = 1; z <= 5; z++) {
                // Only y 2 and 3 must end up dug; the obsidian at y 1 is the floor the workers are
                // left on.
                h.setBlock(x, 1, z, Blocks.OBSIDIAN);
                // (x + z) % 2 == 0 puts dirt on 13 of the 25 top cells, e.g. (1,1) and (1,3), and
                // stone on the other 12, so stone and dirt alternate along every row. Y 2 below is
                // plain stone.
                if ((x + z) % 2 == 0) h.setBlock(x, 3, z, Blocks.DIRT);
            }

        // The zone is x 1..5, z 1..5 at y 4, directly over the prepared area. The stone at x 0 and
        // x 6..8 lies outside it.
        h.setBlock(1, 4, 1, ModBlocks.BORDER_MARKER.get());
        h.setBlock(5, 4, 5, ModBlocks.BORDER_MARKER.get());
        BlockPos zone = new BlockPos(7, 4, 3);
        h.setBlock(zone, ModBlocks.QUARRY_CONTROLLER.get());
        h.setBlock(8, 4, 3, Blocks.CHEST);
        // Three workers at once: bare hand, shovel and pickaxe
        h.spawn(EntityType.COPPER_GOLEM, new BlockPos(2, 4, 2));
        // Tools go into the golems' hands at spawn, before any of them is recruited.
        var shovel = h.spawn(EntityType.COPPER_GOLEM, new BlockPos(4, 4, 2));
        shovel.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.IRON_SHOVEL));
        var pick = h.spawn(EntityType.COPPER_GOLEM, new BlockPos(3, 4, 4));
        pick.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.IRON_PICKAXE));

        // Checked on every tick, not only at the end, so a worker that floats for a single tick
        // while the layers are dug fails the test.
        h.onEachTick(() -> assertNoneFloating(h, zone));

        h.succeedWhen(() -> {
            var be = h.getBlockEntity(zone, ZoneControllerBlockEntity.class);
            // Exactly three: one worker per golem, whatever it holds, the bare hand included.
            h.assertTrue(be.workers().size() == 3, "expected 3 workers, got " + be.workers().size());
            for (int y = 2; y <= 3; y++)
                for (int x = 1; x <= 5; x++)
                    for (int z = 1; z <= 5; z++)
                        h.assertTrue(h.getLevel().getBlockState(h.absolutePos(new BlockPos(x, y, z))).isAir(),
                                "not dug at " + x + "," + y + "," + z);
            // Also checked in the success condition, so the test cannot pass on a tick where a
            // worker floats.
            assertNoneFloating(h, zone);
        });
    }

    /**
     * A stone layer is not left behind until a pickaxe is in the zone,
     * even after the dirt above it is dug bare-handed.
     */
    public static void waitsForPickaxe(GameTestHelper h) {
        // Dirt on top at y 3 over two stone layers: a bare hand can clear only the first.
        for (int x = 1; x <= 7; x++)
            for (int z = 1; z <= 6; z++)
                for (int y = 1; y <= 3; y++)
                    h.setBlock(x, y, z, y == 3 ? Blocks.DIRT : Blocks.STONE);

        h.setBlock(1, 4, 1, ModBlocks.BORDER_MARKER.get());
        h.setBlock(4, 4, 4, ModBlocks.BORDER_MARKER.get());
        BlockPos zone = new BlockPos(6, 4, 2);
        h.setBlock(zone, ModBlocks.QUARRY_CONTROLLER.get());
        h.setBlock(7, 4, 2, Blocks.CHEST);
        h.spawn(EntityType.COPPER_GOLEM, new BlockPos(2, 4, 2));

        // The world Y of relative layer 2, the stone layer. X and z are 0 because only Y is
        // compared with layerY(), which is in world coordinates.
        int stoneY = h.absolutePos(new BlockPos(0, 2, 0)).getY();

        h.startSequence()
            .thenWaitUntil(() -> {
                var be = h.getBlockEntity(zone, ZoneControllerBlockEntity.class);
                h.assertTrue(be.workers().size() == 1, "golem not recruited");
                assertLayerDug(h, 3); // the dirt is dug without a tool
            })
            .thenIdle(100)
            .thenExecute(() -> {
                var be = h.getBlockEntity(zone, ZoneControllerBlockEntity.class);
                var job = (QuarryJob) be.job();
                // After 100 idle ticks (5 seconds) the job must neither finish nor move to another
                // layer while its only worker cannot dig stone.
                h.assertFalse(job.isFinished(), "the quarry finished without a pickaxe");
                h.assertTrue(job.layerY() == stoneY,
                        "the quarry left the stone layer: now at Y " + job.layerY()
                        + ", stone at " + stoneY);
                // Now it has what it needs
                be.workers().getFirst().tool = new ItemStack(Items.IRON_PICKAXE);
            })
            .thenWaitUntil(() -> assertLayerDug(h, 2))
            .thenSucceed();
    }

    /**
     * A cave with lava and water under the dug layer: the quarry gets past
     * it, no fluid is left, and a chest in the cave keeps its contents.
     */
    public static void floorOverCave(GameTestHelper h) {
        // Stone reaches y 4 and the markers sit at y 5, so layer 4 is dug first and the cave at y
        // 3 lies right under it.
        for (int x = 0; x <= 8; x++)
            for (int z = 0; z <= 8; z++)
                for (int y = 1; y <= 4; y++)
                    h.setBlock(x, y, z, Blocks.STONE);
        // A cave under the area, with lava and water in it
        for (int x = 2; x <= 5; x++)
            for (int z = 2; z <= 5; z++)
                h.setBlock(x, 3, z, Blocks.AIR);
        // One lava and one water source in corners of the cave, under the zone.
        h.setBlock(5, 3, 5, Blocks.LAVA);
        h.setBlock(2, 3, 5, Blocks.WATER);
        // A chest in one corner of the cave, with stone beside it
        BlockPos sealedChest = new BlockPos(2, 3, 2);
        h.setBlock(3, 3, 2, Blocks.STONE);
        h.setBlock(2, 3, 3, Blocks.STONE);
        h.setBlock(3, 3, 3, Blocks.STONE);
        h.setBlock(sealedChest, Blocks.CHEST);
        // Five diamonds in slot 0; the success check expects exactly 5 back.
        TestKit.chest(h, sealedChest).setItem(0, new ItemStack(Items.DIAMOND, 5));

        h.setBlock(2, 5, 2, ModBlocks.BORDER_MARKER.get());
        h.setBlock(5, 5, 5, ModBlocks.BORDER_MARKER.get());
        BlockPos zone = new BlockPos(7, 5, 3);
        h.setBlock(zone, ModBlocks.QUARRY_CONTROLLER.get());
        h.setBlock(8, 5, 3, Blocks.CHEST);
        var strong1 = h.spawn(EntityType.COPPER_GOLEM, new BlockPos(3, 5, 3));
        strong1.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.DIAMOND_PICKAXE));
        var strong2 = h.spawn(EntityType.COPPER_GOLEM, new BlockPos(4, 5, 4));
        strong2.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.DIAMOND_PICKAXE));

        // The world Y of the cave level, compared with the quarry's current layer.
        int caveY = h.absolutePos(sealedChest).getY();

        // Once layer 4 is dug, the open cave is under the workers, which is where one could lose
        // its floor. This is checked on every tick.
        h.onEachTick(() -> assertNoneFloating(h, zone));

        h.succeedWhen(() -> {
            var be = h.getBlockEntity(zone, ZoneControllerBlockEntity.class);
            var job = (QuarryJob) be.job();
            // Passing the cave means the current layer is below the cave's Y, or the job is done.
            h.assertTrue(job.layerY() < caveY || job.isFinished(),
                    "the quarry has not passed the cave yet (layer " + job.layerY() + ")");
            // Fluids around the layer must be sealed away
            for (int x = 2; x <= 5; x++)
                for (int z = 2; z <= 5; z++)
                    for (int y = 3; y <= 4; y++)
                        h.assertTrue(h.getBlockState(new BlockPos(x, y, z)).getFluidState().isEmpty(),
                                "fluid left at " + x + "," + y + "," + z);
            // The chest under the golems has its contents
            h.assertBlockPresent(Blocks.CHEST, sealedChest);
            // Exactly 5: the quarry must neither empty this chest nor add to it.
            h.assertTrue(TestKit.count(h, sealedChest, Items.DIAMOND) == 5,
                    "the chest under the golems lost its contents");
        });
    }

    /**
     * Lava and water in the layer, next to it and under it are sealed while
     * the layer is dug.
     */
    public static void sealsLavaAndWater(GameTestHelper h) {
        for (int x = 0; x <= 8; x++)
            for (int z = 0; z <= 8; z++)
                for (int y = 1; y <= 4; y++)
                    h.setBlock(x, y, z, Blocks.STONE);
        h.setBlock(3, 4, 3, Blocks.LAVA);    // in the layer
        h.setBlock(4, 4, 4, Blocks.WATER);
        BlockPos west = new BlockPos(1, 4, 3);
        h.setBlock(west, Blocks.LAVA);       // beside the zone, not in it
        BlockPos under = new BlockPos(4, 3, 2);
        h.setBlock(under, Blocks.LAVA);      // under the layer

        h.setBlock(2, 5, 2, ModBlocks.BORDER_MARKER.get());
        h.setBlock(5, 5, 5, ModBlocks.BORDER_MARKER.get());
        BlockPos zone = new BlockPos(7, 5, 3);
        h.setBlock(zone, ModBlocks.QUARRY_CONTROLLER.get());
        h.setBlock(8, 5, 3, Blocks.CHEST);
        var gol = h.spawn(EntityType.COPPER_GOLEM, new BlockPos(3, 5, 4));
        gol.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.DIAMOND_PICKAXE));

        // The lava under the layer must be gone on the tick the block above it is dug.
        h.onEachTick(() -> h.assertTrue(!h.getBlockState(new BlockPos(4, 4, 2)).isAir()
                || h.getBlockState(under).getFluidState().isEmpty(), "the lava under the layer was not sealed when it was opened"));

        h.succeedWhen(() -> {
            // The layer was dug
            for (int x = 2; x <= 5; x++)
                for (int z = 2; z <= 5; z++)
                    h.assertTrue(h.getBlockState(new BlockPos(x, 4, z)).isAir(),
                            "layer not dug at " + x + ",4," + z);
            // A lava source touched by water becomes obsidian, not cobblestone, so cobblestone
            // here means the lava source beside the zone was itself replaced.
            h.assertBlockPresent(Blocks.COBBLESTONE, west);
            // For the lava under the layer any block will do, as long as no fluid is left.
            h.assertTrue(h.getBlockState(under).getFluidState().isEmpty(),
                    "the lava under the layer was not sealed");
            // and not a drop left running across the area
            for (int x = 1; x <= 6; x++)
                for (int z = 1; z <= 6; z++)
                    h.assertTrue(h.getBlockState(new BlockPos(x, 4, z)).getFluidState().isEmpty(),
                            "fluid left at " + x + ",4," + z);
        });
    }

    /**
     * The enchantment on the held pickaxe applies to the drops, and the
     * pickaxe takes wear for each block dug.
     */
    public static void silkTouchAndWear(GameTestHelper h) {
        for (int x = 0; x <= 8; x++)
            for (int z = 0; z <= 6; z++)
                h.setBlock(x, 1, z, Blocks.STONE);

        // A 2x2 zone at x, z 2..3 holds four stone blocks to dig, which is where the 4 in the
        // checks comes from.
        h.setBlock(2, 2, 2, ModBlocks.BORDER_MARKER.get());
        h.setBlock(3, 2, 3, ModBlocks.BORDER_MARKER.get());
        BlockPos zone = new BlockPos(5, 2, 2);
        BlockPos chest = new BlockPos(6, 2, 2);
        h.setBlock(zone, ModBlocks.QUARRY_CONTROLLER.get());
        h.setBlock(chest, Blocks.CHEST);

        // Spawned at (1, 2, 1), one block outside the zone, yet it must still be recruited.
        var gol = h.spawn(EntityType.COPPER_GOLEM, new BlockPos(1, 2, 1));
        gol.setItemInHand(InteractionHand.MAIN_HAND,
                TestKit.enchanted(h, Items.DIAMOND_PICKAXE, Enchantments.SILK_TOUCH, 1));

        h.succeedWhen(() -> {
            var be = h.getBlockEntity(zone, ZoneControllerBlockEntity.class);
            h.assertTrue(be.workers().size() == 1, "golem not recruited");
            int stone = TestKit.count(h, chest, Items.STONE);
            // At least 4: one silk-touched stone per block of the zone. Any cobblestone means the
            // enchantment was not applied.
            h.assertTrue(stone >= 4, "expected 4 stone (silk touch) in the chest, got " + stone);
            h.assertTrue(TestKit.count(h, chest, Items.COBBLESTONE) == 0, "silk touch gave cobblestone");
            // Four blocks dug should cost the worker's pickaxe at least 4 points of durability.
            int damage = be.workers().getFirst().tool.getDamageValue();
            h.assertTrue(damage >= 4, "the pickaxe did not wear: damage " + damage);
        });
    }

    /**
     * Checks x, z 1..4 only, so it fits the 4x4 zones with markers at x, z 1 and 4. Y is relative.
     */
    private static void assertLayerDug(GameTestHelper h, int y) {
        for (int x = 1; x <= 4; x++)
            for (int z = 1; z <= 4; z++)
                h.assertTrue(h.getLevel().getBlockState(h.absolutePos(new BlockPos(x, y, z))).isAir(),
                        "not dug at " + x + "," + y + "," + z);
    }

    /** Fails if any worker stands where there is no floor. */
    private static void assertNoneFloating(GameTestHelper h, BlockPos zone) {
        // w.stand is a world position; relativePos only makes the message readable.
        var be = h.getBlockEntity(zone, ZoneControllerBlockEntity.class);
        for (Worker w : be.workers())
            if (!ZoneControllerBlockEntity.hasFloor(h.getLevel(), w.stand))
                h.fail("worker " + w.status + " with " + w.tool.getItem()
                        + " floats at " + h.relativePos(w.stand));
    }

    /**
     * Sums every slot holding the item, since dug items can spread over several stacks. An empty
     * chest gives 0.
     */
    private static int count(GameTestHelper h, BlockPos chest, Item item) {
        var be = h.getBlockEntity(chest, ChestBlockEntity.class);
        int n = 0;
        for (int i = 0; i < be.getContainerSize(); i++)
            if (be.getItem(i).is(item)) n += be.getItem(i).getCount();
        return n;
    }

    private QuarryTests() {}
}
