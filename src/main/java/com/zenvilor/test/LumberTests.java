package com.zenvilor.test;

import com.zenvilor.SAConfig;
import com.zenvilor.registry.ModBlocks;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.golem.CopperGolem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.Bees;
import net.minecraft.world.item.component.BlockItemStateProperties;
import net.minecraft.world.level.block.BeehiveBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LeavesBlock;
import net.minecraft.world.level.block.entity.BeehiveBlockEntity;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public final class LumberTests {

    private LumberTests() {
    }

    /**
     * This spot lies outside the area spanned by the border markers placed in yard, which is x and
     * z 1 to 5.
     */
    private static final BlockPos CHEST = new BlockPos(7, 2, 6);

    private static ChestBlockEntity yard(GameTestHelper h, Block floor) {
        return yard(h, floor, new ItemStack(Items.IRON_AXE));
    }

    /** A floor, two border markers, a lumber controller, a chest and a copper golem holding {@code axe}. */
    private static ChestBlockEntity yard(GameTestHelper h, Block floor, ItemStack axe) {
        // The 9x9 floor at y 1 covers the marked area, the controller, the chest and the golem's
        // spawn.
        for (int x = 0; x <= 8; x++) {
            for (int z = 0; z <= 8; z++) {
                h.setBlock(x, 1, z, floor);
            }
        }
        h.setBlock(1, 2, 1, ModBlocks.BORDER_MARKER.get());
        h.setBlock(5, 2, 5, ModBlocks.BORDER_MARKER.get());
        h.setBlock(6, 2, 6, ModBlocks.LUMBER_CONTROLLER.get());
        h.setBlock(CHEST, Blocks.CHEST);
        CopperGolem golem = h.spawn(EntityType.COPPER_GOLEM, new BlockPos(1, 2, 4));
        golem.setItemInHand(InteractionHand.MAIN_HAND, axe);
        return h.getBlockEntity(CHEST, ChestBlockEntity.class);
    }

    /** A 2x2 trunk of {@code log} from y 2 to y 7. */
    private static void megaTrunk(GameTestHelper h, Block log) {
        for (int y = 2; y <= 7; y++) {
            for (int x = 3; x <= 4; x++) {
                for (int z = 3; z <= 4; z++) {
                    h.setBlock(x, y, z, log);
                }
            }
        }
        cap(h, 3, 8, 3);
    }

    private static void cap(GameTestHelper h, int x, int y, int z) {
        // The five blocks sit around the trunk top. For cap(3, 8, 3) they are (3,8,3), (4,8,3),
        // (3,8,4), (2,7,3) and (3,7,2).
        for (BlockPos p : new BlockPos[]{new BlockPos(x, y, z), new BlockPos(x + 1, y, z),
                new BlockPos(x, y, z + 1), new BlockPos(x - 1, y - 1, z),
                new BlockPos(x, y - 1, z - 1)}) {
            // Only air is filled, so a cap never replaces a log it overlaps.
            if (h.getBlockState(p).isAir()) {
                h.setBlock(p, Blocks.NETHER_WART_BLOCK);
            }
        }
    }

    /** A felled dark oak is replanted as a 2x2 of dark oak saplings, leaving the oak saplings in the chest. */
    public static void darkOakReplantedAsSquare(GameTestHelper h) {
        ChestBlockEntity chest = yard(h, Blocks.DIRT);
        // Oak saplings take the first slot, so the test fails if the controller uses the first
        // stack instead of the matching species.
        chest.setItem(0, new ItemStack(Items.OAK_SAPLING, 8));
        chest.setItem(1, new ItemStack(Items.DARK_OAK_SAPLING, 4));
        megaTrunk(h, Blocks.DARK_OAK_LOG);
        h.succeedWhen(() -> {
            for (int x = 3; x <= 4; x++) {
                for (int z = 3; z <= 4; z++) {
                    h.assertBlockPresent(Blocks.DARK_OAK_SAPLING, x, 2, z);
                }
            }
            h.assertTrue(TestKit.count(h, CHEST, Items.OAK_SAPLING) == 8,
                    "oak saplings were used for a dark oak");
        });
    }

    /** With only three dark oak saplings nothing is planted, and the controller says it needs saplings. */
    public static void darkOakWaitsForFour(GameTestHelper h) {
        // A two-second fallback, so the late path is also passed within the 400 ticks below.
        int old = SAConfig.LUMBER_FALLBACK_SECONDS.getAsInt();
        SAConfig.LUMBER_FALLBACK_SECONDS.set(2);
        TestKit.onFinish(h, () -> SAConfig.LUMBER_FALLBACK_SECONDS.set(old));
        ChestBlockEntity chest = yard(h, Blocks.DIRT);
        chest.setItem(1, new ItemStack(Items.DARK_OAK_SAPLING, 3));
        megaTrunk(h, Blocks.DARK_OAK_LOG);
        h.runAfterDelay(400, () -> {
            // Air at the trunk's top shows the tree was felled before the planting check.
            h.assertBlockPresent(Blocks.AIR, 3, 7, 3);
            int planted = TestKit.countBlocks(h, Blocks.DARK_OAK_SAPLING,
                    new BlockPos(3, 2, 3), new BlockPos(4, 2, 4));
            h.assertTrue(planted == 0, "expected nothing planted with 3 dark oak saplings, got " + planted);
            h.assertTrue(TestKit.count(h, CHEST, Items.DARK_OAK_SAPLING) == 3,
                    "dark oak saplings left the chest");
            h.assertTrue(TestKit.hasLine(TestKit.describe(TestKit.zone(h, new BlockPos(6, 2, 6))),
                    "message.simple_automation.lumber.needs_saplings"),
                    "the controller does not say it waits for saplings");
            h.succeed();
        });
    }

    /** With the fallback set to two seconds, a 2x2 spruce is replanted with a single sapling. */
    public static void spruceFallsBackToOne(GameTestHelper h) {
        // The old value is restored when the test ends, so later tests see the configured fallback
        // again.
        int old = SAConfig.LUMBER_FALLBACK_SECONDS.getAsInt();
        SAConfig.LUMBER_FALLBACK_SECONDS.set(2);
        TestKit.onFinish(h, () -> SAConfig.LUMBER_FALLBACK_SECONDS.set(old));

        ChestBlockEntity chest = yard(h, Blocks.DIRT);
        // A single sapling cannot fill a 2x2, so planting only happens once the two-second
        // fallback has passed.
        chest.setItem(0, new ItemStack(Items.SPRUCE_SAPLING, 1));
        megaTrunk(h, Blocks.SPRUCE_LOG);
        h.succeedWhen(() -> {
            h.assertBlockPresent(Blocks.SPRUCE_SAPLING, 3, 2, 3);
            int planted = TestKit.countBlocks(h, Blocks.SPRUCE_SAPLING,
                    new BlockPos(3, 2, 3), new BlockPos(4, 2, 4));
            h.assertTrue(planted == 1, "expected 1 spruce sapling, got " + planted);
        });
    }

    /** The leaves around an oak are cleared, giving sticks and the sapling that replants it. */
    public static void leavesGiveSaplings(GameTestHelper h) {
        yard(h, Blocks.DIRT);
        for (int y = 2; y <= 6; y++) {
            h.setBlock(3, y, 3, Blocks.OAK_LOG);
        }
        // Leaves around the upper trunk and above its top.
        BlockState leaves = Blocks.OAK_LEAVES.defaultBlockState().setValue(LeavesBlock.DISTANCE, 1);
        for (int dx = -3; dx <= 3; dx++) {
            for (int dz = -3; dz <= 3; dz++) {
                for (int y = 4; y <= 8; y++) {
                    // The trunk's own column is left out up to its top at y 6. Positions at y 7
                    // and 8 above it become leaves.
                    if (dx != 0 || dz != 0 || y > 6) {
                        h.setBlock(3 + dx, y, 3 + dz, leaves);
                    }
                }
            }
        }
        h.succeedWhen(() -> {
            h.assertBlockPresent(Blocks.OAK_SAPLING, 3, 2, 3);
            h.assertBlockPresent(Blocks.AIR, 3, 8, 3);
            // x 0 and z 0 lie outside the markers at 1, yet this corner leaf must be cleared too.
            h.assertBlockPresent(Blocks.AIR, 0, 6, 0);
            h.assertTrue(TestKit.count(h, CHEST, Items.STICK) > 0, "no sticks from the leaves");
        });
    }

    /** A mangrove is chopped above its roots, which stay, and one propagule is planted beside them. */
    public static void mangroveReplantedBesideRoots(GameTestHelper h) {
        ChestBlockEntity chest = yard(h, Blocks.MUD);
        chest.setItem(0, new ItemStack(Items.MANGROVE_PROPAGULE, 1));
        // The roots at y 2 carry the logs from y 3 upward and must survive the chop.
        h.setBlock(3, 2, 3, Blocks.MANGROVE_ROOTS);
        for (int y = 3; y <= 7; y++) {
            h.setBlock(3, y, 3, Blocks.MANGROVE_LOG);
        }
        cap(h, 3, 8, 3);
        h.succeedWhen(() -> {
            h.assertBlockPresent(Blocks.AIR, 3, 5, 3);
            h.assertBlockPresent(Blocks.MANGROVE_ROOTS, 3, 2, 3);
            // The search box covers the whole area at y 2 to 3, since the propagule goes beside
            // the roots rather than in the trunk's place.
            int planted = TestKit.countBlocks(h, Blocks.MANGROVE_PROPAGULE,
                    new BlockPos(0, 2, 0), new BlockPos(6, 3, 6));
            h.assertTrue(planted == 1, "expected 1 propagule planted next to the roots, got " + planted);
        });
    }

    /** A bee nest on the trunk reaches the chest with its bee and honey level kept. */
    public static void beeNestFallsWithTree(GameTestHelper h) {
        yard(h, Blocks.DIRT);
        for (int y = 2; y <= 6; y++) {
            h.setBlock(3, y, 3, Blocks.OAK_LOG);
        }
        cap(h, 3, 7, 3);
        // Honey level 3 and the one bee stored below are the data the nest item must still carry
        // once it reaches the chest.
        h.setBlock(4, 4, 3, Blocks.BEE_NEST.defaultBlockState()
                .setValue(BeehiveBlock.HONEY_LEVEL, 3));
        h.getBlockEntity(new BlockPos(4, 4, 3), BeehiveBlockEntity.class)
                .storeBee(BeehiveBlockEntity.Occupant.create(0));
        h.succeedWhen(() -> {
            h.assertBlockPresent(Blocks.AIR, 3, 4, 3);
            h.assertBlockPresent(Blocks.AIR, 4, 4, 3);
            ItemStack nest = ItemStack.EMPTY;
            ChestBlockEntity chest = TestKit.chest(h, CHEST);
            // Every slot is scanned, and if several hold a nest, the last one is the one checked.
            for (int i = 0; i < chest.getContainerSize(); i++) {
                if (chest.getItem(i).is(Items.BEE_NEST)) {
                    nest = chest.getItem(i);
                }
            }
            h.assertFalse(nest.isEmpty(), "the bee nest did not reach the chest");
            List<BeehiveBlockEntity.Occupant> bees = nest.getOrDefault(DataComponents.BEES, Bees.EMPTY).bees();
            h.assertTrue(bees.size() == 1, "expected the bee inside the nest, got " + bees.size());
            BlockItemStateProperties props = nest.getOrDefault(
                    DataComponents.BLOCK_STATE, BlockItemStateProperties.EMPTY);
            h.assertTrue(Integer.valueOf(3).equals(props.get(BeehiveBlock.HONEY_LEVEL)),
                    "honey level lost: " + props);
        });
    }

    /** An axe with one use left still brings the bee nest to the chest, but the trunk's base stays. */
    public static void beeNestWithBreakingAxe(GameTestHelper h) {
        ItemStack axe = new ItemStack(Items.IRON_AXE);
        axe.setDamageValue(axe.getMaxDamage() - 1); // one use left
        yard(h, Blocks.DIRT, axe);
        for (int y = 2; y <= 6; y++) {
            h.setBlock(3, y, 3, Blocks.OAK_LOG);
        }
        cap(h, 3, 7, 3);
        h.setBlock(4, 4, 3, Blocks.BEE_NEST);
        h.succeedWhen(() -> {
            h.assertBlockPresent(Blocks.AIR, 4, 4, 3);
            h.assertTrue(TestKit.count(h, CHEST, Items.BEE_NEST) == 1, "the bee nest did not reach the chest");
            // The broken axe never cut the base of the trunk.
            h.assertBlockPresent(Blocks.OAK_LOG, 3, 2, 3);
        });
    }

    /** A dark oak on the zone's edge is replanted with a single oak sapling, not a lone dark oak one. */
    public static void darkOakAtEdgeUsesOtherSapling(GameTestHelper h) {
        ChestBlockEntity chest = yard(h, Blocks.DIRT);
        chest.setItem(0, new ItemStack(Items.DARK_OAK_SAPLING, 4));
        chest.setItem(1, new ItemStack(Items.OAK_SAPLING, 4));
        for (int y = 2; y <= 7; y++) { // 2x2 trunk on the zone's edge
            // With x 5 to 6 the trunk straddles the marker at x 5, which is why a single oak
            // sapling is expected instead of a square.
            for (int x = 5; x <= 6; x++) {
                for (int z = 2; z <= 3; z++) {
                    h.setBlock(x, y, z, Blocks.DARK_OAK_LOG);
                }
            }
        }
        cap(h, 5, 8, 2);
        h.succeedWhen(() -> {
            h.assertBlockPresent(Blocks.AIR, 5, 4, 2); // the 2x2 fell
            int dark = TestKit.countBlocks(h, Blocks.DARK_OAK_SAPLING,
                    new BlockPos(0, 2, 0), new BlockPos(8, 2, 8));
            int oak = TestKit.countBlocks(h, Blocks.OAK_SAPLING,
                    new BlockPos(0, 2, 0), new BlockPos(8, 2, 8));
            h.assertTrue(dark == 0, "a lone dark oak sapling was planted");
            h.assertTrue(oak == 1, "expected 1 oak sapling, got " + oak);
        });
    }
}
