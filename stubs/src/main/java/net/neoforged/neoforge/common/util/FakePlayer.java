// Stand-in of NeoForge's FakePlayer for running the mod here (see README: stubs/).
package net.neoforged.neoforge.common.util;

import com.mojang.authlib.GameProfile;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ClientInformation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

/** A server player with no connection that is never added to the level's entity list. */
public class FakePlayer extends ServerPlayer {
    /**
     * Unlike NeoForge's FakePlayer, this one is not made invulnerable and can die.
     */
    public FakePlayer(ServerLevel level, GameProfile name) {
        super(level.getServer(), level, name, ClientInformation.createDefault());
    }

    @Override public void displayClientMessage(Component chatComponent, boolean actionBar) {}
    @Override public void sendSystemMessage(Component component) {}
    @Override public void tick() {}
}
