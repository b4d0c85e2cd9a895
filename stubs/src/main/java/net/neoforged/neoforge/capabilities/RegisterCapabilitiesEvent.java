// Stand-in of NeoForge's RegisterCapabilitiesEvent for running the mod here (see README: stubs/).
package net.neoforged.neoforge.capabilities;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

/**
 * Only block registrations; NeoForge's event also registers entity and item capabilities.
 */
public class RegisterCapabilitiesEvent extends Event implements IModBusEvent {
    public <T, C> void registerBlock(BlockCapability<T, C> capability, IBlockCapabilityProvider<T, C> provider, Block... blocks) {
        if (blocks.length == 0) throw new IllegalArgumentException("Must register at least one block");
        for (Block block : blocks) capability.register(provider, block);
    }

    /** Registers the provider for every block whose state the block-entity type accepts. */
    @SuppressWarnings("unchecked")
    public <T, C, BE extends BlockEntity> void registerBlockEntity(BlockCapability<T, C> capability, BlockEntityType<BE> blockEntityType,
            ICapabilityProvider<? super BE, C, T> provider) {
        IBlockCapabilityProvider<T, C> adapted = (level, pos, state, blockEntity, context) ->
                blockEntity != null && blockEntity.getType() == blockEntityType ? provider.getCapability((BE) blockEntity, context) : null;
        // Tests each block's default state, where NeoForge uses the type's set of valid blocks.
        for (Block block : BuiltInRegistries.BLOCK.stream().toList()) {
            if (blockEntityType.isValid(block.defaultBlockState())) capability.register(adapted, block);
        }
    }

}
