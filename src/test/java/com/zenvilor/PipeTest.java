/*
 * Runs the pipe, wrench and filter-card game tests, then three cases driven as a player would
 * drive them. A filter card opens its menu and a placed pipe connects to chests on both sides. The
 * wrench, used where a ray meets one arm, separates two joined pipes. Swapping a card from the off
 * hand with a full inventory drops the old card instead of losing it.
 */
package com.zenvilor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zenvilor.pipe.PipeBlock;
import com.zenvilor.pipe.PipeSide;
import com.zenvilor.pipe.filter.FilterMenu;
import com.zenvilor.pipe.filter.ItemFilter;
import com.zenvilor.registry.ModDataComponents;
import com.zenvilor.registry.ModItems;

import java.util.List;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

/** Pipes, wrench and filter cards. */
class PipeTest {

    @Test
    void pipeGameTestsPass() {
        // All names run in one batch, and the failures' messages are reported together.
        Scene.assertGameTestsPass("pipe_moves_items", "pipe_separated_by_wrench", "controller_buffer_extractable",
                "pipe_filter_item", "pipe_filter_tag", "pipe_filter_blacklist", "filter_menu_server_side",
                "filter_placed_and_removed_by_hand", "wrench_cycles_sides");
    }

    // A filter card used opens its menu on that card; a pipe item used between two chests connects to both.
    @Test
    void playerOpensFilterMenuAndPlacesConnectedPipe() {
        try (Scene scene = new Scene()) {
            Scene.Player player = scene.player(new BlockPos(2, 2, 4));
            ItemStack card = new ItemStack(ModItems.FILTER.get());
            // True is the blacklist flag; the menu must report it and show the iron ingot entry in
            // slot 0.
            card.set(ModDataComponents.FILTER.get(), new ItemFilter(List.of(new ItemFilter.Entry(Items.IRON_INGOT, Optional.empty())), true));
            player.setItemInHand(InteractionHand.MAIN_HAND, card);
            // Using the card opens the menu on the server as player.containerMenu.
            card.use(scene.level, player, InteractionHand.MAIN_HAND);
            FilterMenu menu = assertInstanceOf(FilterMenu.class, player.containerMenu);
            assertTrue(menu.isBlacklist());
            assertTrue(menu.getSlot(0).getItem().is(Items.IRON_INGOT));

            // The stone supports the pipe, and the chests sit west and east of (2,2,1).
            scene.level.setBlock(new BlockPos(2, 1, 1), Blocks.STONE.defaultBlockState(), 3);
            scene.level.setBlock(new BlockPos(1, 2, 1), Blocks.CHEST.defaultBlockState(), 3);
            scene.level.setBlock(new BlockPos(3, 2, 1), Blocks.CHEST.defaultBlockState(), 3);
            player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ModItems.PIPE.get()));
            // The pipe goes on the stone's top face at (2,2,1), between the two chests.
            Scene.useOn(player, new BlockPos(2, 1, 1));
            BlockState pipe = scene.level.getBlockState(new BlockPos(2, 2, 1));
            // Both chest faces must come out as INSERT with no wrench or card used.
            assertEquals(PipeSide.INSERT, PipeBlock.side(pipe, Direction.WEST));
            assertEquals(PipeSide.INSERT, PipeBlock.side(pipe, Direction.EAST));
        }
    }

    // A ray from above meets the east arm of a pipe joined to the east; the wrench used there separates the two.
    @Test
    void wrenchOnTheArmUnderTheRaySeparatesPipes() {
        try (Scene scene = new Scene()) {
            // Two pipe spots side by side on the x axis, each with stone under it.
            BlockPos west = new BlockPos(1, 2, 1), east = west.east();
            scene.level.setBlock(west.below(), Blocks.STONE.defaultBlockState(), 3);
            scene.level.setBlock(east.below(), Blocks.STONE.defaultBlockState(), 3);
            Scene.Player player = scene.player(new BlockPos(1, 2, 4));
            // One stack of two serves both placements; the second placement joins the pipes.
            player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ModItems.PIPE.get(), 2));
            Scene.useOn(player, west.below());
            Scene.useOn(player, east.below());

            // A vertical ray at x 1.875, 0.875 into the west block near its east edge, and z 1.5,
            // the block's middle, cast from y 4 down to 2 against the west pipe's shape. clip
            // returns the hit, face and point included, that the wrench then uses.
            BlockHitResult hit = scene.level.getBlockState(west).getShape(scene.level, west)
                    .clip(new Vec3(1.875, 4, 1.5), new Vec3(1.875, 2, 1.5), west);
            player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ModItems.WRENCH.get()));
            player.getMainHandItem().useOn(new UseOnContext(player, InteractionHand.MAIN_HAND, hit));
            // Both pipes must lose the joint, not only the one that was hit.
            assertEquals(PipeSide.NONE, PipeBlock.side(scene.level.getBlockState(west), Direction.EAST));
            assertEquals(PipeSide.NONE, PipeBlock.side(scene.level.getBlockState(east), Direction.WEST));
        }
    }

    // A full inventory, a card in the off hand used on a chest face that already holds a card: the old card is not lost.
    @Test
    void swappingCardFromOffHandWithFullInventoryKeepsOldCard() {
        try (Scene scene = new Scene()) {
            BlockPos pipe = new BlockPos(2, 2, 1);
            scene.level.setBlock(pipe.below(), Blocks.STONE.defaultBlockState(), 3);
            scene.level.setBlock(pipe.west(), Blocks.CHEST.defaultBlockState(), 3);
            Scene.Player player = scene.player(new BlockPos(2, 2, 3));
            player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ModItems.PIPE.get()));
            Scene.useOn(player, pipe.below());
            BlockHitResult west = Scene.hit(pipe, Direction.WEST);
            player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ModItems.FILTER.get()));
            // The first card is fitted to the west face, the face toward the chest.
            scene.level.getBlockState(pipe).useItemOn(player.getMainHandItem(), scene.level, player, InteractionHand.MAIN_HAND, west);

            // Inventory slots 0 to 35 are filled with full cobblestone stacks, the main hand's
            // slot included, so nothing more can be picked up.
            for (int i = 0; i < 36; i++) player.getInventory().setItem(i, new ItemStack(Items.COBBLESTONE, 64));
            // The off hand lies outside those 36 slots and holds the replacement card.
            player.setItemInHand(InteractionHand.OFF_HAND, new ItemStack(ModItems.FILTER.get()));
            scene.level.getBlockState(pipe).useItemOn(player.getOffhandItem(), scene.level, player, InteractionHand.OFF_HAND, west);
            // Exactly one filter card item entity lies within 3 blocks of the pipe: the displaced
            // card was dropped in the world, not lost and not duplicated.
            assertEquals(1, scene.level.getEntitiesOfClass(ItemEntity.class, new AABB(pipe).inflate(3), e -> e.getItem().is(ModItems.FILTER.get())).size());
        }
    }
}
