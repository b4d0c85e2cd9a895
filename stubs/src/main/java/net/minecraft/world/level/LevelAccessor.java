// Stand-in of the game's LevelAccessor for running the mod here (see README: stubs/).
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.gameevent.GameEvent;
import org.jspecify.annotations.Nullable;

public interface LevelAccessor extends LevelReader, EntityGetter, LevelWriter, ScheduledTickAccess {
    RandomSource getRandom();
    @Nullable MinecraftServer getServer();
    long getGameTime();
    void levelEvent(@Nullable Entity source, int type, BlockPos pos, int data);
    void playSound(@Nullable Entity source, BlockPos pos, SoundEvent sound, SoundSource category, float volume, float pitch);
    void gameEvent(@Nullable Entity entity, Holder<GameEvent> event, BlockPos pos);

    default void levelEvent(int type, BlockPos pos, int data) { levelEvent(null, type, pos, data); }
}
