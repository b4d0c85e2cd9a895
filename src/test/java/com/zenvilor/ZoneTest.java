/*
 * Tests zones built around a controller at Scene.CONTROLLER. Named game tests run through Scene.
 * The direct tests use placeZone to lay marker ground and have a Scene.Player place a controller
 * item, then tick the level, right-click the controller and search the player's chat for report
 * lines. Other tests check that the placer owns the controller, that mining it drops it, how XP
 * crystals pay out, and that a quarry keeps its work when a marker is removed and put back.
 */
package com.zenvilor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zenvilor.registry.ModBlocks;
import com.zenvilor.registry.ModItems;
import com.zenvilor.zone.ZoneControllerBlockEntity;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

import org.junit.jupiter.api.Test;

/** Zones: controller, markers, workers, report, XP bank and claims. */
class ZoneTest {

    /**
     * The position where placeController puts the controller and where every right-click in these
     * tests is aimed.
     */
    private static final BlockPos CONTROLLER = Scene.CONTROLLER;

    @Test
    void zoneGameTestsPass() {
        // Each name selects a registered game test, and the call fails this JUnit test if any of
        // them fails.
        Scene.assertGameTestsPass("lightning_deoxidizes_workers", "recruit_after_controller_replaced",
                "recruit_skips_old_golem", "recruit_fresh_and_orphan", "recruit_freed_needs_lead",
                "release_by_hand_needs_lead", "recruit_old_golem_through_portal",
                "idle_returns_to_controller", "worker_oxidizes_over_time", "worker_wax_scrape_and_tool",
                "break_drops_without_block_drops", "tool_efficiency_speeds_up",
                "xp_bank_makes_crystals", "claims_rules");
    }

    /** The game tests' zone, with one or both markers, and a farm controller placed by the player. */
    private static ZoneControllerBlockEntity placeZone(Scene scene, Scene.Player player, boolean bothMarkers) {
        scene.zoneGround(bothMarkers);
        // Places the farm controller item as this player at CONTROLLER, which makes the player its
        // owner, as controllerPlacedByPlayerIsOwnedByThem checks.
        return scene.placeController(player, ModItems.FARM_CONTROLLER.get());
    }

    @Test
    void rightClickReportsTheZone() {
        try (Scene scene = new Scene()) {
            Scene.Player player = scene.player(new BlockPos(7, 2, 5));
            placeZone(scene, player, true);
            // With no AI the golem is counted but never works, which gives the report's expected
            // "1 (0 working)".
            scene.spawn(EntityType.COPPER_GOLEM, 3.5, 3.5).setNoAi(true);
            // The level is ticked before the right-click so the controller has run its checks and
            // counted the golem.
            scene.tick(25);

            scene.level.getBlockState(CONTROLLER).useWithoutItem(scene.level, player, Scene.hit(CONTROLLER, Direction.UP));
            // Each failure message prints the whole chat, so a failing test shows what the report
            // actually said.
            assertTrue(player.chat.contains("Zone: 5 x 5"), player.chat.toString());
            assertTrue(player.chat.contains("Workers: 1 (0 working)"), player.chat.toString());
        }
    }

    @Test
    void rightClickWithOneMarkerNamesTheProblem() {
        try (Scene scene = new Scene()) {
            Scene.Player player = scene.player(new BlockPos(7, 2, 5));
            // Passing false lays only one border marker, and the report must name that problem
            // instead of giving a size.
            placeZone(scene, player, false);
            scene.level.getBlockState(CONTROLLER).useWithoutItem(scene.level, player, Scene.hit(CONTROLLER, Direction.UP));
            assertTrue(player.chat.contains("Only one border marker found: place a second one."), player.chat.toString());
        }
    }

    @Test
    void controllerPlacedByPlayerIsOwnedByThem() {
        try (Scene scene = new Scene()) {
            Scene.Player player = scene.player(new BlockPos(7, 2, 5));
            ZoneControllerBlockEntity zone = placeZone(scene, player, true);
            // The controller's fakePlayer takes the UUID of the player who placed it, not a new
            // one.
            assertEquals(player.getUUID(), zone.fakePlayer().getUUID());
        }
    }

    @Test
    void controllerMinedWithPickaxeDropsItself() {
        try (Scene scene = new Scene()) {
            Scene.Player player = scene.player(new BlockPos(7, 2, 5));
            placeZone(scene, player, true);
            BlockState state = scene.level.getBlockState(CONTROLLER);
            ItemStack pickaxe = new ItemStack(Items.IRON_PICKAXE);
            // A player's break drops the block only with a correct tool, as the game checks it.
            assertTrue(state.requiresCorrectToolForDrops() && pickaxe.isCorrectToolForDrops(state));
            // A shovel is not a correct tool for this block, so under the check above a shovel
            // break drops nothing.
            assertFalse(new ItemStack(Items.IRON_SHOVEL).isCorrectToolForDrops(state));
            // The drops are computed with the block entity and the pickaxe, as a player's break
            // passes them. The loot must include the controller item that was placed.
            List<ItemStack> drops = Block.getDrops(state, scene.level, CONTROLLER, scene.level.getBlockEntity(CONTROLLER), player, pickaxe);
            assertTrue(drops.stream().anyMatch(s -> s.is(ModItems.FARM_CONTROLLER.get())), drops.toString());
        }
    }

    @Test
    void usingACrystalGivesTenPoints() {
        try (Scene scene = new Scene()) {
            Scene.Player player = scene.player(new BlockPos(0, 2, 0));
            // Two crystals are used so that the stack survives one use and its new count can be
            // checked.
            player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ModItems.XP_CRYSTAL.get(), 2));
            player.getMainHandItem().use(scene.level, player, InteractionHand.MAIN_HAND);
            // One use adds 10 experience points to a player who starts at 0, and the stack goes
            // from 2 to 1.
            assertEquals(10, player.totalExperience);
            assertEquals(1, player.getMainHandItem().getCount());
            // The crystal left in hand must be the same item, not a replacement.
            assertSame(ModItems.XP_CRYSTAL.get(), player.getMainHandItem().getItem());
        }
    }

    @Test
    void rightClickAfterAMarkerIsPutBackKeepsTheZonesWork() {
        try (Scene scene = new Scene()) {
            Scene.Player player = scene.player(new BlockPos(7, 2, 5));
            scene.zoneGround(true);
            // A quarry controller this time, with a golem holding a diamond pickaxe so that the
            // zone has digging work in progress.
            scene.placeController(player, ModItems.QUARRY_CONTROLLER.get());
            scene.spawn(EntityType.COPPER_GOLEM, 3.5, 3.5).setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.DIAMOND_PICKAXE));
            // 400 ticks lets the quarry get under way before the marker is disturbed.
            scene.tick(400);
            // A marker knocked off and put back between two of the controller's checks: the same zone.
            BlockPos marker = new BlockPos(1, 2, 1);
            scene.level.setBlock(marker, Blocks.AIR.defaultBlockState(), 3);
            // Both setBlock calls run with no tick between them, so no controller check ever sees
            // the marker missing.
            scene.level.setBlock(marker, ModBlocks.BORDER_MARKER.get().defaultBlockState(), 3);
            scene.level.getBlockState(CONTROLLER).useWithoutItem(scene.level, player, Scene.hit(CONTROLLER, Direction.UP));
            // A report back at layer Y=1 would mean the work had started over after the marker's
            // round trip.
            assertFalse(player.chat.contains("Digging layer Y=1"), player.chat.toString());
        }
    }
}
