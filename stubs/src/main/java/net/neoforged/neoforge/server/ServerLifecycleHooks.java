// Stand-in of NeoForge's ServerLifecycleHooks for running the mod here (see README: stubs/).
package net.neoforged.neoforge.server;

import net.minecraft.server.MinecraftServer;
import org.jspecify.annotations.Nullable;

public final class ServerLifecycleHooks {
    private static @Nullable MinecraftServer currentServer;

    public static @Nullable MinecraftServer getCurrentServer() { return currentServer; }

    /**
     * This stub only stores the server; NeoForge's hook also posts the server-about-to-start
     * event.
     */
    public static void handleServerAboutToStart(MinecraftServer server) { currentServer = server; }

    public static void handleServerStopped(MinecraftServer server) {
        if (currentServer == server) currentServer = null;
    }

    private ServerLifecycleHooks() {}
}
