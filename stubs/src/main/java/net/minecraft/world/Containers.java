// Stand-in of the game's Containers for running the mod here (see README: stubs/).
package net.minecraft.world;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class Containers {
    public static void dropContents(Level level, BlockPos pos, Container container) {
        for (int i = 0; i < container.getContainerSize(); i++)
            dropItemStack(level, pos.getX(), pos.getY(), pos.getZ(), container.getItem(i));
    }

    public static void dropContents(Level level, BlockPos pos, Iterable<ItemStack> stacks) {
        for (ItemStack s : stacks) dropItemStack(level, pos.getX(), pos.getY(), pos.getZ(), s);
    }

    public static void dropItemStack(Level level, double x, double y, double z, ItemStack stack) {
        // The game scatters the stack in random pieces with random motion; here it drops in pieces of up to 64.
        while (!stack.isEmpty()) {
            ItemEntity e = new ItemEntity(level, x + 0.5, y + 0.5, z + 0.5, stack.split(Math.min(64, stack.getCount())));
            level.addFreshEntity(e);
        }
    }
}
