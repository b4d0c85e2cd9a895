/*
 * Declares the mod's server-side settings as a NeoForge config spec, in three sections: zones,
 * performance and balance. The static block defines every value on one builder, opening each
 * section with push and closing it with pop, then freezes the whole tree into SPEC, which the mod
 * registers as its SERVER config. Each public field is a handle to a live value, so callers read
 * the current setting through it rather than a copy taken at class load.
 */
package com.zenvilor;

import net.neoforged.neoforge.common.ModConfigSpec;

/** Server config. */
public final class SAConfig {

    /**
     * Assigned last in the static block, because build() only captures the entries defined on the
     * builder before it.
     */
    public static final ModConfigSpec SPEC;

    /**
     * Each handle's declared range clamps the configured value, and the first number passed to
     * defineInRange is the default.
     */
    public static final ModConfigSpec.IntValue MAX_ZONE_SIZE;
    public static final ModConfigSpec.IntValue MAX_WORKERS_PER_ZONE;
    public static final ModConfigSpec.IntValue GLOBAL_BLOCKS_PER_TICK;
    public static final ModConfigSpec.IntValue MIN_TICKS_PER_BLOCK;
    public static final ModConfigSpec.DoubleValue WORK_TIME_MULTIPLIER;
    public static final ModConfigSpec.DoubleValue WORKER_WALK_SPEED;
    public static final ModConfigSpec.DoubleValue CRUSHER_MULTIPLIER;
    public static final ModConfigSpec.IntValue LUMBER_FALLBACK_SECONDS;
    public static final ModConfigSpec.BooleanValue LUMBER_WAIT_FOR_SAPLINGS;
    public static final ModConfigSpec.IntValue BARN_MAX_ANIMALS;
    public static final ModConfigSpec.IntValue PIPE_ITEMS_PER_OPERATION;
    public static final ModConfigSpec.IntValue PIPE_TICKS_PER_OPERATION;

    static {
        // One builder collects all three sections, so push and pop calls must stay balanced.
        ModConfigSpec.Builder b = new ModConfigSpec.Builder();

        // Entries defined until the matching pop land under the "zones" path; a missing pop would
        // nest the next section inside this one.
        b.push("zones");
        MAX_ZONE_SIZE = b
                .comment("Largest side of a work zone, in blocks (distance between the two border markers).")
                .defineInRange("maxZoneSize", 64, 2, 256);
        // The lower bound of 0 doubles as the "no limit" sentinel, so any positive value is a real
        // cap.
        MAX_WORKERS_PER_ZONE = b
                .comment(
                        "Maximum copper golems per zone. 0 = no limit (the global budget still keeps the server safe).")
                .defineInRange("maxWorkersPerZone", 0, 0, 1024);
        b.pop();

        b.push("performance");
        GLOBAL_BLOCKS_PER_TICK = b
                .comment(
                        "How many blocks all golems of the server may break per tick, all zones together. Work slows down above it instead of lagging.")
                .defineInRange("globalBlocksPerTick", 64, 1, 4096);
        // The allowed range runs from 1 to 200 ticks, so even the fastest tool cannot drop below
        // one block every tick.
        MIN_TICKS_PER_BLOCK = b
                .comment("A golem never breaks blocks faster than one every N ticks, whatever its tool.")
                .defineInRange("minTicksPerBlock", 2, 1, 200);
        b.pop();

        b.push("balance");
        WORK_TIME_MULTIPLIER = b
                .comment(
                        "Multiplies the time a golem needs per block. 1.0 = same speed as a player with the same tool, 2.0 = twice slower.")
                .defineInRange("workTimeMultiplier", 1.0, 0.1, 100.0);
        WORKER_WALK_SPEED = b
                .comment("Distance a golem walks per tick between two targets, in blocks.")
                .defineInRange("walkSpeed", 0.25, 0.05, 4.0);
        CRUSHER_MULTIPLIER = b
                .comment(
                        "The crusher mines each ore like the golem's pickaxe would (Fortune included, Silk Touch ignored), then multiplies the loot by this.")
                .defineInRange("crusherMultiplier", 1.5, 1.0, 4.0);
        // 0 is a sentinel for "never fall back", which is why the range starts at 0; the upper
        // bound of 3600 seconds is one hour.
        LUMBER_FALLBACK_SECONDS = b
                .comment(
                        "The lumber yard replants the species of the felled tree. If none of its saplings is in the chests after this many seconds, it plants another species instead. 0 = never, wait for the right sapling.")
                .defineInRange("lumberFallbackSeconds", 60, 0, 3600);
        // A plain boolean with no range, defaulting to false.
        LUMBER_WAIT_FOR_SAPLINGS = b
                .comment(
                        "When a felled tree is waiting for saplings, lumber golems stop felling new trees until it is replanted (false = keep cutting, the spot is replanted as soon as saplings arrive).")
                .define("lumberWaitForSaplings", false);
        BARN_MAX_ANIMALS = b
                .comment(
                        "A barn breeds each species up to this many animals (babies included), and golems with a weapon cull the adults above it.")
                .defineInRange("barnMaxAnimals", 10, 2, 256);
        PIPE_ITEMS_PER_OPERATION = b
                .comment("Items an extracting pipe connection moves at once.")
                .defineInRange("pipeItemsPerOperation", 64, 1, 4096);
        // With the defaults, an extracting connection moves up to 64 items every 10 ticks.
        PIPE_TICKS_PER_OPERATION = b
                .comment("Ticks between two moves of an extracting pipe connection.")
                .defineInRange("pipeTicksPerOperation", 10, 1, 200);
        b.pop();

        // Every section has been popped by this point, so the spec is built from the root.
        SPEC = b.build();
    }

    /**
     * Holder of static handles only; never instantiated.
     */
    private SAConfig() {}
}
