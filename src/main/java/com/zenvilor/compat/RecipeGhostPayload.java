/*
 * Places one copy of an item onto a recipe card slot. The client sends a container id, a slot
 * index and a full stack. apply runs on the server thread. It refuses a stack that is empty or
 * disabled in this world, and a slot that the card's acceptsDrop rejects. It then replays a
 * left-click with that single copy carried, and restores the player's real cursor stack
 * afterwards.
 */
package com.zenvilor.compat;

import com.zenvilor.ZenviLor;
import com.zenvilor.workshop.RecipeCardMenu;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/** Places an item onto a recipe card slot. The server re-checks the slot through
 *  the card's own {@code acceptsDrop}, then applies it as a click with a single
 *  copy of the item carried. */
public record RecipeGhostPayload(int containerId, int slot, ItemStack stack) implements CustomPacketPayload {

    public static final Type<RecipeGhostPayload> TYPE =
            new Type<>(ZenviLor.id("recipe_ghost"));

    /**
     * Uses the optional stack codec, so an empty stack still decodes and is refused later in apply
     * rather than breaking the decode.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, RecipeGhostPayload> STREAM_CODEC =
            StreamCodec.composite(
                    ByteBufCodecs.VAR_INT, RecipeGhostPayload::containerId,
                    ByteBufCodecs.VAR_INT, RecipeGhostPayload::slot,
                    ItemStack.OPTIONAL_STREAM_CODEC, RecipeGhostPayload::stack,
                    RecipeGhostPayload::new);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(RecipeGhostPayload payload, IPayloadContext context) {
        // Queued onto the main thread because apply changes the open menu.
        context.enqueueWork(() -> {
            if (context.player() instanceof ServerPlayer player) {
                apply(player, payload);
            }
        });
    }

    public static boolean apply(ServerPlayer player, RecipeGhostPayload payload) {
        // A mismatched container id means the packet targets a menu that is no longer open.
        if (!(player.containerMenu instanceof RecipeCardMenu menu)
                || menu.containerId != payload.containerId()) {
            return false;
        }
        ItemStack stack = payload.stack();
        if (stack.isEmpty() || !stack.getItem().isEnabled(player.level().enabledFeatures())) {
            return false;
        }
        // Slot validity, including range, is left wholly to acceptsDrop, which receives the raw
        // index.
        if (!menu.acceptsDrop(payload.slot()) || !menu.stillValid(player)) {
            return false;
        }
        ItemStack carried = menu.getCarried();
        // For a sent stack of 64, copyWithCount(1) carries one item with the same data, so at most
        // one is placed.
        menu.setCarried(stack.copyWithCount(1));
        menu.clicked(payload.slot(), 0, ClickType.PICKUP, player);
        // The player's real carried stack is put back, dropping whatever the click left on the
        // cursor.
        menu.setCarried(carried);
        return true;
    }
}
