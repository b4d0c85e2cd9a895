package com.zenvilor.zone;

import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;

import org.jspecify.annotations.Nullable;

/** Tracks live zone controllers per level so bounds lookups don't scan every block entity. */
public final class ZoneRegistry {

    /**
     * Weak keys on levels and on controllers: entries go away once they are no longer referenced,
     * even without remove().
     */
    private static final Map<Level, Set<ZoneControllerBlockEntity>> CONTROLLERS = new WeakHashMap<>();

    public static void add(ZoneControllerBlockEntity be) {
        Level level = be.getLevel();
        // Client levels are never registered, so lookups there always see an empty set.
        if (level == null || level.isClientSide()) return;
        CONTROLLERS.computeIfAbsent(level, l -> Collections.newSetFromMap(new WeakHashMap<>())).add(be);
    }

    public static void remove(ZoneControllerBlockEntity be) {
        Level level = be.getLevel();
        if (level == null) return;
        Set<ZoneControllerBlockEntity> set = CONTROLLERS.get(level);
        if (set != null) set.remove(be);
    }

    public static Set<ZoneControllerBlockEntity> all(Level level) {
        // The live registry set is returned. Calling add or remove while iterating it is not
        // allowed.
        return CONTROLLERS.getOrDefault(level, Set.of());
    }

    /** True if {@code bounds} intersects another zone's bounds (self excluded). */
    public static boolean overlapsOther(Level level, ZoneBounds bounds, ZoneControllerBlockEntity self) {
        for (ZoneControllerBlockEntity other : all(level)) {
            // Removed controllers still in the set are ignored.
            if (other == self || other.isRemoved()) continue;
            ZoneBounds b = other.bounds();
            if (b != null && b.intersects(bounds)) return true;
        }
        return false;
    }

    /** True if {@code marker} is already one endpoint of another zone (self excluded) — markers are exclusive. */
    public static boolean markerUsedByOther(Level level, BlockPos marker, ZoneControllerBlockEntity self) {
        ZoneControllerBlockEntity owner = findUsingMarker(level, marker);
        return owner != null && owner != self && !owner.isRemoved();
    }

    /** The controller whose bounds use {@code marker}, if any. */
    public static @Nullable ZoneControllerBlockEntity findUsingMarker(Level level, BlockPos marker) {
        // Returns the first match in set order. Removed controllers are not skipped here, so
        // markerUsedByOther checks the result for that.
        for (ZoneControllerBlockEntity c : all(level)) {
            ZoneBounds b = c.bounds();
            if (b != null && (b.markerA().equals(marker) || b.markerB().equals(marker))) return c;
        }
        return null;
    }

    private ZoneRegistry() {}
}
