package com.zenvilor;

import static org.junit.jupiter.api.Assertions.assertEquals;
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
import net.minecraft.world.entity.animal.golem.CopperGolem;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;

import org.junit.jupiter.api.Test;

/** Zones: controller, markers, workers, report, XP bank and claims. */
class ZoneTest {

    private static final BlockPos CONTROLLER = new BlockPos(6, 2, 3);

    @Test
    void zoneGameTestsPass() {
        Scene.assertGameTestsPass("lightning_deoxidizes_workers", "recruit_after_controller_replaced",
                "recruit_skips_old_golem", "recruit_fresh_and_orphan", "recruit_freed_needs_lead",
                "release_by_hand_needs_lead", "recruit_old_golem_through_portal",
                "idle_returns_to_controller", "worker_oxidizes_over_time", "worker_wax_scrape_and_tool",
                "break_drops_without_block_drops", "tool_efficiency_speeds_up",
                "xp_bank_makes_crystals", "claims_rules");
    }

    /** A stone floor, markers at (1,2,1) and (5,2,5) when asked, the controller placed by the player. */
    private static ZoneControllerBlockEntity placeZone(Scene scene, Scene.Player player, boolean bothMarkers) {
        for (int x = 0; x <= 8; x++) for (int z = 0; z <= 8; z++) scene.level.setBlock(new BlockPos(x, 1, z), Blocks.STONE.defaultBlockState(), 3);
        scene.level.setBlock(new BlockPos(1, 2, 1), ModBlocks.BORDER_MARKER.get().defaultBlockState(), 3);
        if (bothMarkers) scene.level.setBlock(new BlockPos(5, 2, 5), ModBlocks.BORDER_MARKER.get().defaultBlockState(), 3);
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ModItems.FARM_CONTROLLER.get()));
        Scene.useOn(player, CONTROLLER.below());
        return (ZoneControllerBlockEntity) scene.level.getBlockEntity(CONTROLLER);
    }

    @Test
    void rightClickReportsTheZone() {
        try (Scene scene = new Scene()) {
            Scene.Player player = scene.player(new BlockPos(7, 2, 5));
            placeZone(scene, player, true);
            CopperGolem golem = EntityType.COPPER_GOLEM.create(scene.level, net.minecraft.world.entity.EntitySpawnReason.TRIGGERED);
            golem.snapTo(3.5, 2, 3.5);
            golem.setNoAi(true);
            scene.level.addFreshEntity(golem);
            scene.tick(25);

            scene.level.getBlockState(CONTROLLER).useWithoutItem(scene.level, player, Scene.hit(CONTROLLER, Direction.UP));
            assertTrue(player.chat.contains("Zone: 5 x 5"), player.chat.toString());
            assertTrue(player.chat.contains("Workers: 1 (0 working)"), player.chat.toString());
        }
    }

    @Test
    void rightClickWithOneMarkerNamesTheProblem() {
        try (Scene scene = new Scene()) {
            Scene.Player player = scene.player(new BlockPos(7, 2, 5));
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
            assertEquals(player.getUUID(), zone.fakePlayer().getUUID());
        }
    }

    @Test
    void controllerMinedWithPickaxeDropsItself() {
        try (Scene scene = new Scene()) {
            Scene.Player player = scene.player(new BlockPos(7, 2, 5));
            placeZone(scene, player, true);
            player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.IRON_PICKAXE));
            scene.level.destroyBlock(CONTROLLER, true, player);
            List<ItemEntity> drops = scene.level.getEntitiesOfClass(ItemEntity.class, new AABB(CONTROLLER).inflate(2), e -> true);
            assertTrue(drops.stream().anyMatch(e -> e.getItem().is(ModItems.FARM_CONTROLLER.get())), drops.toString());
        }
    }

    @Test
    void usingACrystalGivesTenPoints() {
        try (Scene scene = new Scene()) {
            Scene.Player player = scene.player(new BlockPos(0, 2, 0));
            player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ModItems.XP_CRYSTAL.get(), 2));
            player.getMainHandItem().use(scene.level, player, InteractionHand.MAIN_HAND);
            assertEquals(10, player.totalExperience);
            assertEquals(1, player.getMainHandItem().getCount());
            assertSame(ModItems.XP_CRYSTAL.get(), player.getMainHandItem().getItem());
        }
    }
}
