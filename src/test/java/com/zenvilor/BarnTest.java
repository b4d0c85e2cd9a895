/*
 * Tests for the barn zone. One test runs a list of named game tests through Scene, and the others
 * build a scene directly. Each of those lays the ground, places the barn controller and a chest,
 * adds animals, items or a golem, ticks the level a fixed number of times, then counts the chest's
 * contents. Each Scene is closed through try-with-resources, so every test starts from a fresh
 * world.
 */
package com.zenvilor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zenvilor.registry.ModBlocks;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.cow.Cow;
import net.minecraft.world.entity.animal.golem.CopperGolem;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.phys.AABB;

import org.junit.jupiter.api.Test;

/** Barn zone; breeding and egg collection checked here since the stand-in has no mob AI. */
class BarnTest {

    /**
     * This is the position east of the controller, where the barn stores and takes items.
     */
    private static final BlockPos CHEST = new BlockPos(7, 2, 3);

    @Test
    void barnGameTestsPass() {
        // All the named game tests must pass, covering shearing, culling, food and fence checks,
        // milking, brushing, experience crystals, tool changes and claim denials.
        Scene.assertGameTestsPass("barn_shears_sheep", "barn_culls_extra_adults", "barn_food_check",
                "barn_fence_hint", "shear_efficiency_and_wear", "barn_milks", "barn_brushes_armadillo",
                "barn_cull_xp_to_crystals", "tool_change_rechecked", "claims_shear_denied",
                "claims_barn_breed_denied");
    }

    /** A stone floor, markers at (1,2,1) and (5,2,5), the barn controller at (6,2,3) and a chest east of it. */
    private static ChestBlockEntity barn(Scene scene) {
        scene.zoneGround(true);
        // Flag 3 both notifies neighbours and sends the change to clients, so the controller and
        // chest are set up as a normal placement would set them.
        scene.level.setBlock(Scene.CONTROLLER, ModBlocks.BARN_CONTROLLER.get().defaultBlockState(), 3);
        scene.level.setBlock(CHEST, Blocks.CHEST.defaultBlockState(), 3);
        // A chest block always creates a ChestBlockEntity, so this cast holds.
        return (ChestBlockEntity) scene.level.getBlockEntity(CHEST);
    }

    private static int count(ChestBlockEntity chest, Item item) {
        int n = 0;
        // Items can be split over several slots, so the counts from all matching stacks are added
        // up.
        for (int i = 0; i < chest.getContainerSize(); i++) if (chest.getItem(i).is(item)) n += chest.getItem(i).getCount();
        return n;
    }

    @Test
    void wheatGolemPutsTwoCowsInLoveWithTwoWheatFromTheChest() {
        try (Scene scene = new Scene()) {
            ChestBlockEntity chest = barn(scene);
            chest.setItem(0, new ItemStack(Items.WHEAT, 8));
            Cow a = scene.spawn(EntityType.COW, 2.5, 3.5);
            Cow b = scene.spawn(EntityType.COW, 4.5, 3.5);
            CopperGolem golem = scene.spawn(EntityType.COPPER_GOLEM, 3.5, 2.5);
            golem.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.WHEAT));
            // 200 ticks give the golem time to feed both cows.
            scene.tick(200);
            assertTrue(a.isInLove() && b.isInLove(), "cows in love: " + a.isInLove() + ", " + b.isInLove());
            // Eight wheat minus one for each of the two cows leaves 6. The wheat in the golem's
            // hand was never in the chest, so it is not part of this count.
            assertEquals(6, count(chest, Items.WHEAT));
        }
    }

    @Test
    void eggsLyingInTheZoneEndUpInTheChest() {
        try (Scene scene = new Scene()) {
            ChestBlockEntity chest = barn(scene);
            scene.level.addFreshEntity(new ItemEntity(scene.level, 2.5, 2, 2.5, new ItemStack(Items.EGG, 2)));
            scene.level.addFreshEntity(new ItemEntity(scene.level, 4.5, 2, 4.5, new ItemStack(Items.BROWN_EGG)));
            // 41 ticks are enough for the zone to collect both egg kinds.
            scene.tick(41);
            assertEquals(2, count(chest, Items.EGG));
            assertEquals(1, count(chest, Items.BROWN_EGG));
            // The box spans the whole scene, chest included, so an empty list means every egg was
            // picked up and none was dropped.
            List<ItemEntity> left = scene.level.getEntitiesOfClass(ItemEntity.class, new AABB(0, 0, 0, 9, 5, 9), e -> true);
            assertEquals(List.of(), left);
        }
    }
}
