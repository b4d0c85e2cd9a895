// Stand-in of the game's ServerPlayer for running the mod here (see README: stubs/).
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;
import java.util.OptionalInt;
import java.util.function.Consumer;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Player;
import org.jspecify.annotations.Nullable;

public class ServerPlayer extends Player {
    public final MinecraftServer server;
    /** The client connected in-process to this player (no network here); set by its ClientPacketListener. */
    public @Nullable ClientPacketListener client;

    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile profile, ClientInformation clientInformation) {
        super(level, profile);
        // The clientInformation argument is ignored here; the game's ServerPlayer applies it to
        // the player's options.
        this.server = server;
    }

    @Override public ServerLevel level() { return (ServerLevel) super.level(); }
    public MinecraftServer getServer() { return server; }
    /** Chat goes to the player's client in the game; there is no client connection here. */
    public void sendSystemMessage(Component message) {}

    /** NeoForge: the menu opens on the client too, built there from the extra data; then its contents follow. */
    @Override
    public OptionalInt openMenu(@Nullable MenuProvider provider, Consumer<RegistryFriendlyByteBuf> extraDataWriter) {
        OptionalInt id = openMenu(provider);
        if (id.isPresent() && client != null) {
            RegistryFriendlyByteBuf extraData = new RegistryFriendlyByteBuf(level().registryAccess());
            extraDataWriter.accept(extraData);
            client.handleOpenScreen(containerMenu.containerId, containerMenu.getType(), provider.getDisplayName(), extraData);
            containerMenu.setSynchronizer(client);
        }
        return id;
    }

    /** As the game's: the open menu sends its changes every tick and closes once it is no longer valid. */
    @Override public void tick() {
        super.tick();
        if (containerMenu != inventoryMenu && !containerMenu.stillValid(this)) closeContainer();
        containerMenu.broadcastChanges();
    }
}
