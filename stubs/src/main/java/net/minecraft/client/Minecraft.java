// Stand-in of the game's Minecraft for running the mod here (see README: stubs/).
package net.minecraft.client;

import com.mojang.blaze3d.platform.Window;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.phys.HitResult;

import org.jspecify.annotations.Nullable;

/**
 * Stand-in: no window, sound or rendering. The client state (player, level, game mode, connection, hit
 * result, screen) is set by whoever plays the client, e.g. a test: {@link #joinWorld}.
 */
public class Minecraft {
    private static Minecraft instance;

    public final Font font = new Font();
    private final Window window = new Window();
    public @Nullable LocalPlayer player;
    public @Nullable ClientLevel level;
    public @Nullable MultiPlayerGameMode gameMode;
    public @Nullable HitResult hitResult;
    public @Nullable Screen screen;
    private @Nullable ClientPacketListener connection;

    public static synchronized Minecraft getInstance() {
        if (instance == null) instance = new Minecraft();
        return instance;
    }

    public Window getWindow() { return window; }
    public @Nullable ClientPacketListener getConnection() { return connection; }

    /** Stand-in of logging in: the client's player and level, and the in-process connection to the server. */
    public void joinWorld(LocalPlayer player, ClientLevel level, ClientPacketListener connection) {
        this.player = player;
        this.level = level;
        this.connection = connection;
        this.gameMode = new MultiPlayerGameMode(this, connection);
    }

    /** Stand-in of logging out: drops the client state. */
    public void clearClientLevel() {
        setScreen(null);
        player = null;
        level = null;
        connection = null;
        gameMode = null;
        hitResult = null;
    }

    /**
     * A null screen here just closes the current one, whereas the game's setScreen opens the title
     * screen instead when no level is loaded.
     */
    public void setScreen(@Nullable Screen newScreen) {
        if (screen != null) screen.removed();
        screen = newScreen;
        if (newScreen != null) newScreen.init(window.getGuiScaledWidth(), window.getGuiScaledHeight());
    }
}
