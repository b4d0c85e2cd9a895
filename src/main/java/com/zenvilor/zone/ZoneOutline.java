package com.zenvilor.zone;

import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

/**
 * Draws a zone's bounds as a rectangle of dust particles at the markers' height.
 */
public final class ZoneOutline {

    /** Dust used for the outline. */
    private static final DustParticleOptions DUST = new DustParticleOptions(0xE07B3A, 1.5f);

    /** Draw the bounds for one viewer. */
    public static void show(ServerLevel level, ServerPlayer player, ZoneBounds b) {
        // Half a block above the markers' level.
        double y = b.markerY() + 0.5;
        // Sent to this one player only, with the distance limit overridden.
        for (int x = b.minX(); x <= b.maxX() + 1; x++) {
            spawn(level, player, x, y, b.minZ());
            spawn(level, player, x, y, b.maxZ() + 1);
        }
        for (int z = b.minZ(); z <= b.maxZ() + 1; z++) {
            spawn(level, player, b.minX(), y, z);
            spawn(level, player, b.maxX() + 1, y, z);
        }
    }

    private static void spawn(ServerLevel level, ServerPlayer player, double x, double y, double z) {
        // One particle with no spread and no speed.
        level.sendParticles(player, DUST, true, true, x, y, z, 1, 0.0, 0.0, 0.0, 0.0);
    }

    private ZoneOutline() {}
}
