// Stand-in of the game's WeatheringCopper for running the mod here (see README: stubs/).
package net.minecraft.world.level.block;

import com.mojang.serialization.Codec;
import net.minecraft.util.StringRepresentable;

public interface WeatheringCopper {
    enum WeatherState implements StringRepresentable {
        UNAFFECTED("unaffected"), EXPOSED("exposed"), WEATHERED("weathered"), OXIDIZED("oxidized");

        public static final Codec<WeatherState> CODEC = StringRepresentable.fromEnum(WeatherState::values);
        private final String name;

        WeatherState(String name) { this.name = name; }

        @Override public String getSerializedName() { return name; }
        public WeatherState next() { return values()[Math.min(ordinal() + 1, values().length - 1)]; }
        public WeatherState previous() { return values()[Math.max(ordinal() - 1, 0)]; }
    }
}
