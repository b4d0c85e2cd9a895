/*
 * GameTest cases for the enchanter zone. Each builds a floor and zone around an enchanter
 * controller, usually surrounds the table at TABLE with shelves, fills the shared test chest with
 * an input item, lapis and xp crystals, and spawns a copper golem for the controller to recruit.
 * The tests then read the chest contents, the controller's workers, its xp tank and its described
 * status lines to check what was enchanted, what was paid and what was reported. Results are
 * checked either by succeedWhen polling or after fixed idle periods in a sequence.
 */
package com.zenvilor.test;

import com.zenvilor.registry.ModBlocks;
import com.zenvilor.registry.ModItems;
import com.zenvilor.zone.ZoneControllerBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.golem.CopperGolem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.ChestBlockEntity;

/** The Enchanter: enchant books and other plain items, and keep the change. */
public final class EnchanterTests {
    /**
     * Shared by tableWithShelves and noTableIsReported; the latter places the table here only
     * after checking the missing-table report.
     */
    private static final BlockPos TABLE = new BlockPos(3, 2, 3);

    /** A plain book is enchanted, the spent lapis and xp are gone, and change stays in the tank. */
    public static void enchantsBookAndKeepsChange(GameTestHelper h) {
        ZoneControllerBlockEntity be = TestKit.floorAndZone(h, ModBlocks.ENCHANTER_CONTROLLER.get());
        tableWithShelves(h);
        stock(h, new ItemStack(Items.BOOK), 3, 31);
        golem(h, new BlockPos(2, 2, 2));

        // succeedWhen reruns these checks until all hold at once, so the test passes only after
        // the book is done, all 3 lapis and 31 crystals are drawn, 4 xp is left in the tank, and
        // the tip line is shown.
        h.succeedWhen(() -> {
            h.assertTrue(be.workers().size() == 1, "golem not recruited");
            h.assertTrue(TestKit.count(h, TestKit.CHEST, Items.ENCHANTED_BOOK) == 1, "no enchanted book in the chest");
            h.assertTrue(TestKit.count(h, TestKit.CHEST, Items.BOOK) == 0, "the plain book is still there");
            h.assertTrue(TestKit.count(h, TestKit.CHEST, Items.LAPIS_LAZULI) == 0,
                    "lapis left: " + TestKit.count(h, TestKit.CHEST, Items.LAPIS_LAZULI));
            h.assertTrue(TestKit.count(h, TestKit.CHEST, ModItems.XP_CRYSTAL.get()) == 0, "crystals left");
            h.assertTrue(Math.abs(be.xp().stored() - 4.0) < 1e-6,
                    "expected 4 xp of change, got " + be.xp().stored());
            h.assertTrue(TestKit.hasLine(TestKit.describe(be), "message.simple_automation.enchanter.tip"),
                    "no warning line");
        });
    }

    /**
     * Only enchantable items without enchantments are enchanted: the already enchanted sword and the
     * stick are left alone, and the pickaxe is enchanted exactly once.
     */
    public static void enchantsOnlyPlainItems(GameTestHelper h) {
        ZoneControllerBlockEntity be = TestKit.floorAndZone(h, ModBlocks.ENCHANTER_CONTROLLER.get());
        tableWithShelves(h);
        ChestBlockEntity chest = TestKit.chest(h, TestKit.CHEST);
        // Three candidates: a sword that already carries one enchantment, a stick that cannot be
        // enchanted, and a plain pickaxe.
        chest.setItem(0, TestKit.enchanted(h, Items.DIAMOND_SWORD, Enchantments.SHARPNESS, 1));
        chest.setItem(1, new ItemStack(Items.STICK));
        chest.setItem(2, new ItemStack(Items.IRON_PICKAXE));
        chest.setItem(3, new ItemStack(Items.LAPIS_LAZULI, 6)); // enough for two rounds
        // 6 lapis and 62 crystals pay for two rounds of 3 lapis and 31 crystals each, so a second
        // enchant would not be blocked by price and would show in the counts.
        chest.setItem(4, new ItemStack(ModItems.XP_CRYSTAL.get(), 62));
        golem(h, new BlockPos(2, 2, 2));

        // The pickaxe is enchanted once, and nothing else is paid for afterwards.
        h.startSequence()
                .thenWaitUntil(() -> h.assertTrue(TestKit.count(h, TestKit.CHEST, Items.LAPIS_LAZULI) == 3,
                        "the pickaxe was not enchanted yet"))
                .thenIdle(200)
                .thenExecute(() -> {
                    // Runs once the lapis has dropped to 3 and 200 more ticks have passed. It
                    // scans every slot: the pickaxe must be enchanted, the sword must still have
                    // one enchantment, and the stick must stay plain.
                    int pickaxes = 0;
                    for (int i = 0; i < chest.getContainerSize(); i++) {
                        ItemStack s = chest.getItem(i);
                        if (s.is(Items.IRON_PICKAXE)) {
                            pickaxes++;
                            h.assertTrue(s.isEnchanted(), "the pickaxe is not enchanted");
                        }
                        if (s.is(Items.DIAMOND_SWORD)) {
                            h.assertTrue(s.get(DataComponents.ENCHANTMENTS).size() == 1,
                                    "the sword was enchanted again");
                        }
                        if (s.is(Items.STICK)) {
                            h.assertTrue(!s.isEnchanted(), "the stick is enchanted");
                        }
                    }
                    // Any count other than one means the pickaxe left the chest or was copied.
                    h.assertTrue(pickaxes == 1, "expected 1 pickaxe, got " + pickaxes);
                    h.assertTrue(TestKit.count(h, TestKit.CHEST, Items.LAPIS_LAZULI) == 3,
                            "more than one enchanting was paid");
                    int crystals = TestKit.count(h, TestKit.CHEST, ModItems.XP_CRYSTAL.get());
                    // 62 - 31 = 31, which is one round's crystals and no more.
                    h.assertTrue(crystals == 31, "expected 31 crystals left, got " + crystals);
                    h.assertTrue(be.workers().size() == 1, "worker lost");
                })
                .thenSucceed();
    }

    /** Without enough xp, nothing is spent — not even the lapis. */
    public static void notEnoughXpSpendsNothing(GameTestHelper h) {
        ZoneControllerBlockEntity be = TestKit.floorAndZone(h, ModBlocks.ENCHANTER_CONTROLLER.get());
        tableWithShelves(h);
        stock(h, new ItemStack(Items.BOOK), 3, 30); // one crystal fewer than in enchantsBookAndKeepsChange
        golem(h, new BlockPos(2, 2, 2));

        // No success condition is polled here. After 300 ticks, the book, 3 lapis and all 30
        // crystals must be untouched. That is one crystal fewer than the 31 that pays for a book
        // with 4 xp to spare.
        h.startSequence()
                .thenIdle(300) // plenty of ticks to make the mistake, if it were going to
                .thenExecute(() -> {
                    h.assertTrue(be.workers().size() == 1, "golem not recruited");
                    h.assertTrue(TestKit.count(h, TestKit.CHEST, Items.BOOK) == 1, "the book was taken");
                    h.assertTrue(TestKit.count(h, TestKit.CHEST, Items.ENCHANTED_BOOK) == 0, "a book was enchanted");
                    h.assertTrue(TestKit.count(h, TestKit.CHEST, Items.LAPIS_LAZULI) == 3, "lapis was spent");
                    h.assertTrue(TestKit.count(h, TestKit.CHEST, ModItems.XP_CRYSTAL.get()) == 30, "crystals were spent");
                })
                .thenSucceed();
    }

    /** No enchanting table in the room: the workman says so until one is placed. */
    public static void noTableIsReported(GameTestHelper h) {
        ZoneControllerBlockEntity be = TestKit.floorAndZone(h, ModBlocks.ENCHANTER_CONTROLLER.get());
        // No table.
        stock(h, new ItemStack(Items.BOOK), 3, 31);
        golem(h, new BlockPos(2, 2, 2));

        // The no_table line must show after 200 ticks without a table and be gone within 120 ticks
        // of placing one. The table is placed with no shelves around it.
        h.startSequence()
                .thenIdle(200)
                .thenExecute(() -> {
                    h.assertTrue(TestKit.hasLine(TestKit.describe(be), "message.simple_automation.enchanter.no_table"),
                            "no 'no table' line");
                    h.assertTrue(TestKit.count(h, TestKit.CHEST, Items.BOOK) == 1, "a book was used without a table");
                    h.setBlock(TABLE, Blocks.ENCHANTING_TABLE); // now there is one
                })
                .thenIdle(120)
                .thenExecute(() -> h.assertFalse(
                        TestKit.hasLine(TestKit.describe(be), "message.simple_automation.enchanter.no_table"),
                        "still no table line"))
                .thenSucceed();
    }

    /** A table with fifteen bookshelves around it. */
    private static void tableWithShelves(GameTestHelper h) {
        // Twelve shelves stand two blocks from the table at y = 2 with the corners left empty.
        // Three more at y = 3 over the x = 1 side make fifteen.
        h.setBlock(TABLE, Blocks.ENCHANTING_TABLE);
        // One ring at table height, plus three more shelves on top of the x = 1 side.
        int[][] ring = {{1, 2}, {1, 3}, {1, 4}, {5, 2}, {5, 3}, {5, 4},
                        {2, 1}, {3, 1}, {4, 1}, {2, 5}, {3, 5}, {4, 5}};
        for (int[] p : ring) {
            h.setBlock(p[0], 2, p[1], Blocks.BOOKSHELF);
        }
        for (int z = 2; z <= 4; z++) {
            h.setBlock(1, 3, z, Blocks.BOOKSHELF);
        }
    }

    private static void stock(
            GameTestHelper h, ItemStack input, int lapis, int crystals) {
        ChestBlockEntity chest = TestKit.chest(h, TestKit.CHEST);
        chest.setItem(0, input);
        chest.setItem(1, new ItemStack(Items.LAPIS_LAZULI, lapis));
        chest.setItem(2, new ItemStack(ModItems.XP_CRYSTAL.get(), crystals));
    }

    private static void golem(GameTestHelper h, BlockPos at) {
        // The golem holds a book in its main hand, and the tests expect the controller to recruit
        // it as its only worker.
        CopperGolem golem = h.spawn(EntityType.COPPER_GOLEM, at);
        golem.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.BOOK));
    }

    private EnchanterTests() {}
}
