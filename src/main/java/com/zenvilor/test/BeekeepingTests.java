/*
 * Game tests for hive harvesting in a farm zone: each builds the zone with TestKit.floorAndZone,
 * places hives filled to the maximum honey level through full, spawns a no-AI copper golem at
 * (3,2,3) holding one tool, and then checks the chest contents, hive honey levels and tool wear.
 * Shears must yield honeycombs and wear once per hive, a glass bottle must yield one honey bottle
 * per hive using bottles from the chest, and a hoe must leave hives alone while the job still
 * accepts both hive tools.
 */
package com.zenvilor.test;

import com.zenvilor.registry.ModBlocks;
import com.zenvilor.zone.Worker;
import com.zenvilor.zone.ZoneControllerBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.golem.CopperGolem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.BeehiveBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Game tests for hive work in a farm zone: copper golems harvest full hives
 * with shears or glass bottles, and other tools leave the hives alone.
 */
public final class BeekeepingTests {

    /** A hive in the farm and a nest high above it. */
    private static final BlockPos HIVE = new BlockPos(3, 2, 4);
    /**
     * The nest sits at y=9, seven blocks above the floor-level hive, so the test shows harvesting
     * is not limited to ground height.
     */
    private static final BlockPos HIGH_NEST = new BlockPos(2, 9, 2);

    private static BlockState full(Block hive) {
        // Sets the honey level to the maximum, the level the tests treat as ready to harvest.
        return hive.defaultBlockState().setValue(BeehiveBlock.HONEY_LEVEL, BeehiveBlock.MAX_HONEY_LEVELS);
    }

    private static void golem(GameTestHelper h, Item tool) {
        CopperGolem golem = h.spawn(EntityType.COPPER_GOLEM, new BlockPos(3, 2, 3));
        golem.setNoAi(true);
        golem.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(tool));
    }

    /** Shears turn both full hives, the high one too, into honeycombs and wear once per hive. */
    public static void shearsGiveHoneycombs(GameTestHelper h) {
        // floorAndZone returns the zone, which the lambdas below read directly.
        ZoneControllerBlockEntity be = TestKit.floorAndZone(h, ModBlocks.FARM_CONTROLLER.get());
        h.setBlock(HIVE, full(Blocks.BEEHIVE));
        h.setBlock(HIGH_NEST, full(Blocks.BEE_NEST));
        golem(h, Items.SHEARS);
        h.succeedWhen(() -> {
            h.assertTrue(be.workers().size() == 1, "golem not recruited");
            // Six honeycombs means three per hive across the two hives.
            h.assertTrue(TestKit.count(h, TestKit.CHEST, Items.HONEYCOMB) == 6,
                "honeycombs: " + TestKit.count(h, TestKit.CHEST, Items.HONEYCOMB));
            h.assertTrue(h.getBlockState(HIVE).getValue(BeehiveBlock.HONEY_LEVEL) == 0,
                "the hive is not reset");
            h.assertTrue(h.getBlockState(HIGH_NEST).getValue(BeehiveBlock.HONEY_LEVEL) == 0,
                "the high nest is not reset");
            // Both blocks must still be hives afterwards, so harvesting only emptied them.
            h.assertTrue(h.getBlockState(HIVE).is(Blocks.BEEHIVE)
                    && h.getBlockState(HIGH_NEST).is(Blocks.BEE_NEST),
                "a hive was broken");
            Worker w = be.workers().getFirst();
            // Damage 2 matches one use per hive.
            h.assertTrue(w.tool.getDamageValue() == 2,
                "shears wear: " + w.tool.getDamageValue());
            h.assertTrue(TestKit.count(h, TestKit.CHEST, Items.HONEY_BOTTLE) == 0,
                "honey bottles from shears");
        });
    }

    /** A glass bottle turns a full hive into one honey bottle and gives no honeycombs. */
    public static void bottleGivesHoneyBottle(GameTestHelper h) {
        ZoneControllerBlockEntity be = TestKit.floorAndZone(h, ModBlocks.FARM_CONTROLLER.get());
        // Three bottles in the chest are the supply; one full hive should consume exactly one of
        // them, leaving 2.
        TestKit.chest(h, TestKit.CHEST).setItem(0, new ItemStack(Items.GLASS_BOTTLE, 3));
        h.setBlock(HIVE, full(Blocks.BEEHIVE));
        golem(h, Items.GLASS_BOTTLE);
        h.succeedWhen(() -> {
            h.assertTrue(be.workers().size() == 1, "golem not recruited");
            h.assertTrue(TestKit.count(h, TestKit.CHEST, Items.HONEY_BOTTLE) == 1,
                "honey bottles: " + TestKit.count(h, TestKit.CHEST, Items.HONEY_BOTTLE));
            h.assertTrue(TestKit.count(h, TestKit.CHEST, Items.GLASS_BOTTLE) == 2,
                "empty bottles left: " + TestKit.count(h, TestKit.CHEST, Items.GLASS_BOTTLE));
            h.assertTrue(TestKit.count(h, TestKit.CHEST, Items.HONEYCOMB) == 0,
                "honeycombs from a bottle");
            h.assertTrue(h.getBlockState(HIVE).getValue(BeehiveBlock.HONEY_LEVEL) == 0,
                "the hive is not reset");
        });
    }

    /**
     * A hoe golem leaves a full hive alone, while the farm job still accepts
     * shears and bottles.
     */
    public static void hoeIgnoresHives(GameTestHelper h) {
        ZoneControllerBlockEntity be = TestKit.floorAndZone(h, ModBlocks.FARM_CONTROLLER.get());
        h.setBlock(HIVE, full(Blocks.BEEHIVE));
        golem(h, Items.IRON_HOE);
        // After recruitment, 120 idle ticks give the hoe golem time to act before the honey level
        // is checked.
        h.startSequence()
            .thenWaitUntil(() -> h.assertTrue(be.workers().size() == 1, "golem not recruited"))
            .thenIdle(120)
            .thenExecute(() -> {
                h.assertTrue(h.getBlockState(HIVE).getValue(BeehiveBlock.HONEY_LEVEL) == BeehiveBlock.MAX_HONEY_LEVELS,
                    "a hoe golem emptied the hive");
                // Both hive tools are still accepted.
                h.assertTrue(be.job().acceptsTool(be, new ItemStack(Items.SHEARS)),
                    "shears refused");
                h.assertTrue(be.job().acceptsTool(be, new ItemStack(Items.GLASS_BOTTLE)),
                    "a bottle is refused");
                // The farm job refuses a stick, while the barn test expects a stick to be accepted
                // in an empty barn.
                h.assertFalse(be.job().acceptsTool(be, new ItemStack(Items.STICK)),
                    "a stick is accepted");
            })
            .thenSucceed();
    }

    private BeekeepingTests() {}
}
