/*
 * Runs the forge and enchanter game tests. It also checks that a furnace stoked by a weathered
 * golem holding a wooden shovel speeds up at once when that golem is handed a netherite shovel.
 */
package com.zenvilor;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zenvilor.registry.ModBlocks;
import com.zenvilor.zone.ZoneControllerBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.golem.CopperGolem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.WeatheringCopper;
import net.minecraft.world.level.block.entity.AbstractFurnaceBlockEntity;

import org.junit.jupiter.api.Test;

/** Forge and enchanter zones. */
class ForgeEnchanterTest {

    @Test
    void forgeAndEnchanterGameTestsPass() {
        Scene.assertGameTestsPass("forge_smelts_with_stoking", "forge_splits_between_furnaces",
                "forge_blast_and_smoker_shares", "forge_shovel_skips_unlit", "forge_xp_to_bank",
                "idle_rests_near_busy", "enchanter_enchants_book", "enchanter_only_plain_items",
                "enchanter_not_enough_xp", "enchanter_no_table");
    }

    /** A weathered golem stokes with a wooden shovel (no faster than the furnace); handed a netherite shovel, it speeds the furnace up at once. */
    @Test
    void stokingWithAWeakShovelDoesNotHoldBackABetterOne() {
        try (Scene scene = new Scene()) {
            scene.zoneGround(true);
            // The player stands outside the square and places the forge controller at
            // Scene.CONTROLLER.
            ZoneControllerBlockEntity zone = scene.placeController(scene.player(new BlockPos(7, 2, 5)), ModBlocks.FORGE_CONTROLLER.get());
            scene.level.setBlock(new BlockPos(3, 2, 3), Blocks.FURNACE.defaultBlockState(), 3);
            AbstractFurnaceBlockEntity furnace = (AbstractFurnaceBlockEntity) scene.level.getBlockEntity(new BlockPos(3, 2, 3));
            // 64 raw iron and 16 coal are more than the whole run can use, so neither input or
            // fuel runs out mid-test.
            furnace.setItem(0, new ItemStack(Items.RAW_IRON, 64));
            furnace.setItem(1, new ItemStack(Items.COAL, 16));
            CopperGolem golem = scene.spawn(EntityType.COPPER_GOLEM, 2.5, 2.5);
            // A weathered golem is used for the slow case, paired with the weakest shovel.
            golem.setWeatherState(WeatheringCopper.WeatherState.WEATHERED);
            golem.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.WOODEN_SHOVEL));
            // A long warm-up under the wooden shovel before the swap.
            scene.tick(4000);
            Scene.Player player = scene.player(new BlockPos(3, 2, 2));
            player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.NETHERITE_SHOVEL));
            // Interacting with the first worker by its id is how the held netherite shovel reaches
            // the golem.
            zone.interact(player, zone.workers().getFirst().id);
            // The input count just before the window; the drop across the 300 ticks is what was
            // cooked in it.
            int left = furnace.getItem(0).getCount();
            scene.tick(300);
            // 300 ticks cook 1 item unstoked; stoking at 2.6x cooks 3.
            assertTrue(left - furnace.getItem(0).getCount() >= 3, "cooked " + (left - furnace.getItem(0).getCount()) + " in 300 ticks");
        }
    }
}
