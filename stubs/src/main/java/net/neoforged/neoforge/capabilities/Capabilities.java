// Stand-in of NeoForge's Capabilities for running the mod here (see README: stubs/).
package net.neoforged.neoforge.capabilities;

import net.minecraft.core.Direction;
import net.minecraft.resources.Identifier;
import net.neoforged.neoforge.transfer.ResourceHandler;
import net.neoforged.neoforge.transfer.item.ItemResource;
import org.jspecify.annotations.Nullable;

/**
 * Only item BLOCK; NeoForge adds item ENTITY and ITEM plus Energy and Fluid groups.
 */
public final class Capabilities {
    public static final class Item {
        public static final BlockCapability<ResourceHandler<ItemResource>, @Nullable Direction> BLOCK =
                BlockCapability.createSided(Identifier.fromNamespaceAndPath("neoforge", "item_handler"), handlerClass());

        @SuppressWarnings("unchecked")
        private static Class<ResourceHandler<ItemResource>> handlerClass() { return (Class<ResourceHandler<ItemResource>>) (Class<?>) ResourceHandler.class; }

        private Item() {}
    }

    private Capabilities() {}
}
