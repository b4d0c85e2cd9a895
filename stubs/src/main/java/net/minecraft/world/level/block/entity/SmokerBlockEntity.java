// Stand-in of the game's SmokerBlockEntity for running the mod here (see README: stubs/).
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.block.state.BlockState;

public class SmokerBlockEntity extends AbstractFurnaceBlockEntity {
    public SmokerBlockEntity(BlockPos pos, BlockState state) { super(BlockEntityType.SMOKER, pos, state, RecipeType.SMOKING); }

    @Override protected int getBurnDuration(FuelValues fuel, ItemStack stack) { return super.getBurnDuration(fuel, stack) / 2; }
}
