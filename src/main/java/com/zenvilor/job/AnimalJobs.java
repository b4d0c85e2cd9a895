package com.zenvilor.job;

import com.zenvilor.SAConfig;
import com.zenvilor.zone.Worker;
import com.zenvilor.zone.ZoneBounds;
import com.zenvilor.zone.ZoneControllerBlockEntity;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.function.Consumer;
import java.util.function.Predicate;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

import org.jspecify.annotations.Nullable;

/**
 * Helpers shared by the animal jobs: work-speed math, the refusal memory, the
 * zone's entity box, the item hoover, stand-point picking and the fence hint.
 */
final class AnimalJobs {

    private static final int STRAY_RANGE = 8;
    /** Fraction of work time cut per Efficiency level on the worker's tool. */
    private static final double EFFICIENCY_STEP = 0.15;
    /** Server ticks a refusal is remembered: ~1 minute. */
    private static final long REFUSED_TICKS = 1200;

    /**
     * The tick budget for one unit of animal work: scaled by
     * {@code WORK_TIME_MULTIPLIER}, divided by the worker's speed factor, and cut
     * by the Efficiency level of the worker's tool; never below
     * {@code MIN_TICKS_PER_BLOCK}.
     */
    static int workTicks(ZoneControllerBlockEntity zone, Worker worker, double baseTicks) {
        // The speed factor is floored at 0.05, so a zero or negative factor cannot divide by zero,
        // and slowdown stops at 20x. Base 20, multiplier 1 and speed 0.5 give 40.
        double ticks = baseTicks * SAConfig.WORK_TIME_MULTIPLIER.getAsDouble()
                / Math.max(worker.speedFactor(), 0.05);
        if (zone.getLevel() instanceof ServerLevel level && !worker.tool.isEmpty()) {
            var enchants = level.registryAccess().lookupOrThrow(Registries.ENCHANTMENT);
            int efficiency = EnchantmentHelper.getItemEnchantmentLevel(
                    enchants.getOrThrow(Enchantments.EFFICIENCY), worker.tool);
            // Efficiency III gives 1 - 0.45 = 0.55, so 40 becomes 22. From level 6 up the factor
            // stays at 0.1, so the cut never passes 90%.
            ticks *= Math.max(0.1, 1.0 - EFFICIENCY_STEP * efficiency);
        }
        // A partial tick rounds up before the configured minimum is applied.
        return Math.max(SAConfig.MIN_TICKS_PER_BLOCK.getAsInt(), (int) Math.ceil(ticks));
    }

    /**
     * Memory of animals that refused a job, kept with the controller; each entry
     * expires after {@link #REFUSED_TICKS}. Not persisted.
     */
    static final class Refusals {

        private final Map<UUID, Long> until = new HashMap<>();

        void add(Level level, UUID id) {
            // Adding the same animal again restarts its minute.
            until.put(id, level.getGameTime() + REFUSED_TICKS);
        }

        boolean contains(Level level, UUID id) {
            Long end = until.get(id);
            if (end == null) return false;
            // An entry ends on its end tick, and expired entries are removed as they are looked
            // up.
            if (end > level.getGameTime()) return true;
            until.remove(id);
            return false;
        }

        /** Drops expired entries. */
        void prune(Level level) {
            long now = level.getGameTime();
            until.values().removeIf(end -> end <= now);
        }

        void clear() {
            until.clear();
        }
    }

    /** The zone's area as an entity box, from three blocks below the marker to six above. */
    static @Nullable AABB box(ZoneControllerBlockEntity zone) {
        ZoneBounds b = zone.bounds();
        if (b == null) return null;
        // The max corners get +1 because block coordinates mark the low corner. The box is nine
        // blocks tall.
        return new AABB(b.minX(), b.markerY() - 3, b.minZ(),
                b.maxX() + 1, b.markerY() + 6, b.maxZ() + 1);
    }

    /** Every 40 ticks, pulls dropped items and XP orbs around the zone into it. */
    static void collectItems(ZoneControllerBlockEntity zone) {
        AABB box = box(zone);
        // This runs only on game ticks divisible by 40.
        if (box == null || zone.getLevel() == null || zone.getLevel().getGameTime() % 40 != 0) return;
        // The box grows only sideways, by two blocks past each edge.
        AABB around = box.inflate(2, 0, 2);
        GolemTools.collectItems(zone, around);
        GolemTools.collectXp(zone, around);
    }

    /** Where a golem stands to work: a free spot right next to the target. */
    static BlockPos standNear(ZoneControllerBlockEntity zone, ServerLevel level, Entity e) {
        BlockPos at = e.blockPosition();
        BlockPos spot = zone.standNear(level, at, 2, null);
        if (spot != null) return spot;
        // If the zone finds no spot, any side neighbour that is air above a solid block is used;
        // failing that, the target's own block.
        for (Direction d : Direction.Plane.HORIZONTAL) {
            BlockPos n = at.relative(d);
            if (level.getBlockState(n).isAir() && !level.getBlockState(n.below()).isAir()) return n;
        }
        return at;
    }

    /** The live, alive entity inside the box, or null. */
    static @Nullable Entity find(ServerLevel level, UUID id, AABB box) {
        Entity e = level.getEntity(id);
        return e != null && e.isAlive() && box.contains(e.position()) ? e : null;
    }

    /**
     * Adds a hint line when the zone's border is not fenced and matching animals
     * stand outside the zone within {@link #STRAY_RANGE} blocks.
     */
    static void fenceHint(ZoneControllerBlockEntity zone, Predicate<Entity> kind,
                          Consumer<Component> lines) {
        ZoneBounds b = zone.bounds();
        AABB box = box(zone);
        if (b == null || box == null || !(zone.getLevel() instanceof ServerLevel level)
                || fenced(level, b)) return;
        // Animals above or below the box's height are not counted, since the search grows only
        // sideways.
        boolean strays = !level.getEntitiesOfClass(LivingEntity.class,
                box.inflate(STRAY_RANGE, 0, STRAY_RANGE),
                e -> e.isAlive() && kind.test(e) && !box.contains(e.position())).isEmpty();
        if (strays) lines.accept(Component.translatable("message.simple_automation.zone.hint_fence")
                .withStyle(ChatFormatting.YELLOW));
    }

    /**
     * Is the perimeter mostly walled? A border column counts as fenced if it holds a
     * fence, wall or fence gate from one below to two above the marker height; the
     * border counts as fenced when at least half of the expected columns are.
     */
    private static boolean fenced(ServerLevel level, ZoneBounds b) {
        // With sizeX and sizeZ both 3, edge is 8. The floor of 1 stops a zero edge from passing
        // with no fence at all.
        int edge = Math.max(1, 2 * (b.sizeX() + b.sizeZ()) - 4);
        int fencedColumns = 0;
        BlockPos.MutableBlockPos p = new BlockPos.MutableBlockPos();
        for (int x = b.minX() - 1; x <= b.maxX() + 1; x++) {
            for (int z = b.minZ() - 1; z <= b.maxZ() + 1; z++) {
                // Strictly inside columns are skipped. Both the zone's outermost columns and the
                // ring just outside are scanned, so 24 for a 3x3 zone.
                if (x > b.minX() && x < b.maxX() && z > b.minZ() && z < b.maxZ()) continue;
                for (int y = b.markerY() - 1; y <= b.markerY() + 2; y++) {
                    p.set(x, y, z);
                    // Only loaded chunks are consulted; unloaded columns are skipped.
                    if (!level.isLoaded(p)) break;
                    BlockState s = level.getBlockState(p);
                    if (s.is(BlockTags.FENCES) || s.is(BlockTags.WALLS) || s.is(BlockTags.FENCE_GATES)) {
                        fencedColumns++;
                        // Each column counts once, however many fence blocks it holds.
                        break;
                    }
                }
            }
        }
        // Doubling avoids integer division: an edge of 8 needs 4 fenced columns.
        return fencedColumns * 2 >= edge;
    }

    private AnimalJobs() {}
}
