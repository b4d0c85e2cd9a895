// Stand-in of the game's CopperGolem for running the mod here (see README: stubs/).
package net.minecraft.world.entity.animal.golem;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.WeatheringCopper;

/** Stand-in: no item-sorting AI and no turning into a statue; weathering runs as in the game. */
public class CopperGolem extends AbstractGolem {
    public static final EquipmentSlot EQUIPMENT_SLOT_ANTENNA = EquipmentSlot.SADDLE;
    private static final long IGNORE_WEATHERING_TICK = -2L, UNSET_WEATHERING_TICK = -1L;
    private static final int WEATHERING_TICK_FROM = 504000, WEATHERING_TICK_TO = 552000;
    /** Game time of the next weathering step; -1 unset, -2 waxed (never weathers). */
    public long nextWeatheringTick = UNSET_WEATHERING_TICK;
    private WeatheringCopper.WeatherState weatherState = WeatheringCopper.WeatherState.UNAFFECTED;
    private CopperGolemState state = CopperGolemState.IDLE;

    public CopperGolem(EntityType<? extends AbstractGolem> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Mob.createMobAttributes().add(Attributes.MOVEMENT_SPEED, 0.2).add(Attributes.STEP_HEIGHT, 1.0)
                .add(Attributes.MAX_HEALTH, 12.0);
    }

    public WeatheringCopper.WeatherState getWeatherState() { return weatherState; }
    public void setWeatherState(WeatheringCopper.WeatherState state) { weatherState = state; }
    public CopperGolemState getState() { return state; }
    public void setState(CopperGolemState state) { this.state = state; }

    @Override
    public void aiStep() {
        super.aiStep();
        if (level() instanceof ServerLevel level && isAlive()) updateWeathering(level.getGameTime());
    }

    private void updateWeathering(long gameTime) {
        if (nextWeatheringTick == IGNORE_WEATHERING_TICK) return;
        if (nextWeatheringTick == UNSET_WEATHERING_TICK) {
            nextWeatheringTick = gameTime + random.nextIntBetweenInclusive(WEATHERING_TICK_FROM, WEATHERING_TICK_TO);
        } else if (gameTime >= nextWeatheringTick && weatherState != WeatheringCopper.WeatherState.OXIDIZED) {
            WeatheringCopper.WeatherState next = WeatheringCopper.WeatherState.values()[weatherState.ordinal() + 1];
            setWeatherState(next);
            nextWeatheringTick = next == WeatheringCopper.WeatherState.OXIDIZED ? 0L
                    : nextWeatheringTick + random.nextIntBetweenInclusive(WEATHERING_TICK_FROM, WEATHERING_TICK_TO);
        }
    }
}
