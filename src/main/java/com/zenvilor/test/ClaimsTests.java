/*
 * GameTest methods that check zone workers honour protection hooks. Most tests add the whole test
 * area to one of the shared TestClaims deny lists through deny, build a zone with a copper golem,
 * and after a fixed wait assert that nothing was touched and no item or durability was spent. They
 * then lift the denial mid-sequence and check either that the work resumes or that a refused
 * target is not retried at once. The rules test calls the Claims predicates directly. Because the
 * deny lists and PLACED are static and shared, every test removes its box early and again when it
 * finishes.
 */
package com.zenvilor.test;

import com.zenvilor.registry.ModBlocks;
import com.zenvilor.zone.Claims;
import com.zenvilor.zone.ZoneControllerBlockEntity;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.cow.Cow;
import net.minecraft.world.entity.animal.golem.CopperGolem;
import net.minecraft.world.entity.animal.sheep.Sheep;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CropBlock;
import net.minecraft.world.level.block.FarmBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

import org.jspecify.annotations.Nullable;

/** Respecting protections: never touch, never waste effort or durability. */
public final class ClaimsTests {

    /** A sheep in a denied zone is never sheared: no wool, no wear on the shears. */
    public static void shearDenied(GameTestHelper h) {
        // The denied box is the full test bounds, so every block and entity the golem could reach
        // is covered.
        AABB box = deny(h, TestClaims.DENY_INTERACT);
        TestKit.floorAndZone(h, ModBlocks.BARN_CONTROLLER.get());
        Sheep sheep = h.spawn(EntityType.SHEEP, new BlockPos(3, 2, 4));
        // With AI off the sheep stays inside the zone for the whole test.
        sheep.setNoAi(true);
        golem(h, new BlockPos(2, 2, 2), Items.SHEARS);

        h.startSequence().thenIdle(150).thenExecute(() -> {
            h.assertFalse(sheep.isSheared(), "a protected sheep was sheared");
            h.assertTrue(TestKit.count(h, TestKit.CHEST, Items.WHITE_WOOL) == 0,
                    "wool reached the chest");
            // Recruitment is checked so that "not sheared" means the golem refused the sheep, not
            // that no worker existed.
            h.assertTrue(TestKit.zone(h, TestKit.CONTROLLER).workers().size() == 1,
                    "golem not recruited");
            h.assertTrue(TestKit.zone(h, TestKit.CONTROLLER).workers().getFirst()
                    .tool.getDamageValue() == 0, "the shears wore on a refused sheep");
            // Lifting the denial here starts the 100-tick window in which the refused sheep must
            // still be left alone.
            TestClaims.DENY_INTERACT.remove(box);
        }).thenIdle(100).thenExecute(() -> {
            h.assertFalse(sheep.isSheared(), "the refused sheep was retried right away");
        }).thenSucceed();
    }

    /** Animals in a denied zone are not bred and no food is burned. */
    public static void barnBreedDenied(GameTestHelper h) {
        AABB box = deny(h, TestClaims.DENY_INTERACT);
        AnimalTests.fencedBarn(h);
        BlockPos chest = new BlockPos(8, 2, 3);
        // Eight wheat in slot 0 gives an exact count to compare against, so any feeding attempt
        // shows up as fewer than 8.
        TestKit.chest(h, chest).setItem(0, new ItemStack(Items.WHEAT, 8));
        Cow a = h.spawn(EntityType.COW, new BlockPos(2, 2, 3));
        Cow b = h.spawn(EntityType.COW, new BlockPos(4, 2, 3));
        golem(h, new BlockPos(3, 2, 2), Items.WHEAT);

        h.startSequence().thenIdle(200).thenExecute(() -> {
            h.assertFalse(a.isInLove() || b.isInLove(), "a protected cow fell in love");
            // Two cows spawned, so a third entity means a calf.
            h.assertTrue(h.getEntities(EntityType.COW).size() == 2, "a calf was born in a protected zone");
            h.assertTrue(TestKit.count(h, chest, Items.WHEAT) == 8, "food was taken for refused animals");
            TestClaims.DENY_INTERACT.remove(box);
        }).thenIdle(100).thenExecute(() -> {
            // Even after the denial is lifted, the cows must stay un-bred and the wheat untouched
            // for 100 ticks.
            h.assertTrue(h.getEntities(EntityType.COW).size() == 2 && !a.isInLove() && !b.isInLove(),
                    "the refused cows were retried right away");
            h.assertTrue(TestKit.count(h, chest, Items.WHEAT) == 8, "food was taken for refused animals");
        }).thenSucceed();
    }

    /** Quarry digs nothing in a denied zone, and not as cobblestone either. */
    public static void quarryBreakDenied(GameTestHelper h) {
        AABB box = deny(h, TestClaims.DENY_BREAK);
        TestKit.floorAndZone(h, ModBlocks.QUARRY_CONTROLLER.get());
        golem(h, new BlockPos(3, 2, 3), Items.IRON_PICKAXE);

        h.startSequence().thenIdle(200).thenExecute(() -> {
            // stoneInLayer covers the 5 by 5 floor under the zone, so 25 means no floor block was
            // dug.
            h.assertTrue(stoneInLayer(h) == 25, "a protected block was broken: "
                    + stoneInLayer(h) + " stone left");
            h.assertTrue(TestKit.count(h, TestKit.CHEST, Items.COBBLESTONE) == 0,
                    "cobblestone reached the chest");
            h.assertTrue(TestKit.zone(h, TestKit.CONTROLLER).workers().getFirst()
                    .tool.getDamageValue() == 0, "the pickaxe wore on refused blocks");
            // Once the box is gone, the sequence waits for all 25 stones to be dug, proving the
            // earlier refusal came from the protection.
            TestClaims.DENY_BREAK.remove(box);
        }).thenWaitUntil(() -> h.assertTrue(stoneInLayer(h) == 0,
                "the layer was not dug once allowed: " + stoneInLayer(h) + " stone left")).thenSucceed();
    }

    /** The crusher places no ore where a protection refuses it, and the ore stays in the chest. */
    public static void crusherPlaceDenied(GameTestHelper h) {
        AABB box = deny(h, TestClaims.DENY_PLACE);
        TestKit.floorAndZone(h, ModBlocks.CRUSHER_CONTROLLER.get());
        TestKit.chest(h, TestKit.CHEST).setItem(0, new ItemStack(Items.IRON_ORE, 2));
        golem(h, new BlockPos(3, 2, 3), Items.IRON_PICKAXE);

        // PLACED holds the block state the protection was asked about, keyed by box; waiting for
        // that key makes sure the check actually ran before anything else is asserted.
        h.startSequence().thenWaitUntil(() ->
                h.assertTrue(TestClaims.PLACED.containsKey(box), "the protection was never asked")
        ).thenIdle(20).thenExecute(() -> {
            h.assertTrue(TestClaims.PLACED.get(box).is(Blocks.IRON_ORE),
                    "the protection was asked about " + TestClaims.PLACED.get(box));
            // The zone interior at y 2 runs from one marker at (1,2,1) to the other at (5,2,5).
            h.assertTrue(TestKit.countBlocks(h, Blocks.IRON_ORE,
                    new BlockPos(1, 2, 1), new BlockPos(5, 2, 5)) == 0,
                    "an ore was placed in a protected zone");
            // Both ores must still be in the chest: a refused placement may not consume the ore.
            h.assertTrue(TestKit.count(h, TestKit.CHEST, Items.IRON_ORE) == 2,
                    "an ore left the chest");
            h.assertTrue(TestKit.hasLine(TestKit.describe(TestKit.zone(h, TestKit.CONTROLLER)),
                    "message.simple_automation.crusher.denied"), "no 'denied' line");
            TestClaims.DENY_PLACE.remove(box);
            // Clearing the PLACED entry keeps a later test from reading this one's recorded state.
            TestClaims.PLACED.remove(box);
        }).thenWaitUntil(() -> {
            h.assertTrue(TestKit.count(h, TestKit.CHEST, Items.IRON_ORE) == 0,
                    "ores not crushed once allowed");
            // At least two raw iron, one or more per ore, shows both ores were crushed once
            // placing was allowed.
            h.assertTrue(TestKit.count(h, TestKit.CHEST, Items.RAW_IRON) >= 2, "expected 2 raw iron");
        }).thenSucceed();
    }

    /** The farm sows nothing where the player may not build... */
    public static void farmSowDenied(GameTestHelper h) {
        // Only placing is denied, so harvesting, which breaks blocks, stays allowed.
        AABB box = deny(h, TestClaims.DENY_PLACE);

        BlockState farm =
                Blocks.FARMLAND.defaultBlockState()
                        .setValue(FarmBlock.MOISTURE, FarmBlock.MAX_MOISTURE);
        // A 9 by 9 floor whose centre 3 by 3, x and z from 2 to 4, is moist farmland; that gives
        // the 9 cells counted at the end.
        for (int x = 0; x <= 8; x++) {
            for (int z = 0; z <= 8; z++) {
                h.setBlock(x, 1, z, x >= 2 && x <= 4 && z >= 2 && z <= 4
                        ? farm : Blocks.STONE.defaultBlockState());
            }
        }
        h.setBlock(1, 2, 1, ModBlocks.BORDER_MARKER.get());
        h.setBlock(5, 2, 5, ModBlocks.BORDER_MARKER.get());
        h.setBlock(TestKit.CONTROLLER, ModBlocks.FARM_CONTROLLER.get());
        h.setBlock(TestKit.CHEST, Blocks.CHEST);
        TestKit.chest(h, TestKit.CHEST).setItem(0, new ItemStack(Items.WHEAT_SEEDS, 16));
        BlockPos ripe = new BlockPos(3, 2, 3);
        h.setBlock(ripe, Blocks.WHEAT.defaultBlockState()
                .setValue(CropBlock.AGE, CropBlock.MAX_AGE));
        // A null tool leaves the golem's hand empty.
        golem(h, new BlockPos(1, 2, 3), null);

        // ...but it still harvests what it is allowed to touch.
        h.startSequence().thenWaitUntil(() ->
                h.assertTrue(TestKit.count(h, TestKit.CHEST, Items.WHEAT) >= 1,
                        "the ripe wheat was not harvested")
        ).thenIdle(100).thenExecute(() -> {
            // The harvested cell at (3,2,3) must not have been replanted either, so the whole 3 by
            // 3 must hold no wheat.
            h.assertTrue(TestKit.countBlocks(h, Blocks.WHEAT,
                    new BlockPos(2, 2, 2), new BlockPos(4, 2, 4)) == 0,
                    "a crop was planted in a protected zone");
            // The harvest may have added seeds, so the check is at least 16, the amount put in.
            h.assertTrue(TestKit.count(h, TestKit.CHEST, Items.WHEAT_SEEDS) >= 16,
                    "seeds were lost: " + TestKit.count(h, TestKit.CHEST, Items.WHEAT_SEEDS));
            TestClaims.DENY_PLACE.remove(box);
            TestClaims.PLACED.remove(box);
        }).thenWaitUntil(() -> h.assertTrue(TestKit.countBlocks(h, Blocks.WHEAT,
                new BlockPos(2, 2, 2), new BlockPos(4, 2, 4)) == 9,
                "not sown once allowed: " + TestKit.countBlocks(h, Blocks.WHEAT,
                new BlockPos(2, 2, 2), new BlockPos(4, 2, 4)) + " of 9")).thenSucceed();
    }

    /** All rules at once, against the unit predicates. */
    public static void rules(GameTestHelper h) {
        TestKit.floorAndZone(h, ModBlocks.BARN_CONTROLLER.get());
        Cow cow = h.spawn(EntityType.COW, new BlockPos(3, 2, 3));
        cow.setNoAi(true);

        // The predicates need the zone's bounds, so the asserts wait until the controller has
        // found its zone.
        h.startSequence().thenWaitUntil(() ->
                h.assertTrue(TestKit.zone(h, TestKit.CONTROLLER).bounds() != null, "zone not found")
        ).thenExecute(() -> {
            ZoneControllerBlockEntity be = TestKit.zone(h, TestKit.CONTROLLER);
            BlockState cobble = Blocks.COBBLESTONE.defaultBlockState();

            // (1,2,1) holds a border marker.
            h.assertFalse(Claims.canPlace(be, h.absolutePos(new BlockPos(1, 2, 1)), cobble),
                    "placing on a marker was allowed");
            h.assertFalse(Claims.canPlace(be, h.absolutePos(new BlockPos(6, 2, 4)), cobble),
                    "placing next to the controller was allowed");
            // (3,3,2) sits one block above the floor inside the zone, with nothing on it.
            BlockPos free = h.absolutePos(new BlockPos(3, 3, 2));
            h.assertTrue(Claims.canPlace(be, free, cobble), "placing on a free spot was refused");
            h.assertTrue(Claims.canInteract(be, cow), "interacting with a cow was refused");

            // Checking a placement must not change the world.
            h.assertTrue(h.getBlockState(new BlockPos(3, 3, 2)).isAir(), "canPlace changed the world");

            // Both denials are added only after the checks above, which expect placing and
            // interacting to be allowed.
            AABB placeBox = deny(h, TestClaims.DENY_PLACE);
            AABB interactBox = deny(h, TestClaims.DENY_INTERACT);
            try {
                // A sapling instead of cobblestone checks that the protection is given the state
                // being placed.
                h.assertFalse(Claims.canPlace(be, free, Blocks.OAK_SAPLING.defaultBlockState()),
                        "a protection could not refuse a placement");
                h.assertTrue(TestClaims.PLACED.get(placeBox) != null
                                && TestClaims.PLACED.get(placeBox).is(Blocks.OAK_SAPLING),
                        "the protection saw " + TestClaims.PLACED.get(placeBox)
                                + " instead of the sapling");
                h.assertFalse(Claims.canInteract(be, cow), "a protection could not refuse an interaction");
            } finally {
                // The protection lists are shared: clean up even when an assert fails.
                TestClaims.DENY_PLACE.remove(placeBox);
                TestClaims.DENY_INTERACT.remove(interactBox);
                TestClaims.PLACED.remove(placeBox);
            }

            // After the checks, the fake player's main hand must be empty again.
            h.assertTrue(be.fakePlayer().getMainHandItem().isEmpty(), "the fake player kept an item in hand");
        }).thenSucceed();
    }

    /**
     * Adds the test bounds to the given deny list and returns that box so a step can lift the
     * denial early. The onFinish cleanup removes it again whatever way the test ends; removing a
     * box that is already gone only returns false.
     */
    private static AABB deny(GameTestHelper h, List<AABB> list) {
        AABB box = h.getBounds();
        list.add(box);
        TestKit.onFinish(h, () -> {
            list.remove(box);
            TestClaims.PLACED.remove(box);
        });
        return box;
    }

    /**
     * Counts stone in the 5 by 5 floor layer at y 1 under the zone interior: 25 when nothing has
     * been dug.
     */
    private static int stoneInLayer(GameTestHelper h) {
        return TestKit.countBlocks(h, Blocks.STONE, new BlockPos(1, 1, 1), new BlockPos(5, 1, 5));
    }

    /**
     * Spawns a copper golem with AI turned off, holding the given tool, or nothing when tool is
     * null.
     */
    private static CopperGolem golem(GameTestHelper h, BlockPos pos, @Nullable Item tool) {
        CopperGolem golem = h.spawn(EntityType.COPPER_GOLEM, pos);
        golem.setNoAi(true);
        if (tool != null) {
            golem.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(tool));
        }
        return golem;
    }

    private ClaimsTests() {
    }
}
