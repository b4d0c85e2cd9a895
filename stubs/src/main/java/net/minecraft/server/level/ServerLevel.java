// Stand-in of the game's ServerLevel for running the mod here (see README: stubs/).
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.PriorityQueue;
import java.util.function.BooleanSupplier;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.gamerules.GameRules;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;

/** The level that runs: one tick = game time, scheduled block ticks, random ticks, entities, block entities. */
public class ServerLevel extends Level {
    private final MinecraftServer server;
    private final ServerChunkCache chunkSource = new ServerChunkCache(this);
    /**
     * Due ticks run by trigger tick, then by scheduling order; the game's also sorts by a tick
     * priority between the two, which this stub has no field for.
     */
    private final PriorityQueue<ScheduledTick> blockTicks = new PriorityQueue<>(
            Comparator.comparingLong(ScheduledTick::triggerTick).thenComparingLong(ScheduledTick::order));
    private long tickOrder;

    private record ScheduledTick(BlockPos pos, Block block, long triggerTick, long order) {}

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension) {
        super(false, dimension, server.registryAccess());
        this.server = server;
    }

    @Override public MinecraftServer getServer() { return server; }
    public ServerChunkCache getChunkSource() { return chunkSource; }
    public GameRules getGameRules() { return server.getGameRules(); }
    public RecipeManager recipeAccess() { return server.getRecipeManager(); }

    public void tick(BooleanSupplier hasTimeLeft) {
        gameTime++;
        List<ScheduledTick> due = new ArrayList<>();
        while (!blockTicks.isEmpty() && blockTicks.peek().triggerTick() <= gameTime) due.add(blockTicks.poll());
        for (ScheduledTick t : due) {
            BlockState state = getBlockState(t.pos());
            if (state.is(t.block())) state.tick(this, t.pos(), random);
        }
        int randomTickSpeed = getGameRules().get(GameRules.RANDOM_TICK_SPEED);
        if (randomTickSpeed > 0) for (LevelChunk chunk : loadedChunks()) tickChunk(chunk, randomTickSpeed);
        tickEntities();
        tickBlockEntities();
    }

    /** Random ticks as the game does them: randomTickSpeed random positions per non-empty 16^3 section. */
    private void tickChunk(LevelChunk chunk, int randomTickSpeed) {
        int x0 = chunk.getPos().getMinBlockX(), z0 = chunk.getPos().getMinBlockZ();
        for (int s = 0; s < chunk.getSectionsCount(); s++) {
            if (chunk.hasOnlyAir(s)) continue;
            int y0 = getMinY() + (s << 4);
            for (int i = 0; i < randomTickSpeed; i++) {
                BlockPos pos = new BlockPos(x0 + random.nextInt(16), y0 + random.nextInt(16), z0 + random.nextInt(16));
                BlockState state = chunk.getBlockState(pos);
                // Only the block state is random-ticked here; the game also random-ticks the fluid
                // state at the picked position.
                if (state.isRandomlyTicking()) state.randomTick(this, pos, random);
            }
        }
    }

    @Override public void scheduleTick(BlockPos pos, Block block, int delay) {
        // Each call queues a new entry, so the same block scheduled twice at one position ticks
        // twice; the game keeps one pending tick per position and block and ignores the repeat.
        blockTicks.add(new ScheduledTick(pos.immutable(), block, gameTime + delay, tickOrder++));
    }

    /** Adds the entity unless it is removed, its UUID is taken, or EntityJoinLevelEvent is cancelled. */
    @Override public boolean addFreshEntity(Entity entity) {
        if (entity.isRemoved() || getEntity(entity.getUUID()) != null) return false;
        if (NeoForge.EVENT_BUS.post(new EntityJoinLevelEvent(entity, this, false)).isCanceled()) return false;
        addEntityNoEvent(entity);
        return true;
    }

    @SuppressWarnings("unchecked")
    @Override public List<ServerPlayer> players() { return (List<ServerPlayer>) (List<?>) super.players().stream().filter(p -> p instanceof ServerPlayer).toList(); }

    // particles are sent to clients in the game; there are none here
    public <T extends ParticleOptions> int sendParticles(T particle, double x, double y, double z, int count, double dx, double dy, double dz, double speed) { return 0; }
    public <T extends ParticleOptions> boolean sendParticles(ServerPlayer player, T particle, boolean overrideLimiter, boolean alwaysShow, double x, double y, double z, int count, double dx, double dy, double dz, double speed) { return false; }
}
