// Stand-in of NeoForge's FakePlayerFactory for running the mod here (see README: stubs/).
package net.neoforged.neoforge.common.util;

import com.mojang.authlib.GameProfile;
import java.util.HashMap;
import java.util.Map;
import net.minecraft.server.level.ServerLevel;

/** One cached fake player per (level, profile). */
public final class FakePlayerFactory {
    /**
     * Never emptied in this stub; NeoForge drops a level's fake players when that level unloads.
     */
    private static final Map<Key, FakePlayer> PLAYERS = new HashMap<>();

    private record Key(ServerLevel level, GameProfile username) {}

    public static FakePlayer get(ServerLevel level, GameProfile username) {
        return PLAYERS.computeIfAbsent(new Key(level, username), k -> new FakePlayer(k.level(), k.username()));
    }

    private FakePlayerFactory() {}
}
