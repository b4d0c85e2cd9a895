// Stand-in of the game's MultiPlayerGameMode for running the mod here (see README: stubs/).
package net.minecraft.client.multiplayer;

import net.minecraft.client.Minecraft;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;

/** Stand-in: a packet to the server is its server handler run at once on the connection's server player. */
public class MultiPlayerGameMode {
    private final Minecraft minecraft;
    private final ClientPacketListener connection;

    public MultiPlayerGameMode(Minecraft minecraft, ClientPacketListener connection) {
        this.minecraft = minecraft;
        this.connection = connection;
    }

    public void handleInventoryButtonClick(int containerId, int buttonId) {
        ServerPlayer sp = connection.serverPlayer();
        AbstractContainerMenu menu = sp.containerMenu;
        if (menu.containerId == containerId && !sp.isSpectator() && menu.stillValid(sp)) {
            if (menu.clickMenuButton(sp, buttonId)) menu.broadcastChanges();
        }
    }

    public void handleInventoryMouseClick(int containerId, int slotId, int button, ClickType type, Player player) {
        AbstractContainerMenu local = player.containerMenu;
        if (local.containerId != containerId) return;
        ServerPlayer sp = connection.serverPlayer();
        AbstractContainerMenu menu = sp.containerMenu;
        // The client predicts the click on its own menu.
        local.clicked(slotId, button, type, player);
        // The server side runs within the client's call, with no state id check and no full resync
        // on mismatch, unlike the game's server.
        if (menu.containerId == containerId && !sp.isSpectator() && menu.stillValid(sp)) {
            menu.clicked(slotId, button, type, sp);
            menu.broadcastChanges();
        }
    }
}
