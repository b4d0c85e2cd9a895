// Stand-in of NeoForge's CapabilityHooks for running the mod here (see README: stubs/).
package net.neoforged.neoforge.capabilities;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.Container;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.neoforge.transfer.item.VanillaContainerWrapper;

public final class CapabilityHooks {
    /** NeoForge's own providers: every vanilla block entity that is a container exposes it as items. */
    public static void registerVanillaProviders(RegisterCapabilitiesEvent event) {
        for (BlockEntityType<?> type : BuiltInRegistries.BLOCK_ENTITY_TYPE.stream().toList()) {
            if (!"minecraft".equals(BuiltInRegistries.BLOCK_ENTITY_TYPE.getKey(type).getNamespace())) continue;
            // Only the block entity itself is wrapped, while NeoForge's chest provider also joins
            // in the paired chest half.
            event.registerBlockEntity(Capabilities.Item.BLOCK, type,
                    (be, side) -> be instanceof Container container ? VanillaContainerWrapper.of(container, side) : null);
        }
    }

    private CapabilityHooks() {}
}
