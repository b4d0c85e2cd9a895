package com.zenvilor.zone;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import com.zenvilor.job.Task;

import java.util.Locale;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.UUIDUtil;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentSerialization;
import net.minecraft.util.RandomSource;
import net.minecraft.util.StringRepresentable;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.WeatheringCopper.WeatherState;

import org.jspecify.annotations.Nullable;

/** A virtual worker belonging to a zone. */
public final class Worker {
    /**
     * Serialized in lower case. CODEC loads MOVING and WORKING as IDLE, while CLIENT_CODEC keeps
     * them as sent.
     */
    public enum Status implements StringRepresentable {
        IDLE,
        MOVING,
        WORKING,
        NO_TOOL,
        FROZEN;

        public static final Codec<Status> CODEC = StringRepresentable.fromEnum(Status::values);

        @Override
        public String getSerializedName() {
            return name().toLowerCase(Locale.ROOT);
        }
    }

    /** Bounds, in ticks, of the random delay between two oxidation steps. */
    private static final int WEATHER_FROM = 504_000;
    /**
     * Both bounds are inclusive: a step waits 504,000 to 552,000 ticks, which is 7 to about 7.7
     * hours at 20 ticks a second.
     */
    private static final int WEATHER_TO = 552_000;

    /**
     * This is the full saved form. A missing next_weather loads as -1, so the next tickWeathering
     * call draws a fresh delay.
     */
    public static final Codec<Worker> CODEC = RecordCodecBuilder.create(i -> i.group(
            UUIDUtil.CODEC.fieldOf("id").forGetter(w -> w.id),
            WeatherState.CODEC.optionalFieldOf("weather", WeatherState.UNAFFECTED).forGetter(w -> w.weather),
            Codec.BOOL.optionalFieldOf("waxed", false).forGetter(w -> w.waxed),
            Codec.LONG.optionalFieldOf("next_weather", -1L).forGetter(w -> w.nextWeatherTick),
            ItemStack.OPTIONAL_CODEC.optionalFieldOf("tool", ItemStack.EMPTY).forGetter(w -> w.tool),
            BlockPos.CODEC.fieldOf("stand").forGetter(w -> w.stand),
            BlockPos.CODEC.optionalFieldOf("target").forGetter(w -> Optional.ofNullable(w.target)),
            Status.CODEC.optionalFieldOf("status", Status.IDLE).forGetter(w -> w.status),
            ComponentSerialization.CODEC.optionalFieldOf("name")
                    .forGetter(w -> Optional.ofNullable(w.customName)),
            ItemStack.OPTIONAL_CODEC.optionalFieldOf("antenna", ItemStack.EMPTY).forGetter(w -> w.antenna)
    ).apply(i, Worker::new));

    /**
     * The synced subset: leaves out {@link #nextWeatherTick}, and keeps the
     * status exactly as sent.
     */
    public static final Codec<Worker> CLIENT_CODEC = RecordCodecBuilder.create(i -> i.group(
            UUIDUtil.CODEC.fieldOf("id").forGetter(w -> w.id),
            WeatherState.CODEC.optionalFieldOf("weather", WeatherState.UNAFFECTED).forGetter(w -> w.weather),
            Codec.BOOL.optionalFieldOf("waxed", false).forGetter(w -> w.waxed),
            ItemStack.OPTIONAL_CODEC.optionalFieldOf("tool", ItemStack.EMPTY).forGetter(w -> w.tool),
            BlockPos.CODEC.fieldOf("stand").forGetter(w -> w.stand),
            BlockPos.CODEC.optionalFieldOf("target").forGetter(w -> Optional.ofNullable(w.target)),
            Status.CODEC.optionalFieldOf("status", Status.IDLE).forGetter(w -> w.status),
            ComponentSerialization.CODEC.optionalFieldOf("name")
                    .forGetter(w -> Optional.ofNullable(w.customName)),
            ItemStack.OPTIONAL_CODEC.optionalFieldOf("antenna", ItemStack.EMPTY).forGetter(w -> w.antenna)
    ).apply(i, (id, weather, waxed, tool, stand, target, status, name, antenna) -> {
        // The constructor would demote MOVING or WORKING to IDLE, so the worker is built as IDLE
        // and then given the sent status.
        Worker w = new Worker(id, weather, waxed, -1L, tool, stand, target, Status.IDLE, name,
                antenna);
        w.status = status;
        return w;
    }));

    /** Stable identity of this worker. */
    public final UUID id;
    public WeatherState weather;
    public boolean waxed;
    /** Game time of the next oxidation step, or {@code -1} while none is scheduled. */
    public long nextWeatherTick;
    public ItemStack tool;
    public BlockPos stand;
    public @Nullable BlockPos target;
    public Status status;
    /** Optional custom name. */
    public @Nullable Component customName;
    /** Antenna item fitted to this worker, or empty. */
    public ItemStack antenna;

    /**
     * Transient fields are written by neither codec, so a loaded worker starts with no task and
     * these fields at their defaults.
     */
    public transient @Nullable Task task;
    public transient int travelTicks;
    public transient int retryTicks;
    public transient int workTicks;
    public transient int workTotal;
    public transient int lastCrackStage = -1;
    public transient @Nullable BlockPos crackPos;
    public transient int idleTicks;
    /** Fractional remainder carried forward between applications. */
    public transient double boostCarry;
    public transient boolean toolAccepted;
    public transient @Nullable ItemStack checkedTool;
    public transient boolean checkedEmpty;
    public transient int toolCheckTicks;

    private Worker(UUID id, WeatherState weather, boolean waxed, long nextWeatherTick, ItemStack tool,
                   BlockPos stand, Optional<BlockPos> target, Status status,
                   Optional<Component> customName, ItemStack antenna) {
        this.id = id;
        this.weather = weather;
        this.waxed = waxed;
        this.nextWeatherTick = nextWeatherTick;
        this.tool = tool;
        this.stand = stand;
        this.target = target.orElse(null);
        // Never restore into MOVING/WORKING without a task.
        this.status = status == Status.MOVING || status == Status.WORKING ? Status.IDLE : status;
        this.customName = customName.isPresent() ? customName.get() : null;
        this.antenna = antenna;
    }

    public static Worker recruit(UUID id, WeatherState weather, boolean waxed, ItemStack tool,
                                 BlockPos stand, @Nullable Component customName,
                                 ItemStack antenna) {
        // The weathering clock is left unset; the first tickWeathering call schedules it.
        return new Worker(id, weather, waxed, -1L, tool, stand, Optional.empty(), Status.IDLE,
                Optional.ofNullable(customName), antenna);
    }

    /** Slows as it corrodes; frozen once fully oxidized. */
    public double speedFactor() {
        // The switch covers every WeatherState, so a new state stops compilation here until it is
        // given a factor.
        return switch (weather) {
            case UNAFFECTED -> 1.0;
            case EXPOSED -> 0.85;
            case WEATHERED -> 0.65;
            case OXIDIZED -> 0.0;
        };
    }

    /**
     * Advances this worker's oxidation clock to {@code gameTime}, advancing
     * {@code weather} when the scheduled step is due. Returns whether that happened.
     * Waxed or fully oxidized workers never change. An unscheduled clock is
     * scheduled on this call without a step.
     */
    public boolean tickWeathering(long gameTime, RandomSource random) {
        // Waxing pauses the clock without clearing it. If the wax later comes off after the
        // scheduled time has passed, the next call steps at once.
        if (waxed || weather == WeatherState.OXIDIZED) return false;
        if (nextWeatherTick < 0) {
            // For example, at game time 1,000 the first step lands between 505,000 and 553,000.
            nextWeatherTick = gameTime + random.nextIntBetweenInclusive(WEATHER_FROM, WEATHER_TO);
            return false;
        }
        if (gameTime < nextWeatherTick) return false;
        // Only one step is taken per call. The next due time is added to the old due time, not to
        // gameTime, so a backlog is worked off one step per call.
        weather = weather.next();
        // The last step completes corrosion, so no further step is scheduled.
        nextWeatherTick = weather == WeatherState.OXIDIZED ? -1
                : nextWeatherTick + random.nextIntBetweenInclusive(WEATHER_FROM, WEATHER_TO);
        return true;
    }

    /** Clears the schedule; the next {@link #tickWeathering} call draws a fresh delay. */
    public void resetWeatherTimer() {
        nextWeatherTick = -1L;
    }
}
