/*
 * Stands in for a claim mod. register adds three NeoForge listeners that cancel breaking, placing
 * and entity interaction, but only for a FakePlayer whose block centre lies in a box from the
 * matching list. The lists and PLACED are static and shared by all tests, and nothing here clears
 * them.
 */
package com.zenvilor.test;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.common.util.FakePlayer;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.level.BlockEvent;

import org.jspecify.annotations.Nullable;

/**
 * Spielt einen Claim-Mod nach: In den eingetragenen Bereichen werden FakePlayern Abbauen, Setzen
 * und Interagieren verweigert.
 */
final class TestClaims {

    /**
     * Boxes are compared with world positions from the events, so they must use absolute
     * coordinates.
     */
    static final List<AABB> DENY_BREAK = new ArrayList<>();
    static final List<AABB> DENY_PLACE = new ArrayList<>();
    static final List<AABB> DENY_INTERACT = new ArrayList<>();
    /** Verweigerte Setzversuche je Bereich, mit dem Block, der gesetzt werden sollte. */
    static final Map<AABB, BlockState> PLACED = new HashMap<>();

    static void register() {
        NeoForge.EVENT_BUS.addListener(BlockEvent.BreakEvent.class, e -> {
            if (e.getPlayer() instanceof FakePlayer && inside(DENY_BREAK, e.getPos())) {
                e.setCanceled(true);
            }
        });
        NeoForge.EVENT_BUS.addListener(BlockEvent.EntityPlaceEvent.class, e -> {
            AABB box = e.getEntity() instanceof FakePlayer ? find(DENY_PLACE, e.getPos()) : null;
            if (box == null) {
                return;
            }
            // A later denied placement in the same box overwrites the stored state.
            PLACED.put(box, e.getPlacedBlock());
            e.setCanceled(true);
        });
        NeoForge.EVENT_BUS.addListener(PlayerInteractEvent.EntityInteract.class, e -> {
            // Tests the target entity's block position, not the player's.
            if (e.getEntity() instanceof FakePlayer && inside(DENY_INTERACT, e.getTarget().blockPosition())) {
                e.setCanceled(true);
            }
        });
    }

    private static boolean inside(List<AABB> boxes, BlockPos pos) {
        return find(boxes, pos) != null;
    }

    private static @Nullable AABB find(List<AABB> boxes, BlockPos pos) {
        // Block (2,2,2) has centre (2.5,2.5,2.5), which lies inside a box from (0,0,0) to (3,3,3).
        // When boxes overlap, the first one in list order wins.
        var v = Vec3.atCenterOf(pos);
        for (AABB box : boxes) {
            if (box.contains(v)) {
                return box;
            }
        }
        return null;
    }

    private TestClaims() {}
}
