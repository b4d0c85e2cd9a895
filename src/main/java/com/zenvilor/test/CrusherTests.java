/*
 * GameTest methods for the crusher zone: ores taken from the chest at CHEST are placed inside the
 * zone at y 2, broken with the worker's tool, and the drops are returned to that chest. The tests
 * stock the chest, spawn a copper golem with a pickaxe, then poll or step through a sequence with
 * the helpers count, oresInZone and orePost. Together they cover the drop bonus, Silk Touch being
 * ignored, drops going to the chest instead of the ground, resuming after a save and reload,
 * uncrushable blocks and the blacklist tag. blacklistTag changes a shared item tag and must
 * restore it with TestKit.setTag.
 */
package com.zenvilor.test;

import com.zenvilor.registry.ModBlocks;
import com.zenvilor.registry.ModTags;
import com.zenvilor.zone.ZoneControllerBlockEntity;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.util.ProblemReporter;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.golem.CopperGolem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.storage.TagValueInput;

public final class CrusherTests {

    /**
     * The chest that all helpers here read; only crusherPlacesAndBreaks places it by hand, the
     * others rely on TestKit.floorAndZone.
     */
    private static final BlockPos CHEST = new BlockPos(7, 2, 3);

    /** A plain iron pickaxe crushes iron ore with a bonus: more raw iron than ores. */
    public static void plainPickaxeBonus(GameTestHelper h) {
        TestKit.floorAndZone(h, ModBlocks.CRUSHER_CONTROLLER.get());
        TestKit.chest(h, CHEST).setItem(0, new ItemStack(Items.IRON_ORE, 20));
        CopperGolem golem = h.spawn(EntityType.COPPER_GOLEM, new BlockPos(2, 2, 2));
        golem.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.IRON_PICKAXE));

        h.succeedWhen(() -> {
            // Both checks are needed: the chest is empty and no ore is left standing in the zone
            // waiting to be broken.
            h.assertTrue(count(h, Items.IRON_ORE) == 0 && oresInZone(h) == 0, "ores left to crush");
            int raw = count(h, Items.RAW_IRON);
            // 20 ores need at least 22 raw iron, more than one per ore, to prove a bonus; 40 caps
            // it at two per ore on average.
            h.assertTrue(raw >= 22 && raw <= 40,
                    "expected 22 to 40 raw iron from 20 ores, got " + raw);
        });
    }

    /** Silk Touch must not bring the ores back: they are always crushed. */
    public static void ignoresSilkTouch(GameTestHelper h) {
        TestKit.floorAndZone(h, ModBlocks.CRUSHER_CONTROLLER.get());
        TestKit.chest(h, CHEST).setItem(0, new ItemStack(Items.IRON_ORE, 3));
        CopperGolem golem = h.spawn(EntityType.COPPER_GOLEM, new BlockPos(2, 2, 2));
        golem.setItemInHand(InteractionHand.MAIN_HAND,
                TestKit.enchanted(h, Items.DIAMOND_PICKAXE, Enchantments.SILK_TOUCH, 1));

        h.succeedWhen(() -> {
            // With Silk Touch an ore dropping itself would show up again as iron ore in the chest,
            // so zero ore plus at least 3 raw iron proves all 3 were crushed.
            h.assertTrue(count(h, Items.IRON_ORE) == 0 && oresInZone(h) == 0,
                    "the ores came back or were not crushed");
            h.assertTrue(count(h, Items.RAW_IRON) >= 3,
                    "expected raw iron, got " + count(h, Items.RAW_IRON));
        });
    }

    /** The crusher puts the chest's ores in its zone and breaks them: the drops end in the chest, not in the zone. */
    public static void crusherPlacesAndBreaks(GameTestHelper h) {
        // Builds the layout by hand: a 9 by 9 stone floor, markers at (1,2,1) and (5,2,5), and the
        // controller at (6,2,3).
        for (int x = 0; x <= 8; x++) {
            for (int z = 0; z <= 8; z++) {
                h.setBlock(x, 1, z, Blocks.STONE);
            }
        }
        h.setBlock(1, 2, 1, ModBlocks.BORDER_MARKER.get());
        h.setBlock(5, 2, 5, ModBlocks.BORDER_MARKER.get());
        h.setBlock(6, 2, 3, ModBlocks.CRUSHER_CONTROLLER.get());
        h.setBlock(CHEST, Blocks.CHEST);
        h.getBlockEntity(CHEST, ChestBlockEntity.class).setItem(0, new ItemStack(Items.IRON_ORE, 3));
        CopperGolem golem = h.spawn(EntityType.COPPER_GOLEM, new BlockPos(2, 2, 2));
        golem.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.IRON_PICKAXE));

        // succeedWhen polls the lambda until it passes, and seen latches once any ore is seen in
        // the zone, so the test cannot pass without an ore having actually been placed.
        AtomicBoolean seen = new AtomicBoolean();
        h.succeedWhen(() -> {
            int ores = oresInZone(h);
            if (ores > 0) {
                seen.set(true);
            }
            h.assertTrue(seen.get(), "no ore placed on a post yet");
            h.assertTrue(ores == 0, "an ore is still on a post");
            h.assertTrue(count(h, Items.IRON_ORE) == 0, "ores left in the chest");
            int raw = count(h, Items.RAW_IRON);
            h.assertTrue(raw >= 3, "expected 3 raw iron in the chest, got " + raw);
            // No item entities may be left anywhere: the drops must go straight into the chest.
            h.assertTrue(h.getEntities(EntityType.ITEM).isEmpty(), "items were dropped");
        });
    }

    /** Save/reload in the middle of the cycle: the placed ore is not lost, no new ore is taken without a pickaxe, and the placed one is crushed first. */
    public static void resumesPlacedOre(GameTestHelper h) {
        TestKit.floorAndZone(h, ModBlocks.CRUSHER_CONTROLLER.get());
        TestKit.chest(h, CHEST).setItem(0, new ItemStack(Items.IRON_ORE, 2));
        CopperGolem golem = h.spawn(EntityType.COPPER_GOLEM, new BlockPos(2, 2, 2));
        golem.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.IRON_PICKAXE));

        // A one-slot array lets the lambdas share the post found in the first step.
        BlockPos[] post = new BlockPos[1];
        h.startSequence().thenWaitUntil(() -> {
            post[0] = orePost(h);
            h.assertTrue(post[0] != null, "no ore placed yet");
        }).thenExecute(() -> {
            ZoneControllerBlockEntity be = TestKit.zone(h, TestKit.CONTROLLER);
            // Removing the tool before the save means the reload must happen with no pickaxe, so
            // no new ore can be taken.
            be.workers().getFirst().tool = ItemStack.EMPTY;
            RegistryAccess registries = h.getLevel().registryAccess();
            CompoundTag tag = be.saveCustomOnly(registries);
            // Saving and loading the same block entity's custom data simulates a reload of the
            // cycle in progress.
            be.loadCustomOnly(TagValueInput.create(ProblemReporter.DISCARDING, registries, tag));
        }).thenIdle(40).thenExecute(() -> {
            h.assertBlockPresent(Blocks.IRON_ORE, post[0]);
            // Of the 2 ores, 1 is on the post, so exactly 1 must still be in the chest.
            h.assertTrue(count(h, Items.IRON_ORE) == 1, "an ore was taken without a pickaxe");
            ZoneControllerBlockEntity be = TestKit.zone(h, TestKit.CONTROLLER);
            h.assertTrue(be.workers().size() == 1, "worker lost on reload");
            // Giving the pickaxe back lets the cycle continue from the reloaded state.
            be.workers().getFirst().tool = new ItemStack(Items.IRON_PICKAXE);
        }).thenWaitUntil(() -> h.assertBlockNotPresent(Blocks.IRON_ORE, post[0]))
                .thenExecute(() -> {
                    // The post's ore is gone while the chest still holds 1, so the placed ore was
                    // crushed before a new one was taken.
                    h.assertTrue(count(h, Items.IRON_ORE) == 1, "a new ore was taken before the placed one was crushed");
                    h.assertTrue(count(h, Items.RAW_IRON) >= 1, "the placed ore gave nothing");
                }).thenWaitUntil(() -> {
                    h.assertTrue(count(h, Items.IRON_ORE) == 0 && oresInZone(h) == 0,
                            "the second ore was not crushed");
                    h.assertTrue(count(h, Items.RAW_IRON) >= 2, "expected 2 raw iron");
                }).thenSucceed();
    }

    /** Ancient Debris is not crushed: it stays in the chest and the zone tells why. */
    public static void ancientDebrisUncrushable(GameTestHelper h) {
        TestKit.floorAndZone(h, ModBlocks.CRUSHER_CONTROLLER.get());
        TestKit.chest(h, CHEST).setItem(0, new ItemStack(Items.ANCIENT_DEBRIS, 2));
        CopperGolem golem = h.spawn(EntityType.COPPER_GOLEM, new BlockPos(2, 2, 2));
        golem.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.DIAMOND_PICKAXE));

        // Waits for the describe output to contain the uncrushable key, then allows 100 more ticks
        // for any debris to move.
        h.startSequence().thenWaitUntil(() ->
                h.assertTrue(TestKit.hasLine(TestKit.describe(TestKit.zone(h, TestKit.CONTROLLER)),
                        "message.simple_automation.crusher.uncrushable"), "ancient debris not marked uncrushable")
        ).thenIdle(100).thenExecute(() -> {
            h.assertTrue(count(h, Items.ANCIENT_DEBRIS) == 2,
                    "ancient debris lost: " + count(h, Items.ANCIENT_DEBRIS) + " left");
            h.assertTrue(TestKit.countBlocks(h, Blocks.ANCIENT_DEBRIS,
                    new BlockPos(1, 2, 1), new BlockPos(5, 2, 5)) == 0,
                    "ancient debris still placed in the zone");
            h.assertTrue(h.getEntities(EntityType.ITEM).isEmpty(), "items were dropped");
        }).thenSucceed();
    }

    /** The blacklist tag: those ores are never taken, the others still are. */
    public static void blacklistTag(GameTestHelper h) {
        // Replaces the blacklist tag with lapis ore only, keeping the old contents so they can be
        // restored.
        List<Holder<Item>> old = TestKit.setTag(h, BuiltInRegistries.ITEM,
                ModTags.CRUSHER_BLACKLIST, List.of(BuiltInRegistries.ITEM.wrapAsHolder(Items.LAPIS_ORE)));
        TestKit.floorAndZone(h, ModBlocks.CRUSHER_CONTROLLER.get());
        ChestBlockEntity chest = TestKit.chest(h, CHEST);
        chest.setItem(0, new ItemStack(Items.LAPIS_ORE, 2));
        chest.setItem(1, new ItemStack(Items.COAL_ORE, 2));
        // A raw iron block is not an ore and must stay in the chest as well.
        chest.setItem(2, new ItemStack(Items.RAW_IRON_BLOCK, 1));
        CopperGolem golem = h.spawn(EntityType.COPPER_GOLEM, new BlockPos(2, 2, 2));
        golem.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.IRON_PICKAXE));

        h.startSequence().thenWaitUntil(() -> {
            h.assertTrue(count(h, Items.COAL_ORE) == 0, "coal ore not crushed");
            h.assertTrue(count(h, Items.COAL) >= 2, "expected 2 coal");
        }).thenIdle(40).thenExecute(() -> {
            // The tag is restored before the asserts, so a failing assert does not leave the
            // changed tag in place for later tests.
            TestKit.setTag(BuiltInRegistries.ITEM, ModTags.CRUSHER_BLACKLIST, old);
            h.assertTrue(count(h, Items.LAPIS_ORE) == 2, "a blacklisted ore was taken");
            h.assertTrue(count(h, Items.RAW_IRON_BLOCK) == 1, "a raw iron block was taken");
            h.assertTrue(TestKit.countBlocks(h, Blocks.LAPIS_ORE,
                    new BlockPos(1, 2, 1), new BlockPos(5, 2, 5)) == 0, "lapis placed in the zone");
        }).thenSucceed();
    }

    /**
     * Scans the zone's layer at y 2, x then z from 1 to 5, and returns the first position holding
     * iron ore, or null when there is none.
     */
    private static BlockPos orePost(GameTestHelper h) {
        for (int x = 1; x <= 5; x++) {
            for (int z = 1; z <= 5; z++) {
                if (h.getBlockState(new BlockPos(x, 2, z)).is(Blocks.IRON_ORE)) {
                    return new BlockPos(x, 2, z);
                }
            }
        }
        return null;
    }

    /**
     * Counts iron ore blocks in the same 5 by 5 layer at y 2 that orePost scans.
     */
    private static int oresInZone(GameTestHelper h) {
        int n = 0;
        for (int x = 1; x <= 5; x++) {
            for (int z = 1; z <= 5; z++) {
                if (h.getBlockState(new BlockPos(x, 2, z)).is(Blocks.IRON_ORE)) {
                    n++;
                }
            }
        }
        return n;
    }

    /**
     * Adds up the counts of every stack of the item across all chest slots, so split stacks are
     * counted together.
     */
    private static int count(GameTestHelper h, Item item) {
        ChestBlockEntity chest = h.getBlockEntity(CHEST, ChestBlockEntity.class);
        int n = 0;
        for (int i = 0; i < chest.getContainerSize(); i++) {
            ItemStack s = chest.getItem(i);
            if (s.is(item)) {
                n += s.getCount();
            }
        }
        return n;
    }

    private CrusherTests() {
    }
}
