// Stand-in of the game's Fluid for running the mod here (see README: stubs/).
package net.minecraft.world.level.material;

import net.minecraft.core.Holder;
import net.minecraft.core.MappedRegistry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;

/** A fluid type; this base class is the empty fluid. No flow in the stand-in. */
public class Fluid {
    protected final StateDefinition<Fluid, FluidState> stateDefinition;
    private FluidState defaultFluidState;
    private final Holder.Reference<Fluid> builtInRegistryHolder = ((MappedRegistry<Fluid>) BuiltInRegistries.FLUID).createIntrusiveHolder(this);

    public Fluid() {
        StateDefinition.Builder<Fluid, FluidState> builder = new StateDefinition.Builder<>(this);
        createFluidStateDefinition(builder);
        stateDefinition = builder.create(FluidState::new);
        registerDefaultState(stateDefinition.any());
    }

    protected void createFluidStateDefinition(StateDefinition.Builder<Fluid, FluidState> builder) {}
    protected final void registerDefaultState(FluidState state) { defaultFluidState = state; }
    public final FluidState defaultFluidState() { return defaultFluidState; }
    public StateDefinition<Fluid, FluidState> getStateDefinition() { return stateDefinition; }

    public Holder.Reference<Fluid> builtInRegistryHolder() { return builtInRegistryHolder; }
    public boolean is(TagKey<Fluid> tag) { return builtInRegistryHolder().is(tag); }
    protected boolean isEmpty() { return true; }
    public boolean isSource(FluidState state) { return false; }
    public int getAmount(FluidState state) { return 0; }
    protected BlockState createLegacyBlock(FluidState state) { return Blocks.AIR.defaultBlockState(); }
    @Override public String toString() { return "Fluid{" + BuiltInRegistries.FLUID.getKey(this) + "}"; }
}
