package com.zenvilor.test;

import com.zenvilor.SAConfig;
import com.zenvilor.registry.ModBlocks;
import com.zenvilor.registry.ModTags;
import com.zenvilor.zone.Worker;
import com.zenvilor.zone.ZoneControllerBlockEntity;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.golem.CopperGolem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CocoaBlock;
import net.minecraft.world.level.block.FarmBlock;
import net.minecraft.world.level.block.GrowingPlantHeadBlock;
import net.minecraft.world.level.block.LeavesBlock;
import net.minecraft.world.level.block.SweetBerryBushBlock;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/** Farm planting, animal breeding and misc regressions. */
public final class MiscTests {

    /** A farm controller sows its whole field with wheat seeds taken from the chest. */
    public static void farmPlantsSeedsFromChest(GameTestHelper h) {
        BlockState farmland = Blocks.FARMLAND.defaultBlockState().setValue(FarmBlock.MOISTURE, FarmBlock.MAX_MOISTURE);
        for (int x = 0; x <= 8; x++)
            for (int z = 0; z <= 6; z++)
                h.setBlock(x, 1, z, x >= 1 && x <= 5 && z >= 1 && z <= 5 ? farmland : Blocks.STONE.defaultBlockState());

        // Markers at opposite corners bound the zone. The field lies inside it, and the controller
        // and chest lie outside.
        h.setBlock(0, 2, 0, ModBlocks.BORDER_MARKER.get());
        h.setBlock(6, 2, 6, ModBlocks.BORDER_MARKER.get());
        h.setBlock(7, 2, 3, ModBlocks.FARM_CONTROLLER.get());
        h.setBlock(8, 2, 3, Blocks.CHEST);
        h.getBlockEntity(new BlockPos(8, 2, 3), ChestBlockEntity.class)
            .setItem(0, new ItemStack(Items.WHEAT_SEEDS, 30));

        h.spawn(EntityType.COPPER_GOLEM, new BlockPos(0, 2, 3));
        // A second golem on the field's other side. The seed count must still come out exact with
        // two workers.
        h.spawn(EntityType.COPPER_GOLEM, new BlockPos(6, 2, 1));

        h.succeedWhen(() -> {
            for (int x = 1; x <= 5; x++)
                for (int z = 1; z <= 5; z++)
                    h.assertBlockPresent(Blocks.WHEAT, x, 2, z);
            int seeds = count(h, new BlockPos(8, 2, 3), Items.WHEAT_SEEDS);
            // 30 seeds minus 25 cells sown leaves exactly 5. More means a cell was skipped, fewer
            // means seeds were lost.
            h.assertTrue(seeds == 5, "expected 5 seeds left in the chest, got " + seeds);
        });
    }

    /** Pumpkin/melon farms: sown stems never get a crop beside them, so growth continues. */
    public static void farmSowsPumpkinSeeds(GameTestHelper h) {
        BlockState farmland = Blocks.FARMLAND.defaultBlockState().setValue(FarmBlock.MOISTURE, FarmBlock.MAX_MOISTURE);
        for (int x = 0; x <= 8; x++)
            for (int z = 0; z <= 6; z++)
                h.setBlock(x, 1, z, x >= 1 && x <= 5 && z >= 1 && z <= 5 ? farmland : Blocks.STONE.defaultBlockState());

        h.setBlock(0, 2, 0, ModBlocks.BORDER_MARKER.get());
        h.setBlock(6, 2, 6, ModBlocks.BORDER_MARKER.get());
        h.setBlock(7, 2, 3, ModBlocks.FARM_CONTROLLER.get());
        h.setBlock(8, 2, 3, Blocks.CHEST);
        h.getBlockEntity(new BlockPos(8, 2, 3), ChestBlockEntity.class)
            .setItem(0, new ItemStack(Items.PUMPKIN_SEEDS, 30));

        h.spawn(EntityType.COPPER_GOLEM, new BlockPos(0, 2, 3));

        h.succeedWhen(() -> {
            int stems = 0;
            for (int x = 1; x <= 5; x++)
                for (int z = 1; z <= 5; z++)
                    if (h.getBlockState(new BlockPos(x, 2, z)).is(Blocks.PUMPKIN_STEM)) {
                        stems++;
                        // The point: no two stems side by side, which would block the fruit.
                        h.assertFalse(h.getBlockState(new BlockPos(x + 1, 2, z)).is(Blocks.PUMPKIN_STEM)
                                || h.getBlockState(new BlockPos(x, 2, z + 1)).is(Blocks.PUMPKIN_STEM),
                            "two stems side by side at " + x + "," + z);
                    }
            // This is only a lower bound. A 5x5 field with no two stems touching holds up to 13.
            h.assertTrue(stems >= 7, "expected at least 7 pumpkin stems, got " + stems);
            // Each sowing takes one seed, so stems == 30 - remaining.
            int seeds = count(h, new BlockPos(8, 2, 3), Items.PUMPKIN_SEEDS);
            // 30 seeds at the start. Every stem must match exactly one seed gone, e.g. 9 stems
            // leave 21 seeds.
            h.assertTrue(seeds == 30 - stems, "seeds lost: " + seeds + " left for " + stems + " stems");
        });
    }

    /** A mangrove tree stands on a root block: the root must stay, the wood must go. */
    public static void lumberFellsMangrove(GameTestHelper h) {
        // A lumber zone with one mangrove tree in it: a root block, five trunk logs and a leaf canopy.
        for (int x = 0; x <= 8; x++)
            for (int z = 0; z <= 8; z++)
                h.setBlock(x, 1, z, Blocks.MUD);
        h.setBlock(3, 2, 3, Blocks.MANGROVE_ROOTS);                      // the root block of the trunk
        for (int y = 3; y <= 7; y++)
            h.setBlock(3, y, 3, Blocks.MANGROVE_LOG);
        // DISTANCE 1 marks the leaves as next to wood, as if grown from the trunk.
        BlockState leaves = Blocks.MANGROVE_LEAVES.defaultBlockState().setValue(LeavesBlock.DISTANCE, 1);
        for (int dx = -2; dx <= 2; dx++)
            for (int dz = -2; dz <= 2; dz++)
                for (int y = 6; y <= 8; y++)
                    if (dx != 0 || dz != 0 || y > 7) h.setBlock(3 + dx, y, 3 + dz, leaves);

        h.setBlock(1, 2, 1, ModBlocks.BORDER_MARKER.get());
        h.setBlock(5, 2, 5, ModBlocks.BORDER_MARKER.get());
        h.setBlock(6, 2, 6, ModBlocks.LUMBER_CONTROLLER.get());
        h.setBlock(7, 2, 6, Blocks.CHEST);

        CopperGolem golem = h.spawn(EntityType.COPPER_GOLEM, new BlockPos(2, 2, 2));
        golem.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.IRON_AXE));

        h.succeedWhen(() -> {
            for (int y = 3; y <= 7; y++)
                h.assertBlockPresent(Blocks.AIR, 3, y, 3);              // the whole trunk fell
            // The root block sits below the lowest log and must not be felled with the trunk.
            h.assertBlockPresent(Blocks.MANGROVE_ROOTS, 3, 2, 3);       // and the root block stood
            int logs = count(h, new BlockPos(7, 2, 6), Items.MANGROVE_LOG);
            // There are five logs, from y 3 to y 7. The root block adds none.
            h.assertTrue(logs >= 5, "expected 5 mangrove logs in the chest, got " + logs);
        });
    }

    /** Cows must breed from wheat split across chest slots. */
    public static void barnBreedsSplitStacks(GameTestHelper h) {
        // A 5x5 pasture, fenced and bordered.
        for (int x = 0; x <= 8; x++)
            for (int z = 0; z <= 6; z++)
                h.setBlock(x, 1, z, Blocks.GRASS_BLOCK);
        // The fence ring at 0 and 6 encloses the markers at 1 and 5, so the cows cannot leave the
        // pasture.
        for (int i = 0; i <= 6; i++) {
            h.setBlock(i, 2, 0, Blocks.OAK_FENCE); h.setBlock(i, 2, 6, Blocks.OAK_FENCE);
            h.setBlock(0, 2, i, Blocks.OAK_FENCE); h.setBlock(6, 2, i, Blocks.OAK_FENCE);
        }
        h.setBlock(1, 2, 1, ModBlocks.BORDER_MARKER.get());
        h.setBlock(5, 2, 5, ModBlocks.BORDER_MARKER.get());
        h.setBlock(7, 2, 3, ModBlocks.BARN_CONTROLLER.get());
        h.setBlock(8, 2, 3, Blocks.CHEST);

        // Two wheat in two different slots: neither alone is a full breeding pair.
        var chest = h.getBlockEntity(new BlockPos(8, 2, 3), ChestBlockEntity.class);
        // Slots 0 and 13 are far apart, so the barn must collect wheat across slots, not from a
        // single stack.
        chest.setItem(0, new ItemStack(Items.WHEAT));
        chest.setItem(13, new ItemStack(Items.WHEAT));

        h.spawn(EntityType.COW, new BlockPos(2, 2, 3));
        h.spawn(EntityType.COW, new BlockPos(4, 2, 3));

        // The barn's worker golem, already holding a wheat.
        CopperGolem golem = h.spawn(EntityType.COPPER_GOLEM, new BlockPos(3, 2, 2));
        // Three wheat in all: two in the chest and one in the golem's hand.
        golem.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.WHEAT));

        h.succeedWhen(() -> {
            // Two cows were spawned, so a third one means a calf was born.
            h.assertTrue(h.getEntities(EntityType.COW).size() >= 3,
                "no calf yet: " + h.getEntities(EntityType.COW).size() + " cows");
            int wheat = count(h, new BlockPos(8, 2, 3), Items.WHEAT);
            // The chest must end empty, so the wheat in both slots has to be taken.
            h.assertTrue(wheat == 0, "expected both wheat to be eaten, " + wheat + " left");
        });
    }

    /** A golem holding a hoe still works the farm and sows melon stems apart. */
    public static void farmSowsMelonWithHoe(GameTestHelper h) {
        BlockState farmland = Blocks.FARMLAND.defaultBlockState().setValue(FarmBlock.MOISTURE, FarmBlock.MAX_MOISTURE);
        for (int x = 0; x <= 8; x++)
            for (int z = 0; z <= 6; z++)
                h.setBlock(x, 1, z, x >= 1 && x <= 5 && z >= 1 && z <= 5 ? farmland : Blocks.STONE.defaultBlockState());

        h.setBlock(0, 2, 0, ModBlocks.BORDER_MARKER.get());
        h.setBlock(6, 2, 6, ModBlocks.BORDER_MARKER.get());
        h.setBlock(7, 2, 3, ModBlocks.FARM_CONTROLLER.get());
        h.setBlock(8, 2, 3, Blocks.CHEST);
        h.getBlockEntity(new BlockPos(8, 2, 3), ChestBlockEntity.class)
            .setItem(0, new ItemStack(Items.MELON_SEEDS, 30));

        CopperGolem golem = h.spawn(EntityType.COPPER_GOLEM, new BlockPos(0, 2, 3));
        golem.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.IRON_HOE));

        h.succeedWhen(() -> {
            var be = h.getBlockEntity(new BlockPos(7, 2, 3), ZoneControllerBlockEntity.class);
            // Exactly one worker is registered, and holding a hoe must not leave it marked
            // NO_TOOL.
            h.assertTrue(be.workers().size() == 1
                    && be.workers().getFirst().status != Worker.Status.NO_TOOL,
                "the hoe golem is not working");
            int stems = 0;
            for (int x = 1; x <= 5; x++)
                for (int z = 1; z <= 5; z++)
                    if (h.getBlockState(new BlockPos(x, 2, z)).is(Blocks.MELON_STEM)) {
                        stems++;
                        h.assertFalse(h.getBlockState(new BlockPos(x + 1, 2, z)).is(Blocks.MELON_STEM)
                                || h.getBlockState(new BlockPos(x, 2, z + 1)).is(Blocks.MELON_STEM),
                            "two stems side by side at " + x + "," + z);
                    }
            h.assertTrue(stems >= 7, "expected at least 7 melon stems, got " + stems);
            int seeds = count(h, new BlockPos(8, 2, 3), Items.MELON_SEEDS);
            // Same seed accounting as the pumpkin test: 30 minus the stems sown must be what is
            // left.
            h.assertTrue(seeds == 30 - stems, "seeds lost: " + seeds + " left for " + stems + " stems");
        });
    }

    /**
     * Two bushes and a wall-mounted cocoa pod: the ripe bush is picked and set back to
     * age 1, the unripe one is left alone, and the cocoa is harvested for its beans and
     * replanted young against the same jungle log.
     */
    public static void farmBerriesAndCocoa(GameTestHelper h) {
        for (int x = 0; x <= 8; x++)
            for (int z = 0; z <= 6; z++)
                h.setBlock(x, 1, z, Blocks.GRASS_BLOCK);

        // The young bush lies first in the farm's sweep (row by row along z), so the farm has
        // passed it by the time the ripe one is picked.
        BlockPos ripeBush = new BlockPos(2, 2, 4), youngBush = new BlockPos(2, 2, 2);
        // Age 3 is the bush's top age. Picking must drop it to 1, not reset it to 0.
        h.setBlock(ripeBush, Blocks.SWEET_BERRY_BUSH.defaultBlockState().setValue(SweetBerryBushBlock.AGE, SweetBerryBushBlock.MAX_AGE));
        // A bush at age 2 must stay untouched, so only age 3 counts as ripe.
        h.setBlock(youngBush, Blocks.SWEET_BERRY_BUSH.defaultBlockState().setValue(SweetBerryBushBlock.AGE, 2));

        BlockPos cocoa = new BlockPos(4, 2, 3);
        // FACING names the side the pod hangs toward. SOUTH is +z, so the pod at z 3 clings to
        // this log at z 4. The replant check later needs that same facing.
        h.setBlock(4, 2, 4, Blocks.JUNGLE_LOG);                      // the log its pod hangs from
        h.setBlock(cocoa, Blocks.COCOA.defaultBlockState()
            .setValue(CocoaBlock.FACING, Direction.SOUTH).setValue(CocoaBlock.AGE, CocoaBlock.MAX_AGE));

        h.setBlock(1, 2, 1, ModBlocks.BORDER_MARKER.get());
        h.setBlock(5, 2, 5, ModBlocks.BORDER_MARKER.get());
        h.setBlock(7, 2, 3, ModBlocks.FARM_CONTROLLER.get());
        BlockPos chest = new BlockPos(8, 2, 3);
        h.setBlock(chest, Blocks.CHEST);

        h.spawn(EntityType.COPPER_GOLEM, new BlockPos(3, 2, 1));

        h.succeedWhen(() -> {
            h.assertTrue(count(h, chest, Items.SWEET_BERRIES) >= 1, "no sweet berries in the chest");
            h.assertTrue(count(h, chest, Items.COCOA_BEANS) >= 1, "no cocoa beans in the chest");
            BlockState bush = h.getBlockState(ripeBush);
            h.assertTrue(bush.is(Blocks.SWEET_BERRY_BUSH) && bush.getValue(SweetBerryBushBlock.AGE) == 1,
                "the picked bush is not back to age 1: " + bush);
            h.assertTrue(h.getBlockState(youngBush).getValue(SweetBerryBushBlock.AGE) == 2,
                "the unripe bush was touched");
            BlockState c = h.getBlockState(cocoa);
            h.assertTrue(c.is(Blocks.COCOA) && c.getValue(CocoaBlock.AGE) == 0
                    && c.getValue(CocoaBlock.FACING) == Direction.SOUTH,
                "the cocoa was not replanted young against the same log: " + c);
            h.assertBlockPresent(Blocks.JUNGLE_LOG, new BlockPos(4, 2, 4));   // and the log never moved
            // No dropped item may remain, so every picked berry and bean has to reach the chest.
            h.assertTrue(h.getEntities(EntityType.ITEM).isEmpty(), "items were left on the ground");
        });
    }

    /**
     * A block put into the farm crops tag is harvested when ripe and replanted, while a
     * young one of the same kind is left alone.
     */
    public static void farmCropsTag(GameTestHelper h) {
        var old = TestKit.setTag(h, BuiltInRegistries.BLOCK, ModTags.FARM_CROPS,
            List.of(BuiltInRegistries.BLOCK.wrapAsHolder(Blocks.TWISTING_VINES)));
        for (int x = 0; x <= 8; x++)
            for (int z = 0; z <= 6; z++)
                h.setBlock(x, 1, z, Blocks.STONE);

        // The young vine lies first in the farm's sweep, so the farm has passed it by the time the
        // ripe one is harvested.
        BlockPos ripe = new BlockPos(4, 2, 4), young = new BlockPos(2, 2, 2);
        // Age 25 counts as ripe here and age 10 as young. Only the ripe vine may be harvested.
        h.setBlock(ripe, Blocks.TWISTING_VINES.defaultBlockState().setValue(GrowingPlantHeadBlock.AGE, GrowingPlantHeadBlock.MAX_AGE));
        h.setBlock(young, Blocks.TWISTING_VINES.defaultBlockState().setValue(GrowingPlantHeadBlock.AGE, 10));

        h.setBlock(1, 2, 1, ModBlocks.BORDER_MARKER.get());
        h.setBlock(5, 2, 5, ModBlocks.BORDER_MARKER.get());
        h.setBlock(7, 2, 3, ModBlocks.FARM_CONTROLLER.get());
        BlockPos chest = new BlockPos(8, 2, 3);
        h.setBlock(chest, Blocks.CHEST);
        h.getBlockEntity(chest, ChestBlockEntity.class).setItem(0, new ItemStack(Items.TWISTING_VINES, 4));

        h.spawn(EntityType.COPPER_GOLEM, new BlockPos(3, 2, 1));

        // Wait for the replant, idle a while, then put the original tag back before the checks.
        h.startSequence()
            .thenWaitUntil(() -> {
                BlockState s = h.getBlockState(ripe);
                h.assertTrue(s.is(Blocks.TWISTING_VINES) && s.getValue(GrowingPlantHeadBlock.AGE) == 0,
                    "the ripe vine was not harvested and replanted: " + s);
            })
            .thenIdle(40)
            .thenExecute(() -> {
                // Put the original tag back before any assertion, so the tag is restored even when
                // a check below fails.
                TestKit.setTag(BuiltInRegistries.BLOCK, ModTags.FARM_CROPS, old);
                h.assertTrue(h.getBlockState(young).getValue(GrowingPlantHeadBlock.AGE) == 10,
                    "the young vine was touched");
                // The chest started with 4 vines, so any count above 4 means vines were created
                // rather than moved.
                h.assertTrue(count(h, chest, Items.TWISTING_VINES) <= 4, "vines appeared from nowhere");
            })
            .thenSucceed();
    }

    /** Saplings and fruit lying in a lumber zone are carried to the chest. */
    public static void lumberCollectsItems(GameTestHelper h) {
        TestKit.floorAndZone(h, ModBlocks.LUMBER_CONTROLLER.get());

        h.spawnItem(Items.OAK_SAPLING, new BlockPos(3, 2, 3));
        h.spawnItem(Items.APPLE, new BlockPos(3, 3, 2));
        h.spawnItem(Items.BIRCH_SAPLING, new BlockPos(0, 2, 3));

        h.succeedWhen(() -> {
            h.assertTrue(count(h, TestKit.CHEST, Items.OAK_SAPLING) == 1, "the oak sapling is not in the chest");
            h.assertTrue(count(h, TestKit.CHEST, Items.APPLE) == 1, "the apple is not in the chest");
            h.assertTrue(count(h, TestKit.CHEST, Items.BIRCH_SAPLING) == 1, "the sapling under the leaves' overhang is not in the chest");
            h.assertTrue(h.getEntities(EntityType.ITEM).isEmpty(), "items left on the ground");
        });
    }

    /**
     * A crimson fungus tree on nylium is felled: its stems go to the chest, one fungus
     * from the chest is replanted and the nether wart crown is left standing.
     */
    public static void lumberFellsNetherFungus(GameTestHelper h) {
        for (int x = 0; x <= 8; x++)
            for (int z = 0; z <= 8; z++)
                h.setBlock(x, 1, z, Blocks.CRIMSON_NYLIUM);
        for (int y = 2; y <= 6; y++)
            h.setBlock(3, y, 3, Blocks.CRIMSON_STEM);                    // a 5-stem tree
        // A 3x3 crown two high on the top of the trunk. At y 6 the middle cell is the top stem and
        // is skipped.
        for (int dx = -1; dx <= 1; dx++)                                 // and its nether wart crown
            for (int dz = -1; dz <= 1; dz++)
                for (int y = 6; y <= 7; y++)
                    if (dx != 0 || dz != 0 || y != 6)
                        h.setBlock(3 + dx, y, 3 + dz, Blocks.NETHER_WART_BLOCK);

        h.setBlock(1, 2, 1, ModBlocks.BORDER_MARKER.get());
        h.setBlock(5, 2, 5, ModBlocks.BORDER_MARKER.get());
        h.setBlock(6, 2, 6, ModBlocks.LUMBER_CONTROLLER.get());
        BlockPos chest = new BlockPos(7, 2, 6);
        h.setBlock(chest, Blocks.CHEST);
        h.getBlockEntity(chest, ChestBlockEntity.class).setItem(0, new ItemStack(Items.CRIMSON_FUNGUS, 2));

        CopperGolem golem = h.spawn(EntityType.COPPER_GOLEM, new BlockPos(2, 2, 2));
        golem.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.IRON_AXE));

        h.succeedWhen(() -> {
            // y 2 is the stump spot and is left out. The fungus may be replanted there.
            for (int y = 3; y <= 6; y++)
                h.assertBlockPresent(Blocks.AIR, 3, y, 3);               // the trunk above the stump fell
            int stems = count(h, chest, Items.CRIMSON_STEM);
            h.assertTrue(stems >= 5, "expected 5 crimson stems in the chest, got " + stems);
            // The fungus replanted, and the crown was left standing while the stems were taken.
            int planted = TestKit.countBlocks(h, Blocks.CRIMSON_FUNGUS, new BlockPos(0, 2, 0), new BlockPos(6, 2, 6));
            // Two fungi were in the chest, and exactly one must be planted while one stays.
            h.assertTrue(planted == 1, "expected one crimson fungus replanted, got " + planted);
            h.assertTrue(count(h, chest, Items.CRIMSON_FUNGUS) == 1, "expected one fungus used from the chest");
            // The crown's top centre stays, so only stem blocks count as wood.
            h.assertBlockPresent(Blocks.NETHER_WART_BLOCK, 3, 7, 3);     // crown left intact
        });
    }

    /** Cocoa hanging high up a jungle log is still harvested and replanted young. */
    public static void farmHighCocoa(GameTestHelper h) {
        for (int x = 0; x <= 8; x++)
            for (int z = 0; z <= 6; z++)
                h.setBlock(x, 1, z, Blocks.GRASS_BLOCK);
        // Logs run from y 2 to y 9. The pod at y 8 hangs six blocks above the floor it is reached
        // from.
        for (int y = 2; y <= 9; y++)
            h.setBlock(4, y, 4, Blocks.JUNGLE_LOG);          // a tall jungle log
        BlockPos cocoa = new BlockPos(4, 8, 3);
        h.setBlock(cocoa, Blocks.COCOA.defaultBlockState()
            .setValue(CocoaBlock.FACING, Direction.SOUTH).setValue(CocoaBlock.AGE, CocoaBlock.MAX_AGE));

        h.setBlock(1, 2, 1, ModBlocks.BORDER_MARKER.get());
        h.setBlock(5, 2, 5, ModBlocks.BORDER_MARKER.get());
        h.setBlock(7, 2, 3, ModBlocks.FARM_CONTROLLER.get());
        BlockPos chest = new BlockPos(8, 2, 3);
        h.setBlock(chest, Blocks.CHEST);

        h.spawn(EntityType.COPPER_GOLEM, new BlockPos(3, 2, 1));

        h.succeedWhen(() -> {
            h.assertTrue(count(h, chest, Items.COCOA_BEANS) >= 1, "the high cocoa was not harvested");
            BlockState c = h.getBlockState(cocoa);
            h.assertTrue(c.is(Blocks.COCOA) && c.getValue(CocoaBlock.AGE) == 0,
                "the high cocoa was not replanted young: " + c);
        });
    }

    /**
     * With saplings and sweet berries both in the farm seeds tag, only the berries are
     * sown on the farmland; the saplings stay in the chest.
     */
    public static void farmSeedsTagSkipsUnharvestable(GameTestHelper h) {
        TestKit.setTag(h, BuiltInRegistries.ITEM, ModTags.FARM_SEEDS, List.of(
            BuiltInRegistries.ITEM.wrapAsHolder(Items.OAK_SAPLING),
            BuiltInRegistries.ITEM.wrapAsHolder(Items.SWEET_BERRIES)));
        BlockState farmland = Blocks.FARMLAND.defaultBlockState().setValue(FarmBlock.MOISTURE, FarmBlock.MAX_MOISTURE);
        for (int x = 0; x <= 8; x++)
            for (int z = 0; z <= 6; z++)
                h.setBlock(x, 1, z, x >= 2 && x <= 4 && z >= 2 && z <= 4 ? farmland : Blocks.STONE.defaultBlockState());

        h.setBlock(1, 2, 1, ModBlocks.BORDER_MARKER.get());
        h.setBlock(5, 2, 5, ModBlocks.BORDER_MARKER.get());
        h.setBlock(7, 2, 3, ModBlocks.FARM_CONTROLLER.get());
        BlockPos chest = new BlockPos(8, 2, 3);
        h.setBlock(chest, Blocks.CHEST);
        h.getBlockEntity(chest, ChestBlockEntity.class).setItem(0, new ItemStack(Items.OAK_SAPLING, 4));
        h.getBlockEntity(chest, ChestBlockEntity.class).setItem(1, new ItemStack(Items.SWEET_BERRIES, 16));

        h.spawn(EntityType.COPPER_GOLEM, new BlockPos(1, 2, 3));

        h.succeedWhen(() -> {
            int bushes = TestKit.countBlocks(h, Blocks.SWEET_BERRY_BUSH, new BlockPos(2, 2, 2), new BlockPos(4, 2, 4));
            h.assertTrue(bushes == 9, "expected 9 sweet berry bushes, got " + bushes);
            h.assertTrue(TestKit.countBlocks(h, Blocks.OAK_SAPLING, new BlockPos(2, 2, 2), new BlockPos(4, 2, 4)) == 0,
                "a sapling was sown");
            // All 4 saplings stay in the chest, because they are never taken for sowing.
            h.assertTrue(count(h, chest, Items.OAK_SAPLING) == 4, "saplings left the chest");
            // 16 berries minus 9 bushes sown leaves 7.
            h.assertTrue(count(h, chest, Items.SWEET_BERRIES) == 7, "expected 7 berries left, got " + count(h, chest, Items.SWEET_BERRIES));
        });
    }

    /** With bone meal in the chest, the replanted fungus is grown with it. */
    public static void lumberBonemealsFungus(GameTestHelper h) {
        BlockPos chest = netherYard(h, new ItemStack(Items.CRIMSON_FUNGUS, 2));
        h.getBlockEntity(chest, ChestBlockEntity.class).setItem(1, new ItemStack(Items.BONE_MEAL, 32));
        h.succeedWhen(() -> {
            h.assertTrue(count(h, chest, Items.BONE_MEAL) < 32, "no bone meal used: stump "
                + h.getBlockState(new BlockPos(3, 2, 3)) + ", stems " + count(h, chest, Items.CRIMSON_STEM)
                + ", fungi " + count(h, chest, Items.CRIMSON_FUNGUS)
                + ", " + TestKit.describe(TestKit.zone(h, new BlockPos(6, 2, 6))));
            // The trunk from netherYard gives exactly 3 stems, so more than 3 in the chest, or any
            // stem standing in the zone, means the replanted fungus grew.
            h.assertTrue(count(h, chest, Items.CRIMSON_STEM) > 3
                || TestKit.countBlocks(h, Blocks.CRIMSON_STEM, new BlockPos(1, 2, 1), new BlockPos(5, 2, 5)) > 0,
                "the replanted fungus did not grow: " + h.getBlockState(new BlockPos(3, 2, 3)));
        });
    }

    /** With netherrack under the stump, the fungus is replanted elsewhere on the nylium. */
    public static void lumberFungusBesideNetherrack(GameTestHelper h) {
        BlockPos chest = netherYard(h, new ItemStack(Items.CRIMSON_FUNGUS, 2));
        // Netherrack replaces the nylium under the stump, so the fungus must be planted on nylium
        // elsewhere.
        h.setBlock(3, 1, 3, Blocks.NETHERRACK);
        h.succeedWhen(() -> {
            // The stump spot stays empty over netherrack.
            h.assertBlockPresent(Blocks.AIR, 3, 2, 3);
            int planted = TestKit.countBlocks(h, Blocks.CRIMSON_FUNGUS, new BlockPos(0, 2, 0), new BlockPos(6, 2, 6));
            h.assertTrue(planted == 1, "expected one crimson fungus beside the netherrack, got " + planted);
            h.assertTrue(count(h, chest, Items.CRIMSON_FUNGUS) == 1, "expected one fungus used from the chest");
        });
    }

    /** Warped fungus is never planted on crimson nylium. */
    public static void lumberSkipsWrongFungus(GameTestHelper h) {
        // A two-second fallback, so the warped fungus is offered for the stump within the idle
        // below.
        int old = SAConfig.LUMBER_FALLBACK_SECONDS.getAsInt();
        SAConfig.LUMBER_FALLBACK_SECONDS.set(2);
        TestKit.onFinish(h, () -> SAConfig.LUMBER_FALLBACK_SECONDS.set(old));
        BlockPos chest = netherYard(h, new ItemStack(Items.WARPED_FUNGUS, 2));
        h.startSequence()
            .thenWaitUntil(() -> h.assertTrue(count(h, chest, Items.CRIMSON_STEM) >= 3, "the stem was not felled"))
            .thenIdle(120)
            .thenExecute(() -> {
                h.assertBlockPresent(Blocks.AIR, 3, 2, 3);
                // Both warped fungi still in the chest means none was planted on the crimson
                // nylium.
                h.assertTrue(count(h, chest, Items.WARPED_FUNGUS) == 2, "a warped fungus was used on crimson nylium");
            })
            .thenSucceed();
    }

    /** A three-stem crimson trunk plus its crown, carpeted with nylium, under an axe-wielding golem. */
    private static BlockPos netherYard(GameTestHelper h, ItemStack inChest) {
        for (int x = 0; x <= 8; x++)
            for (int z = 0; z <= 8; z++)
                h.setBlock(x, 1, z, Blocks.CRIMSON_NYLIUM);
        for (int y = 2; y <= 4; y++)
            h.setBlock(3, y, 3, Blocks.CRIMSON_STEM);
        // Wart blocks sit on the four horizontal sides of the top stem at y 4, with nothing above
        // it.
        for (Direction d : Direction.Plane.HORIZONTAL)      // wart blocks around the top stem
            h.setBlock(new BlockPos(3, 4, 3).relative(d), Blocks.NETHER_WART_BLOCK);

        h.setBlock(1, 2, 1, ModBlocks.BORDER_MARKER.get());
        h.setBlock(5, 2, 5, ModBlocks.BORDER_MARKER.get());
        h.setBlock(6, 2, 6, ModBlocks.LUMBER_CONTROLLER.get());
        BlockPos chest = new BlockPos(7, 2, 6);
        h.setBlock(chest, Blocks.CHEST);
        h.getBlockEntity(chest, ChestBlockEntity.class).setItem(0, inChest);

        CopperGolem golem = h.spawn(EntityType.COPPER_GOLEM, new BlockPos(2, 2, 2));
        golem.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.IRON_AXE));
        // Returned so each test can add to the chest and count what is in it.
        return chest;
    }

    /** Total count of an item across all chest slots. */
    private static int count(GameTestHelper h, BlockPos chestPos, Item item) {
        ChestBlockEntity chest = h.getBlockEntity(chestPos, ChestBlockEntity.class);
        int n = 0;
        for (int i = 0; i < chest.getContainerSize(); i++) {
            ItemStack s = chest.getItem(i);
            // Stacks are summed over every slot, so split stacks count together, and a missing
            // item gives 0.
            if (s.is(item)) n += s.getCount();
        }
        return n;
    }

    /**
     * Holds only static tests and helpers and is never instantiated.
     */
    private MiscTests() {}
}
