package com.zenvilor.client;

import com.zenvilor.zone.PuppetBridge;
import com.zenvilor.zone.Worker;
import com.zenvilor.zone.ZoneControllerBlockEntity;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

/** Keeps client-side {@link PuppetGolem}s in sync with their controller's workers. */
public final class PuppetManager implements PuppetBridge {

    /** zone controller -> (worker id -> puppet). Client level only. */
    private static final Map<BlockPos, Map<UUID, PuppetGolem>> PUPPETS = new HashMap<>();

    /** Negative ids: they can never collide with entity ids handed out by the server. */
    private static int nextId = -1_000_000;

    @Override
    public void tick(ZoneControllerBlockEntity controller) {
        // Runs only on the client level; on the server it does nothing.
        if (!(controller.getLevel() instanceof ClientLevel level)) return;
        // Keyed by an immutable copy of the position so the map key cannot change afterwards.
        Map<UUID, PuppetGolem> puppets = PUPPETS.computeIfAbsent(
                controller.getBlockPos().immutable(), p -> new HashMap<>());

        // Worker ids seen this tick. Puppets whose id is missing from this set are discarded
        // below.
        Set<UUID> present = new HashSet<>();
        for (Worker w : controller.workers()) {
            present.add(w.id);
            PuppetGolem puppet = puppets.get(w.id);
            // Missing, removed or from another level: recreate at the worker's stand.
            if (puppet == null || puppet.isRemoved() || puppet.level() != level) {
                puppet = new PuppetGolem(level, controller.getBlockPos().immutable(), w.id, Vec3.atBottomCenterOf(w.stand));
                // Counts down from -1,000,000, so every puppet gets a distinct id.
                puppet.setId(nextId--);
                level.addEntity(puppet);
                puppets.put(w.id, puppet);
            }
            puppet.apply(w);
        }
        // Removal goes through the iterator so entries can be dropped while iterating.
        Iterator<Map.Entry<UUID, PuppetGolem>> it = puppets.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<UUID, PuppetGolem> e = it.next();
            if (!present.contains(e.getKey())) {
                e.getValue().discard();
                it.remove();
            }
        }
    }

    @Override
    public void remove(ZoneControllerBlockEntity controller) {
        // Discards every puppet of this controller and forgets its map.
        Map<UUID, PuppetGolem> puppets = PUPPETS.remove(controller.getBlockPos());
        if (puppets != null) {
            puppets.values().forEach(Entity::discard);
        }
    }

    /** Forgets all tracked puppets. */
    public static void clear() {
        // Only drops the tracking maps; the puppets themselves are not discarded here.
        PUPPETS.clear();
    }
}
