// Stand-in of the game's PatchedDataComponentMap for running the mod here (see README: stubs/).
package net.minecraft.core.component;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import org.jspecify.annotations.Nullable;

public final class PatchedDataComponentMap implements DataComponentMap {
    private final DataComponentMap prototype;
    private final Map<DataComponentType<?>, Optional<?>> patch;

    public PatchedDataComponentMap(DataComponentMap prototype) { this(prototype, new LinkedHashMap<>()); }
    private PatchedDataComponentMap(DataComponentMap prototype, Map<DataComponentType<?>, Optional<?>> patch) { this.prototype = prototype; this.patch = patch; }

    @SuppressWarnings("unchecked")
    @Override public <T> @Nullable T get(DataComponentType<? extends T> type) {
        Optional<?> o = patch.get(type);
        return o != null ? (T) o.orElse(null) : prototype.get(type);
    }
    @Override public Set<DataComponentType<?>> keySet() {
        Set<DataComponentType<?>> s = new LinkedHashSet<>(prototype.keySet());
        patch.forEach((t, o) -> { if (o.isPresent()) s.add(t); else s.remove(t); });
        return s;
    }

    /** Sets (or, with null, removes) a component; a value equal to the prototype's drops the patch entry. Returns the old value. */
    public <T> @Nullable T set(DataComponentType<T> type, @Nullable T value) {
        T old = get(type);
        if (Objects.equals(value, prototype.get(type))) patch.remove(type);
        else patch.put(type, Optional.ofNullable(value));
        return old;
    }
    public <T> @Nullable T remove(DataComponentType<? extends T> type) {
        T old = get(type);
        if (prototype.get(type) != null) patch.put(type, Optional.empty()); else patch.remove(type);
        return old;
    }
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void applyPatch(DataComponentPatch p) {
        p.map.forEach((t, o) -> { if (o.isPresent()) set((DataComponentType) t, o.get()); else remove(t); });
    }
    public DataComponentPatch asPatch() { return patch.isEmpty() ? DataComponentPatch.EMPTY : new DataComponentPatch(new LinkedHashMap<>(patch)); }
    public PatchedDataComponentMap copy() { return new PatchedDataComponentMap(prototype, new LinkedHashMap<>(patch)); }

    @Override public boolean equals(Object o) { return this == o || o instanceof PatchedDataComponentMap m && prototype.equals(m.prototype) && patch.equals(m.patch); }
    @Override public int hashCode() { return prototype.hashCode() * 31 + patch.hashCode(); }
    @Override public String toString() { return "{" + prototype + " + " + patch + "}"; }
}
