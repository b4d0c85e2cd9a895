// Stand-in of the game's ClientPacketListener for running the mod here (see README: stubs/).
package net.minecraft.client.multiplayer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.ItemStack;
import org.jspecify.annotations.Nullable;

/** Stand-in: no network; the connection's server end is the server player of the same process, which sends here. */
public class ClientPacketListener {
    private final ServerPlayer serverPlayer;

    public ClientPacketListener(ServerPlayer serverPlayer) {
        this.serverPlayer = serverPlayer;
        serverPlayer.client = this;
    }

    /** The server opened a menu: the client builds its own from the extra data, read with the client's registries. */
    public void handleOpenScreen(int containerId, MenuType<?> type, Component title, RegistryFriendlyByteBuf extraData) {
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.level == null) return;
        MenuScreens.create(type, minecraft, containerId, title, new RegistryFriendlyByteBuf(extraData, minecraft.level.registryAccess()));
    }

    public void handleContainerSetSlot(int containerId, int slot, ItemStack stack) {
        AbstractContainerMenu menu = openMenu(containerId);
        if (menu != null) menu.getSlot(slot).set(stack.copy());
    }

    public void handleContainerSetData(int containerId, int id, int value) {
        AbstractContainerMenu menu = openMenu(containerId);
        if (menu != null) menu.setData(id, value);
    }

    private @Nullable AbstractContainerMenu openMenu(int containerId) {
        Minecraft minecraft = Minecraft.getInstance();
        return minecraft.player != null && minecraft.player.containerMenu.containerId == containerId ? minecraft.player.containerMenu : null;
    }

    public ServerPlayer serverPlayer() { return serverPlayer; }
}
