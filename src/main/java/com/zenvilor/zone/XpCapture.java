package com.zenvilor.zone;

import net.neoforged.neoforge.event.entity.living.LivingExperienceDropEvent;

import org.jspecify.annotations.Nullable;

/**
 * Collects the experience dropped while a zone's work runs, via
 * {@link LivingExperienceDropEvent}, and banks it in that zone.
 */
public final class XpCapture {
    private static @Nullable ZoneControllerBlockEntity current;

    /** Attributes any drops during {@code hit} to {@code zone}. */
    public static void during(ZoneControllerBlockEntity zone, Runnable hit) {
        // Saving and restoring the previous zone lets calls nest. Drops after the inner run are
        // credited to the outer zone again.
        ZoneControllerBlockEntity previous = current;
        current = zone;
        try {
            hit.run();
        } finally {
            current = previous;
        }
    }

    public static void onExperienceDrop(LivingExperienceDropEvent event) {
        ZoneControllerBlockEntity zone = current;
        // Client-side drops, and drops outside any during call, are left untouched.
        if (zone == null || event.getEntity().level().isClientSide()) return;
        zone.xp().add(event.getDroppedExperience());
        // The experience goes to the bank instead of dropping in the world.
        event.setDroppedExperience(0);
    }

    private XpCapture() {}
}
