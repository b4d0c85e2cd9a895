/*
 * Places an item into a ghost slot of a filter menu. The client sends a container id, a slot index
 * and an item. On the server thread, handle passes these to apply. apply checks the open menu, the
 * slot range, that the slot is a ghost slot, and the item. It then replays a left-click pickup
 * with the item carried for that click only, and afterwards puts back whatever the player was
 * really holding.
 */
package com.zenvilor.compat;

import com.zenvilor.ZenviLor;
import com.zenvilor.pipe.filter.FilterMenu;
import com.zenvilor.pipe.filter.ItemFilter;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/** Places an item into one of a filter screen's ghost slots. Applied as a
 *  server-side {@code clicked} with the item carried, so ghost handling is the
 *  filter menu's own code, and a non-ghost slot is never written. */
public record FilterGhostPayload(int containerId, int slot, Item item) implements CustomPacketPayload {

    public static final Type<FilterGhostPayload> TYPE =
            new Type<>(ZenviLor.id("filter_ghost"));

    /**
     * Wire order is container id, slot, then item by registry reference; the constructor's
     * argument order must match this order.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, FilterGhostPayload> STREAM_CODEC =
            StreamCodec.composite(
                    ByteBufCodecs.VAR_INT, FilterGhostPayload::containerId,
                    ByteBufCodecs.VAR_INT, FilterGhostPayload::slot,
                    ByteBufCodecs.registry(Registries.ITEM), FilterGhostPayload::item,
                    FilterGhostPayload::new);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(FilterGhostPayload payload, IPayloadContext context) {
        // Deferred to the main thread because apply reads and changes the open menu; the boolean
        // result is ignored here.
        context.enqueueWork(() -> {
            if (context.player() instanceof ServerPlayer player) {
                apply(player, payload);
            }
        });
    }

    public static boolean apply(ServerPlayer player, FilterGhostPayload payload) {
        // Refuses packets aimed at a menu the player no longer has open, such as after closing the
        // filter and opening another container.
        if (!(player.containerMenu instanceof FilterMenu menu)
                || menu.containerId != payload.containerId()) {
            return false;
        }
        // The range check comes before getSlot, so a negative or too-large index returns false
        // instead of reaching the slot list.
        if (payload.slot() < 0 || payload.slot() >= ItemFilter.SIZE
                || !FilterMenu.isGhost(menu.getSlot(payload.slot()))) {
            return false;
        }
        // Air and items whose feature flags are disabled in this world are refused.
        if (payload.item() == Items.AIR || !payload.item().isEnabled(player.level().enabledFeatures())
                || !menu.stillValid(player)) {
            return false;
        }
        // The real carried stack is saved so the replayed click cannot use it up or replace it.
        ItemStack carried = menu.getCarried();
        menu.setCarried(new ItemStack(payload.item()));
        menu.clicked(payload.slot(), 0, ClickType.PICKUP, player);
        // Restoring overwrites the cursor, so anything the click left there is discarded.
        menu.setCarried(carried);
        return true;
    }
}
