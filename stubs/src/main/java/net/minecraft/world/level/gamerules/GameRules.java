// Stand-in of the game's GameRules for running the mod here (see README: stubs/).
package net.minecraft.world.level.gamerules;

import net.minecraft.server.MinecraftServer;
import org.jspecify.annotations.Nullable;

/** The rules the project and its tests touch; values default to the game's. */
public final class GameRules {
    public static final GameRule<Boolean> BLOCK_DROPS = new GameRule<>("block_drops", true);
    public static final GameRule<Boolean> MOB_DROPS = new GameRule<>("mob_drops", true);
    public static final GameRule<Integer> RANDOM_TICK_SPEED = new GameRule<>("random_tick_speed", 3);

    private final GameRuleMap values = GameRuleMap.of();

    public <T> T get(GameRule<T> rule) {
        T v = values.get(rule);
        return v != null ? v : rule.defaultValue();
    }
    /**
     * The server argument is ignored here, while the game uses it to report the change.
     */
    public <T> void set(GameRule<T> rule, T value, @Nullable MinecraftServer server) { values.set(rule, value); }
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void setAll(GameRuleMap map, @Nullable MinecraftServer server) { map.forEach((rule, v) -> set((GameRule) rule, v, server)); }
}
