// Stand-in of the game's ClientPacketListener for running the mod here (see README: stubs/).
package net.minecraft.client.multiplayer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerSynchronizer;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.ItemStack;
import org.jspecify.annotations.Nullable;

/** Stand-in: no network; the connection's server end is the server player of the same process, which sends here. */
public class ClientPacketListener implements ContainerSynchronizer {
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

    /** A slot of the server's menu changed: the client's menu of the same id takes a copy. */
    @Override
    public void sendSlotChange(AbstractContainerMenu serverMenu, int slot, ItemStack stack) {
        // The change lands on the client's menu in this same call, where the game sends a slot
        // packet that is applied when the client receives it.
        AbstractContainerMenu menu = openMenu(serverMenu.containerId);
        if (menu != null) menu.getSlot(slot).set(stack.copy());
    }

    @Override
    public void sendDataChange(AbstractContainerMenu serverMenu, int id, int value) {
        AbstractContainerMenu menu = openMenu(serverMenu.containerId);
        if (menu != null) menu.setData(id, value);
    }

    private @Nullable AbstractContainerMenu openMenu(int containerId) {
        Minecraft minecraft = Minecraft.getInstance();
        return minecraft.player != null && minecraft.player.containerMenu.containerId == containerId ? minecraft.player.containerMenu : null;
    }

    public ServerPlayer serverPlayer() { return serverPlayer; }
}
