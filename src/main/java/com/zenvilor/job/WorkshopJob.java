package com.zenvilor.job;

import com.zenvilor.SAConfig;
import com.zenvilor.registry.ModDataComponents;
import com.zenvilor.registry.ModItems;
import com.zenvilor.workshop.RecipeCard;
import com.zenvilor.workshop.Station;
import com.zenvilor.workshop.Stations;
import com.zenvilor.zone.Worker;
import com.zenvilor.zone.ZoneBounds;
import com.zenvilor.zone.ZoneControllerBlockEntity;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

import org.jspecify.annotations.Nullable;

/**
 * The Workshop job: a worker carrying a {@link RecipeCard} works at a station inside the zone.
 *
 * <p>The zone is scanned for the station the card names. Each station block is one task; the
 * station decides which step comes next and what completing it does.</p>
 */
public final class WorkshopJob implements Job {

    /** The scan covers the zone plus a couple of block rows under and over the floor. */
    private static final int BELOW = 2;
    /**
     * The scan covers six layers per column, from markerY - 2 up to markerY + 3. A 10 x 10 zone
     * means 600 block reads per scan.
     */
    private static final int ABOVE = 3;

    /** Re-scan interval. Stations are placed rarely; this only has to catch later builds. */
    private static final int RESCAN_TICKS = 100;

    // Transient spatial cache, rebuilt from the world. Not saved.
    private final Map<Station, List<BlockPos>> stations = new HashMap<>();
    /**
     * Positions a worker holds from nextTask() until complete() or release(). This keeps two
     * workers off one station. Like the station map, it is not saved.
     */
    private final Set<BlockPos> claimed = new HashSet<>();

    /** Which step each claimed station is on, so complete() runs what nextTask() picked. */
    private final Map<BlockPos, Station.Step> steps = new HashMap<>();

    /**
     * 0 means never scanned. acceptsTool() relies on this to scan once before the first tick.
     */
    private long nextScan;

    private static @Nullable RecipeCard cardOf(ItemStack tool) {
        return tool.is(ModItems.RECIPE_CARD.get()) ? tool.get(ModDataComponents.RECIPE_CARD.get()) : null;
    }

    @Override public boolean acceptsTool(ItemStack tool) {
        // Only a written card qualifies.
        return cardOf(tool) != null;
    }

    @Override public boolean acceptsTool(ZoneControllerBlockEntity zone, ItemStack tool) {
        RecipeCard card = cardOf(tool);
        if (card == null || !(zone.getLevel() instanceof ServerLevel level)) return false;
        // Without this first scan, the station map would still be empty and every card would be
        // rejected until the first tick.
        if (nextScan == 0) scan(zone, level);
        // A card only hands out work if this zone owns the station it names and the recipe
        // previews a result here.
        return !stations.getOrDefault(card.station(), List.of()).isEmpty()
            && !card.station().preview(level, card).isEmpty();
    }

    @Override public boolean showsCrack() { return false; }
    @Override public int budgetCost(Task task) { return 0; }

    @Override public void reset(@Nullable ZoneControllerBlockEntity zone) {
        stations.clear();
        claimed.clear();
        steps.clear();
        nextScan = 0; // rescan on the next tick
    }

    @Override public void tick(ZoneControllerBlockEntity zone) {
        if (!(zone.getLevel() instanceof ServerLevel level)) return;
        if (level.getGameTime() < nextScan) return;
        scan(zone, level);
    }

    private void scan(ZoneControllerBlockEntity zone, ServerLevel level) {
        // Set before the bounds check, so a zone without bounds still waits the full interval
        // instead of rescanning every tick.
        nextScan = level.getGameTime() + RESCAN_TICKS;
        // Only the station map is rebuilt. Claims and steps survive a rescan, so a worker mid-task
        // keeps its station.
        stations.clear();
        ZoneBounds b = zone.bounds();
        if (b == null) return;

        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        for (int x = b.minX(); x <= b.maxX(); x++) {
            for (int z = b.minZ(); z <= b.maxZ(); z++) {
                for (int y = b.markerY() - BELOW; y <= b.markerY() + ABOVE; y++) {
                    pos.set(x, y, z);
                    // Stations in unloaded chunks are not counted until a later scan finds them
                    // loaded.
                    if (!level.isLoaded(pos)) continue;
                    Station station = Stations.at(level.getBlockState(pos));
                    if (station != null) stations.computeIfAbsent(station, s -> new ArrayList<>()).add(pos.immutable());
                }
            }
        }
    }

    @Override public @Nullable Task nextTask(ZoneControllerBlockEntity zone, Worker worker) {
        RecipeCard card = cardOf(worker.tool);
        if (card == null || !(zone.getLevel() instanceof ServerLevel level)) return null;

        Station type = card.station();
        List<BlockPos> found = stations.getOrDefault(type, List.of());

        // Nearest reachable station of the right type, never one another worker already holds.
        List<BlockPos> byDistance = new ArrayList<>(found);
        // Squared distance sorts the same as true distance.
        byDistance.sort(Comparator.comparingDouble(p -> p.distSqr(worker.stand)));

        for (BlockPos p : byDistance) {
            // The cache can be up to RESCAN_TICKS old, so the block is checked again here.
            if (claimed.contains(p) || !type.matches(level.getBlockState(p))) continue;
            Station.Step step = type.nextStep(zone, level, card, p);
            // A null step means this station has nothing to do right now.
            if (step == null) continue;

            BlockPos stand = zone.standNear(level, p, 2, worker);
            if (stand == null) continue; // no place to stand — the next station may be reachable

            // The claim and the step are always stored together. complete() and release() remove
            // both.
            claimed.add(p);
            steps.put(p, step);
            return new Task(p, stand);
        }
        return null;
    }

    @Override public int workTicks(ZoneControllerBlockEntity zone, Worker worker, Task task) {
        RecipeCard card = cardOf(worker.tool);
        // A task with no recorded step falls back to CRAFT, and a worker without a card falls back
        // to 30 base ticks.
        Station.Step step = steps.getOrDefault(task.target(), Station.Step.CRAFT);
        int base = card != null ? card.station().workTicks(step) : 30;
        // A slower worker takes more ticks.
        double ticks = base * SAConfig.WORK_TIME_MULTIPLIER.getAsDouble()
            / Math.max(worker.speedFactor(), 0.05);
        // Example: base 40, multiplier 1.0, speed 0.5 gives 80 ticks. The 0.05 floor caps the
        // slowdown at 20x. The result is never below MIN_TICKS_PER_BLOCK.
        return Math.max(SAConfig.MIN_TICKS_PER_BLOCK.getAsInt(), (int) Math.ceil(ticks));
    }

    @Override public boolean isStillValid(ZoneControllerBlockEntity zone, Task task) {
        // The station can be broken while the worker walks to it.
        Level level = zone.getLevel();
        // Any station type passes here. complete() checks the card's own type.
        return level != null && level.isLoaded(task.target())
            && Stations.at(level.getBlockState(task.target())) != null;
    }

    @Override public void complete(ZoneControllerBlockEntity zone, Worker worker, Task task) {
        BlockPos pos = task.target();
        // The claim is dropped before any early return, so a failed completion never leaves the
        // station locked.
        Station.Step step = steps.remove(pos);
        claimed.remove(pos);

        RecipeCard card = cardOf(worker.tool);
        if (step == null || card == null || !(zone.getLevel() instanceof ServerLevel level)) return;
        // The station may have been swapped mid-work.
        if (!card.station().matches(level.getBlockState(pos))) return;

        card.station().complete(zone, level, card, pos, step);
    }

    @Override public void release(Task task) {
        claimed.remove(task.target());
        steps.remove(task.target());
    }

    @Override public @Nullable Component progress(ZoneControllerBlockEntity zone) {
        // Before the first scan, or when no station is found, there is no progress line.
        if (stations.isEmpty()) return null;
        return Component.translatable("message.simple_automation.workshop.stations",
            count(Stations.CRAFTING), count(Stations.SMITHING),
            count(Stations.STONECUTTER), count(Stations.BREWING));
    }

    private int count(Station station) {
        return stations.getOrDefault(station, List.of()).size();
    }

    @Override public void describeTo(ZoneControllerBlockEntity zone, Consumer<Component> lines) {
        if (stations.isEmpty()) {
            lines.accept(Component.translatable("message.simple_automation.workshop.no_station")
                .withStyle(ChatFormatting.YELLOW));
        }
        // Name every station the zone is missing that one of its cards needs.
        Set<Station> missing = new HashSet<>();
        for (Worker w : zone.workers()) {
            RecipeCard card = cardOf(w.tool);
            if (card != null && stations.getOrDefault(card.station(), List.of()).isEmpty()) missing.add(card.station());
        }
        for (Station s : missing) {
            lines.accept(Component.translatable("message.simple_automation.workshop.missing_station",
                Component.translatable("station.simple_automation." + s.id())).withStyle(ChatFormatting.YELLOW));
        }
        // The tip line is always added, even when stations are missing.
        lines.accept(Component.translatable("message.simple_automation.workshop.tip")
            .withStyle(ChatFormatting.GRAY));
    }

    @Override public void save(ValueOutput out) {
        // The caches are derived state: they rebuild from the world.
    }

    @Override public void load(ValueInput in) {
        // Nothing is stored, so loading only clears the caches and schedules a scan on the next
        // tick.
        reset(null);
    }
}
