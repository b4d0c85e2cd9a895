package com.zenvilor.zone;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.SectionPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.chunk.LevelChunk;

/** An axis-aligned XZ rectangle defined by two marker blocks, set at the marker height. */
public record ZoneBounds(BlockPos markerA, BlockPos markerB) {
    /**
     * The markers are stored as placed, not normalized; min and max are recomputed from them on
     * each call.
     */
    public static final Codec<ZoneBounds> CODEC = RecordCodecBuilder.create(i -> i.group(
            BlockPos.CODEC.fieldOf("a").forGetter(ZoneBounds::markerA),
            BlockPos.CODEC.fieldOf("b").forGetter(ZoneBounds::markerB)
    ).apply(i, ZoneBounds::new));

    /** How far apart two markers' heights may differ and still make a zone. */
    private static final int MAX_VERTICAL_GAP = 8;
    /** How far outside the rectangle a controller's column may sit. */
    private static final int CONTROLLER_MARGIN = 2;

    public int minX() { return Math.min(markerA.getX(), markerB.getX()); }
    public int maxX() { return Math.max(markerA.getX(), markerB.getX()); }
    public int minZ() { return Math.min(markerA.getZ(), markerB.getZ()); }
    public int maxZ() { return Math.max(markerA.getZ(), markerB.getZ()); }
    /** Height of the lower marker. */
    public int markerY() { return Math.min(markerA.getY(), markerB.getY()); }

    /**
     * Sizes count both marker columns: markers at x 3 and 7 give sizeX 5.
     */
    public int sizeX() { return maxX() - minX() + 1; }
    public int sizeZ() { return maxZ() - minZ() + 1; }

    public boolean containsColumn(int x, int z) {
        return x >= minX() && x <= maxX() && z >= minZ() && z <= maxZ();
    }

    /**
     * How far the column sits outside the rectangle, in blocks, taking the
     * larger of the X and Z distances: 0 means the column is inside.
     */
    public int columnDistance(int x, int z) {
        // For example, for a rectangle from x 0 to 9, dx is 3 for x = 12 and for x = -3, and 0
        // anywhere in between.
        int dx = Math.max(Math.max(minX() - x, 0), x - maxX());
        int dz = Math.max(Math.max(minZ() - z, 0), z - maxZ());
        return Math.max(dx, dz);
    }

    public boolean intersects(ZoneBounds o) {
        // Bounds are inclusive, so rectangles that share only an edge column count as overlapping.
        return minX() <= o.maxX() && maxX() >= o.minX()
                && minZ() <= o.maxZ() && maxZ() >= o.minZ();
    }

    /** Why a zone could not be formed. */
    public enum Problem {
        NO_MARKER,
        ONE_MARKER,
        TOO_LARGE,
        /** No marker pair lies close enough to this controller. */
        CONTROLLER_OUTSIDE,
        OVERLAP
    }

    /** Outcome of looking around a controller for a bracketing marker pair. */
    public sealed interface Result permits Found, Failed { }
    public record Found(ZoneBounds bounds) implements Result { }
    public record Failed(Problem problem) implements Result { }

    /**
     * Finds a valid zone around {@code controller}, if any: a pair of free
     * markers within {@link #MAX_VERTICAL_GAP} blocks of height of each other,
     * whose rectangle stays within {@code maxSize} a side, lies within
     * {@link #CONTROLLER_MARGIN} blocks of the controller's column, and does
     * not overlap another zone.
     *
     * @return a found zone, or a failure {@link Problem describing the worst problem seen}
     */
    public static Result find(ServerLevel level, BlockPos controller, int maxSize,
                              ZoneControllerBlockEntity self) {
        // The scan reaches maxSize plus the margin, enough to cover the far corner of the largest
        // zone that still lies within the margin of the controller's column.
        int radius = maxSize + CONTROLLER_MARGIN;
        List<BlockPos> markers = new ArrayList<>();
        int minCx = SectionPos.blockToSectionCoord(controller.getX() - radius);
        int maxCx = SectionPos.blockToSectionCoord(controller.getX() + radius);
        int minCz = SectionPos.blockToSectionCoord(controller.getZ() - radius);
        int maxCz = SectionPos.blockToSectionCoord(controller.getZ() + radius);
        for (int cx = minCx; cx <= maxCx; cx++) {
            for (int cz = minCz; cz <= maxCz; cz++) {
                // Only markers in already-loaded chunks count; no chunk is loaded for this.
                LevelChunk chunk = level.getChunkSource().getChunkNow(cx, cz);
                if (chunk == null) continue;
                for (BlockEntity be : chunk.getBlockEntities().values()) {
                    // Markers more than MAX_VERTICAL_GAP above or below the controller are skipped
                    // here, on top of the pairwise height check below.
                    if (be instanceof BorderMarkerBlockEntity && !be.isRemoved()
                            && Math.abs(be.getBlockPos().getY() - controller.getY()) <= MAX_VERTICAL_GAP) {
                        markers.add(be.getBlockPos());
                    }
                }
            }
        }
        // These early failures count markers before any pairing; pairs rejected later do not
        // change them.
        if (markers.isEmpty()) return new Failed(Problem.NO_MARKER);
        if (markers.size() == 1) return new Failed(Problem.ONE_MARKER);

        // Markers already used by another controller never pair.
        markers.removeIf(m -> ZoneRegistry.markerUsedByOther(level, m, self));
        if (markers.isEmpty()) return new Failed(Problem.NO_MARKER);
        if (markers.size() == 1) return new Failed(Problem.ONE_MARKER);

        // Severity order is TOO_LARGE, then OVERLAP, then CONTROLLER_OUTSIDE. The last is also
        // returned when every pair is skipped for height or distance.
        Problem worst = Problem.CONTROLLER_OUTSIDE;
        ZoneBounds best = null;
        long bestScore = Long.MAX_VALUE;
        for (int i = 0; i < markers.size(); i++) {
            for (int j = i + 1; j < markers.size(); j++) {
                BlockPos a = markers.get(i);
                BlockPos b = markers.get(j);
                if (Math.abs(a.getY() - b.getY()) > MAX_VERTICAL_GAP) continue;
                ZoneBounds candidate = new ZoneBounds(a, b);
                int distance = candidate.columnDistance(controller.getX(), controller.getZ());
                if (distance > CONTROLLER_MARGIN) continue;
                if (candidate.sizeX() > maxSize || candidate.sizeZ() > maxSize) {
                    worst = Problem.TOO_LARGE;
                } else if (ZoneRegistry.overlapsOther(level, candidate, self)) {
                    if (worst != Problem.TOO_LARGE) worst = Problem.OVERLAP;
                } else {
                    // The tightest enclosing zone: smallest summed marker distance
                    // from the controller. On equal distance, a zone at least 2 wide
                    // on both axes beats one that is not; exact ties keep the first found.
                    double reach = Math.hypot(a.getX() - controller.getX(), a.getZ() - controller.getZ())
                            + Math.hypot(b.getX() - controller.getX(), b.getZ() - controller.getZ());
                    boolean flat = candidate.sizeX() < 2 || candidate.sizeZ() < 2;
                    // Reach is rounded to hundredths and doubled so the flat bit only breaks ties.
                    // For example, reach 12.345 scores 2470 when wide and 2471 when flat.
                    long score = Math.round(reach * 100) * 2 + (flat ? 1 : 0);
                    // Strict less-than keeps the earlier pair on an exact tie, and pair order
                    // follows the chunk scan order.
                    if (score < bestScore) {
                        bestScore = score;
                        best = candidate;
                    }
                }
            }
        }
        return best != null ? new Found(best) : new Failed(worst);
    }

}
