// Stand-in of the game's FluidState for running the mod here (see README: stubs/).
package net.minecraft.world.level.material;

import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.StateHolder;

public final class FluidState extends StateHolder<Fluid, FluidState> {
    public FluidState(Fluid owner, StateDefinition<Fluid, FluidState> definition, int index) { super(owner, definition, index); }

    public Fluid getType() { return owner; }
    public boolean isEmpty() { return owner.isEmpty(); }
    public boolean isSource() { return owner.isSource(this); }
    public int getAmount() { return owner.getAmount(this); }
    public boolean is(TagKey<Fluid> tag) { return owner.is(tag); }
    public boolean is(Fluid fluid) { return owner == fluid; }
    public BlockState createLegacyBlock() { return owner.createLegacyBlock(this); }
}
