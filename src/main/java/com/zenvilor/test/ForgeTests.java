/*
 * Game tests that build a small forge zone (a controller, a chest and several cookers) and check
 * how its copper golems move items. Each test places blocks and items with the GameTestHelper,
 * spawns golems and then checks the results. Checks in onEachTick must hold on every tick. Checks
 * in succeedWhen are retried each tick until they all pass at once. The private count helper sums
 * one item across every slot of the chest.
 */
package com.zenvilor.test;

import com.zenvilor.registry.ModBlocks;
import com.zenvilor.zone.Worker;

import net.minecraft.core.BlockPos;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.golem.CopperGolem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.AbstractFurnaceBlockEntity;
import net.minecraft.world.level.block.entity.ChestBlockEntity;

/**
 * Game tests for the FORGE controller.
 *
 * <p>A forge owns cookers (furnaces, blast furnaces, smokers) and splits
 * its inputs between them.
 */
public final class ForgeTests {
    /**
     * Chest that holds the raw inputs and fuel, next to the controller at (6, 2, 3).
     */
    private static final BlockPos CHEST = new BlockPos(7, 2, 3);
    /**
     * Three furnace spots used by the first test, inside the markers at (1, 2, 1) and (5, 2, 5).
     */
    private static final BlockPos[] FURNACES = {
        new BlockPos(2, 2, 2), new BlockPos(4, 2, 2), new BlockPos(3, 2, 4)
    };

    /** Three plain furnaces: iron is split so every cooker works, fuel included. */
    public static void forgeSplitsBetweenFurnaces(GameTestHelper h) {
        // A 9 by 9 stone floor at y = 1 under everything placed at y = 2.
        for (int x = 0; x <= 8; x++)
            for (int z = 0; z <= 8; z++) h.setBlock(x, 1, z, Blocks.STONE);
        h.setBlock(1, 2, 1, ModBlocks.BORDER_MARKER.get());
        h.setBlock(5, 2, 5, ModBlocks.BORDER_MARKER.get());
        h.setBlock(6, 2, 3, ModBlocks.FORGE_CONTROLLER.get());
        h.setBlock(CHEST, Blocks.CHEST);
        for (BlockPos f : FURNACES) h.setBlock(f, Blocks.FURNACE);

        ChestBlockEntity chest = h.getBlockEntity(CHEST, ChestBlockEntity.class);
        chest.setItem(0, new ItemStack(Items.RAW_IRON, 24));
        chest.setItem(1, new ItemStack(Items.COAL, 6));

        // A single golem serves all three furnaces, so the split is decided by the controller, not
        // by who reaches a furnace first.
        h.spawn(EntityType.COPPER_GOLEM, new BlockPos(2, 2, 4));

        h.succeedWhen(() -> {
            // Rebuilt on every retry as "pos=inputCount item/fuelCount/outputCount; " per furnace,
            // so a failure message shows the furnaces checked so far.
            StringBuilder state = new StringBuilder();
            boolean all = true;
            for (BlockPos p : FURNACES) {
                AbstractFurnaceBlockEntity f = h.getBlockEntity(p, AbstractFurnaceBlockEntity.class);
                ItemStack in = f.getItem(0);
                state.append(p.toShortString()).append('=')
                    .append(in.getCount()).append(' ').append(in.getItem()).append('/')
                    .append(f.getItem(1).getCount()).append('/')
                    .append(f.getItem(2).getCount()).append("; ");
                // 24 raw iron over 3 furnaces gives a fair share of 8, so more than 8 in one input
                // slot means another furnace was short-changed.
                h.assertTrue(in.getCount() <= 8,
                    "a furnace got more than its share: " + state);
                // A furnace counts as served if raw iron is still in its input or ingots are
                // already in its output, since smelting can empty the input.
                all &= in.is(Items.RAW_IRON) || f.getItem(2).is(Items.IRON_INGOT);
            }
            h.assertTrue(all, "not every furnace received iron: " + state);
            // At most 3 of the 6 coal may have left the chest.
            int coal = count(h, CHEST, Items.COAL);
            // With 6 coal and three furnaces, at least 3 left means no more than one coal per
            // furnace.
            h.assertTrue(coal >= 3, "too much fuel taken, " + coal + " coal left: " + state);
        });
    }

    /**
     * Blast furnaces and smokers under the same controller: the smokers get
     * the beef, the blast furnaces the iron.
     */
    public static void blastAndSmokerShares(GameTestHelper h) {
        // Two blast furnaces and two smokers share one controller and the same chest.
        TestKit.floorAndZone(h, ModBlocks.FORGE_CONTROLLER.get());
        BlockPos[] blast = {new BlockPos(2, 2, 2), new BlockPos(4, 2, 2)};
        BlockPos[] smokers = {new BlockPos(2, 2, 4), new BlockPos(4, 2, 4)};
        for (BlockPos p : blast) h.setBlock(p, Blocks.BLAST_FURNACE);
        for (BlockPos p : smokers) h.setBlock(p, Blocks.SMOKER);

        ChestBlockEntity chest = TestKit.chest(h, CHEST);
        chest.setItem(0, new ItemStack(Items.RAW_IRON, 16));
        chest.setItem(1, new ItemStack(Items.BEEF, 16));
        chest.setItem(2, new ItemStack(Items.COAL, 10));

        // Two golems, one at the centre and one near the blast furnaces, so deliveries can
        // overlap.
        h.spawn(EntityType.COPPER_GOLEM, new BlockPos(3, 2, 3));
        h.spawn(EntityType.COPPER_GOLEM, new BlockPos(3, 2, 1));

        // A blast furnace that takes beef is broken no matter when it happens.
        h.onEachTick(() -> {
            for (BlockPos p : blast) {
                AbstractFurnaceBlockEntity f = h.getBlockEntity(p, AbstractFurnaceBlockEntity.class);
                h.assertFalse(f.getItem(0).is(Items.BEEF), "beef went into a blast furnace");
                // 16 raw iron over 2 blast furnaces is 8 each, and 16 beef over 2 smokers is also
                // 8 each.
                h.assertTrue(f.getItem(0).getCount() <= 8,
                    "a blast furnace got more than its share: " + f.getItem(0));
                // At most one coal in a fuel slot at any tick.
                h.assertTrue(f.getItem(1).getCount() <= 1,
                    "a blast furnace got more than one coal");
            }
            for (BlockPos p : smokers) {
                AbstractFurnaceBlockEntity f = h.getBlockEntity(p, AbstractFurnaceBlockEntity.class);
                h.assertFalse(f.getItem(0).is(Items.RAW_IRON), "iron went into a smoker");
                h.assertTrue(f.getItem(0).getCount() <= 8,
                    "a smoker got more than its share: " + f.getItem(0));
                h.assertTrue(f.getItem(1).getCount() <= 1,
                    "a smoker got more than one coal");
            }
        });

        // Passes only once all inputs have come back cooked: 16 ingots and 16 cooked beef.
        h.succeedWhen(() -> {
            h.assertTrue(TestKit.count(h, CHEST, Items.IRON_INGOT) == 16,
                "expected 16 iron ingots, got " + TestKit.count(h, CHEST, Items.IRON_INGOT));
            h.assertTrue(TestKit.count(h, CHEST, Items.COOKED_BEEF) == 16,
                "expected 16 steaks, got " + TestKit.count(h, CHEST, Items.COOKED_BEEF));
            int coal = TestKit.count(h, CHEST, Items.COAL);
            // Four cookers burning one coal each takes 4 of the 10 coal, leaving 6.
            h.assertTrue(coal == 6, "expected exactly 4 coal burnt, " + coal + " left");
        });
    }

    /**
     * An unlit furnace is skipped, only the lit one gets stoked, and the
     * unlit one's contents are not touched.
     */
    public static void shovelSkipsUnlit(GameTestHelper h) {
        // The lit furnace gets 64 raw gold and 8 coal, so it has work and fuel. The unlit one only
        // gets 8 raw iron and no fuel.
        TestKit.floorAndZone(h, ModBlocks.FORGE_CONTROLLER.get());
        BlockPos unlit = new BlockPos(2, 2, 2);
        BlockPos lit = new BlockPos(4, 2, 4);
        h.setBlock(unlit, Blocks.FURNACE);
        h.setBlock(lit, Blocks.FURNACE);
        h.getBlockEntity(unlit, AbstractFurnaceBlockEntity.class).setItem(0, new ItemStack(Items.RAW_IRON, 8));
        AbstractFurnaceBlockEntity cooking = h.getBlockEntity(lit, AbstractFurnaceBlockEntity.class);
        cooking.setItem(0, new ItemStack(Items.RAW_GOLD, 64));
        cooking.setItem(1, new ItemStack(Items.COAL, 8));

        CopperGolem golem = h.spawn(EntityType.COPPER_GOLEM, new BlockPos(3, 2, 3));
        // The main-hand shovel is the tool this test is named for.
        golem.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.NETHERITE_SHOVEL));

        // The same coordinates as the controller reports them.
        BlockPos unlitAbs = h.absolutePos(unlit);
        // A one-element array lets the tick lambda record a result, since captured locals must be
        // effectively final.
        final boolean[] stoked = {false};
        h.onEachTick(() -> {
            // Every tick, no worker may target the unlit furnace. Seeing one worker WORKING on a
            // task with workTotal of 100 or more marks the lit furnace as stoked.
            for (Worker w : TestKit.zone(h, TestKit.CONTROLLER).workers()) {
                h.assertFalse(w.task != null && w.task.target().equals(unlitAbs),
                    "the shovel golem went to the unlit furnace");
                if (w.status == Worker.Status.WORKING && w.task != null && w.workTotal >= 100) stoked[0] = true;
            }
        });

        // This is a fixed 300-tick check, not succeedWhen, because a test for something that must
        // not happen needs a full time window.
        h.runAfterDelay(300, () -> {
            h.assertTrue(stoked[0], "the lit furnace was never stoked");
            // The raw iron in the unlit furnace was not moved anywhere.
            h.assertTrue(h.getBlockEntity(unlit, AbstractFurnaceBlockEntity.class).getItem(0).getCount() == 8,
                "the unlit furnace changed");
            // Explicit success, because runAfterDelay does not end the test by itself.
            h.succeed();
        });
    }

    /**
     * Adds up the counts of every stack of the item in the chest. It returns 0 when no slot holds
     * it.
     */
    private static int count(GameTestHelper h, BlockPos chestPos, Item item) {
        ChestBlockEntity chest = h.getBlockEntity(chestPos, ChestBlockEntity.class);
        int n = 0;
        for (int i = 0; i < chest.getContainerSize(); i++) {
            ItemStack s = chest.getItem(i);
            if (s.is(item)) n += s.getCount();
        }
        return n;
    }

    /**
     * Holds only static test methods and is never instantiated.
     */
    private ForgeTests() {}
}
