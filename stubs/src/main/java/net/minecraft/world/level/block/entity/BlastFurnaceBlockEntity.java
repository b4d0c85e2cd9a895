// Stand-in of the game's BlastFurnaceBlockEntity for running the mod here (see README: stubs/).
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.block.state.BlockState;

public class BlastFurnaceBlockEntity extends AbstractFurnaceBlockEntity {
    public BlastFurnaceBlockEntity(BlockPos pos, BlockState state) { super(BlockEntityType.BLAST_FURNACE, pos, state, RecipeType.BLASTING); }

    @Override protected int getBurnDuration(FuelValues fuel, ItemStack stack) { return super.getBurnDuration(fuel, stack) / 2; }
}
