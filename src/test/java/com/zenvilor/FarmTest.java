/*
 * Runs the farm and beekeeping game tests in one batch. It also checks that a farm zone with no
 * chest plants seeds it already holds in its buffer, with a copper golem as the worker.
 */
package com.zenvilor;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.zenvilor.registry.ModBlocks;
import com.zenvilor.zone.ZoneControllerBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;

/** Farm zone, with beekeeping. */
class FarmTest {

    @Test
    void farmGameTestsPass() {
        // All names go to one run, and any failures are reported together with their messages.
        Scene.assertGameTestsPass("farm_harvests_and_replants", "farm_plants_seeds_from_chest",
                "farm_sows_pumpkin_seeds", "farm_sows_melon_with_hoe", "farm_berries_and_cocoa", "farm_crops_tag",
                "farm_high_cocoa", "farm_seeds_tag_skips_unharvestable", "farm_stems_stay_intact",
                "farm_shears_honeycombs", "farm_bottle_honey", "farm_hoe_ignores_hives", "claims_farm_sow_denied");
    }

    @Test
    void seedsKeptInTheBufferOfAFarmWithoutChestAreSown() {
        try (Scene scene = new Scene()) {
            scene.zoneGround(true);
            BlockPos spot = new BlockPos(3, 2, 3);
            scene.level.setBlock(spot.below(), Blocks.FARMLAND.defaultBlockState(), 3);
            // The controller is set directly, not placed by a player, and no chest is put beside
            // it.
            scene.level.setBlock(Scene.CONTROLLER, ModBlocks.FARM_CONTROLLER.get().defaultBlockState(), 3);
            ZoneControllerBlockEntity zone = (ZoneControllerBlockEntity) scene.level.getBlockEntity(Scene.CONTROLLER);
            // With no chest beside the controller, harvested seeds stay in the zone's buffer.
            zone.inventory().output(new ItemStack(Items.WHEAT_SEEDS, 2));
            // The golem stands inside the marked square.
            scene.spawn(EntityType.COPPER_GOLEM, 2.5, 2.5);
            scene.tick(200);
            assertEquals(Blocks.WHEAT, scene.level.getBlockState(spot).getBlock());
            // Two seeds went in and one was sown on the single farmland, so exactly one must
            // remain.
            assertEquals(1, zone.inventory().count(s -> s.is(Items.WHEAT_SEEDS)));
        }
    }
}
