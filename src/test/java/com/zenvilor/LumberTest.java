/*
 * Runs the lumber game tests. It also checks that four dark oak saplings split between two chests
 * beside the controller are enough to replant all four trunk spots of a felled 2x2 dark oak.
 */
package com.zenvilor;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zenvilor.registry.ModBlocks;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.ChestBlockEntity;

import org.junit.jupiter.api.Test;

/** Lumber zone. */
class LumberTest {

    @Test
    void lumberGameTestsPass() {
        Scene.assertGameTestsPass("lumber_fells_and_replants", "lumber_fells_mangrove", "lumber_collects_items",
                "lumber_fells_nether_fungus", "lumber_bonemeals_fungus", "lumber_skips_wrong_fungus",
                "lumber_fungus_beside_netherrack", "lumber_dark_oak_square", "lumber_dark_oak_waits_for_four",
                "lumber_spruce_falls_back_to_one", "lumber_leaves_give_saplings", "lumber_mangrove_beside_roots",
                "lumber_bee_nest_falls_with_tree", "lumber_bee_nest_breaking_axe", "lumber_dark_oak_at_edge");
    }

    /** Four dark oak saplings split over the two chests beside the controller still replant a felled 2x2 dark oak. */
    @Test
    void darkOakReplantedFromSaplingsInTwoChests() {
        try (Scene scene = new Scene()) {
            scene.zoneGround(true);
            scene.level.setBlock(Scene.CONTROLLER, ModBlocks.LUMBER_CONTROLLER.get().defaultBlockState(), 3);
            // One chest east and one south of the controller, with two saplings each, so no single
            // chest holds all four.
            for (BlockPos chest : new BlockPos[] {Scene.CONTROLLER.east(), Scene.CONTROLLER.south()}) {
                scene.level.setBlock(chest, Blocks.CHEST.defaultBlockState(), 3);
                ((ChestBlockEntity) scene.level.getBlockEntity(chest)).setItem(0, new ItemStack(Items.DARK_OAK_SAPLING, 2));
            }
            // A 2x2 trunk at x and z 3..4: dirt at y 1, dark oak logs from y 2 to 7, and a nether
            // wart block capping each column at y 8.
            for (int x = 3; x <= 4; x++) for (int z = 3; z <= 4; z++) {
                scene.level.setBlock(new BlockPos(x, 1, z), Blocks.DIRT.defaultBlockState(), 3);
                for (int y = 2; y <= 7; y++) scene.level.setBlock(new BlockPos(x, y, z), Blocks.DARK_OAK_LOG.defaultBlockState(), 3);
                scene.level.setBlock(new BlockPos(x, 8, z), Blocks.NETHER_WART_BLOCK.defaultBlockState(), 3);
            }
            // The golem is given an iron axe and starts west of the trunk, inside the zone.
            scene.spawn(EntityType.COPPER_GOLEM, 1.5, 4.5).setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.IRON_AXE));
            scene.tick(600);
            // Each of the four trunk spots at y 2 must now hold a dark oak sapling.
            for (int x = 3; x <= 4; x++) for (int z = 3; z <= 4; z++) {
                assertTrue(scene.level.getBlockState(new BlockPos(x, 2, z)).is(Blocks.DARK_OAK_SAPLING),
                        "no dark oak sapling at " + x + ",2," + z + ": " + scene.level.getBlockState(new BlockPos(x, 2, z)));
            }
        }
    }
}
