// Stand-in of the game's GameRuleMap for running the mod here (see README: stubs/).
package net.minecraft.world.level.gamerules;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.function.BiConsumer;
import org.jspecify.annotations.Nullable;

public final class GameRuleMap {
    private final Map<GameRule<?>, Object> map;

    private GameRuleMap(Map<GameRule<?>, Object> map) { this.map = map; }
    public static GameRuleMap of() { return new GameRuleMap(new LinkedHashMap<>()); }

    @SuppressWarnings("unchecked")
    public <T> @Nullable T get(GameRule<T> rule) { return (T) map.get(rule); }
    public <T> void set(GameRule<T> rule, T value) { map.put(rule, value); }
    public Set<GameRule<?>> keySet() { return map.keySet(); }
    public void forEach(BiConsumer<GameRule<?>, Object> action) { map.forEach(action); }

    public static final class Builder {
        private final Map<GameRule<?>, Object> map = new LinkedHashMap<>();
        public <T> Builder set(GameRule<T> rule, T value) { map.put(rule, value); return this; }
        public GameRuleMap build() { return new GameRuleMap(new LinkedHashMap<>(map)); }
    }
}
