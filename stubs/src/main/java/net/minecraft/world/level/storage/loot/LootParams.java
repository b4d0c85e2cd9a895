// Stand-in of the game's LootParams for running the mod here (see README: stubs/).
package net.minecraft.world.level.storage.loot;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.context.ContextKey;
import net.minecraft.util.context.ContextKeySet;
import org.jspecify.annotations.Nullable;

public class LootParams {
    private final ServerLevel level;
    private final Map<ContextKey<?>, Object> params;
    private final float luck;

    LootParams(ServerLevel level, Map<ContextKey<?>, Object> params, float luck) { this.level = level; this.params = params; this.luck = luck; }

    public ServerLevel getLevel() { return level; }
    public float getLuck() { return luck; }
    public boolean hasParameter(ContextKey<?> key) { return params.containsKey(key); }
    @SuppressWarnings("unchecked")
    public <T> @Nullable T getOptionalParameter(ContextKey<T> key) { return (T) params.get(key); }

    public static class Builder {
        private final ServerLevel level;
        private final Map<ContextKey<?>, Object> params = new HashMap<>();
        private float luck;

        public Builder(ServerLevel level) { this.level = level; }
        public <T> Builder withParameter(ContextKey<T> key, T value) { params.put(key, value); return this; }
        public <T> Builder withOptionalParameter(ContextKey<T> key, @Nullable T value) {
            if (value == null) params.remove(key); else params.put(key, value);
            return this;
        }
        public Builder withLuck(float luck) { this.luck = luck; return this; }
        public LootParams create(ContextKeySet set) {
            // The game collects every disallowed key, or every missing required key, and names
            // them all in one exception. This stub throws at the first such key it meets, and
            // which key that is depends on HashMap iteration order.
            for (ContextKey<?> k : params.keySet())
                if (!set.allowed().contains(k)) throw new IllegalArgumentException("Parameters not allowed in this parameter set: " + k.name());
            for (ContextKey<?> k : set.required())
                if (!params.containsKey(k)) throw new IllegalArgumentException("Missing required parameters: " + k.name());
            return new LootParams(level, Map.copyOf(params), luck);
        }
    }
}
