// Stand-in of the game's ServerChunkCache for running the mod here (see README: stubs/).
package net.minecraft.server.level;

import net.minecraft.world.level.chunk.LevelChunk;
import org.jspecify.annotations.Nullable;

/** All chunks of the stand-in's level exist (made on first touch), so every chunk counts as loaded. */
public class ServerChunkCache {
    private final ServerLevel level;

    public ServerChunkCache(ServerLevel level) { this.level = level; }
    public @Nullable LevelChunk getChunkNow(int x, int z) { return level.getChunk(x, z); }
}
