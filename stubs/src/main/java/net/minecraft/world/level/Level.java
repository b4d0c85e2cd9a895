// Stand-in of the game's Level for running the mod here (see README: stubs/).
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.flag.FeatureFlagSet;
import net.minecraft.world.flag.FeatureFlags;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.alchemy.PotionBrewing;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.entity.FuelValues;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.gameevent.GameEvent;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.AABB;
import net.neoforged.neoforge.capabilities.BlockCapability;
import org.jspecify.annotations.Nullable;

/**
 * Chunks made on first touch (all exist; Y -64..319; air by default), block entities ticked through their state's
 * ticker, and a flat list of entities. Sounds, particles and level events do nothing (nothing renders here).
 */
public abstract class Level implements LevelAccessor, AutoCloseable {
    public static final ResourceKey<Level> OVERWORLD = ResourceKey.create(Registries.DIMENSION, Identifier.withDefaultNamespace("overworld"));
    public static final ResourceKey<Level> NETHER = ResourceKey.create(Registries.DIMENSION, Identifier.withDefaultNamespace("the_nether"));
    private static final Direction[] UPDATE_ORDER = {Direction.WEST, Direction.EAST, Direction.DOWN, Direction.UP, Direction.NORTH, Direction.SOUTH};
    private static final Direction[] SHAPE_ORDER = {Direction.WEST, Direction.EAST, Direction.NORTH, Direction.SOUTH, Direction.DOWN, Direction.UP};

    public final RandomSource random = RandomSource.create();
    private final boolean clientSide;
    private final ResourceKey<Level> dimension;
    private final RegistryAccess registryAccess;
    private final Map<Long, LevelChunk> chunks = new HashMap<>();
    private final List<BlockEntity> tickingBlockEntities = new ArrayList<>();
    private final List<BlockEntity> pendingTickingBlockEntities = new ArrayList<>();
    private boolean tickingBlockEntitiesNow;
    private final List<Entity> entities = new ArrayList<>();
    private final Map<UUID, Entity> entitiesByUuid = new HashMap<>();
    private @Nullable DamageSources damageSources;
    private @Nullable PotionBrewing potionBrewing;
    private @Nullable FuelValues fuelValues;
    protected long gameTime;

    protected Level(boolean clientSide, ResourceKey<Level> dimension, RegistryAccess registryAccess) {
        this.clientSide = clientSide;
        this.dimension = dimension;
        this.registryAccess = registryAccess;
    }

    @Override public boolean isClientSide() { return clientSide; }
    public ResourceKey<Level> dimension() { return dimension; }
    @Override public RegistryAccess registryAccess() { return registryAccess; }
    /**
     * Always the vanilla feature set here; the game's level reports the features its world has
     * enabled.
     */
    @Override public FeatureFlagSet enabledFeatures() { return FeatureFlags.VANILLA_SET; }
    @Override public RandomSource getRandom() { return random; }
    @Override public @Nullable MinecraftServer getServer() { return null; }
    @Override public long getGameTime() { return gameTime; }
    /**
     * Fixed bounds of -64 to 319 here; in the game, minimum Y and height come from the dimension
     * type.
     */
    @Override public int getMinY() { return -64; }
    @Override public int getHeight() { return 384; }
    public DamageSources damageSources() {
        if (damageSources == null) damageSources = new DamageSources(registryAccess);
        return damageSources;
    }
    public PotionBrewing potionBrewing() {
        if (getServer() != null) return getServer().potionBrewing();
        // With no server this builds and keeps its own vanilla brewing table, whereas the game's
        // client level takes it from its connection.
        if (potionBrewing == null) potionBrewing = PotionBrewing.bootstrap(enabledFeatures());
        return potionBrewing;
    }
    public FuelValues fuelValues() {
        if (getServer() != null) return getServer().fuelValues();
        // Likewise builds vanilla burn times here, where the game's client level gets fuel values
        // from its connection.
        if (fuelValues == null) fuelValues = FuelValues.vanillaBurnTimes(registryAccess, enabledFeatures());
        return fuelValues;
    }

    // ---- chunks and blocks

    public LevelChunk getChunk(int x, int z) { return chunks.computeIfAbsent(ChunkPos.asLong(x, z), k -> new LevelChunk(this, new ChunkPos(x, z))); }
    private LevelChunk getChunkAt(BlockPos pos) { return getChunk(pos.getX() >> 4, pos.getZ() >> 4); }
    protected List<LevelChunk> loadedChunks() { return new ArrayList<>(chunks.values()); }
    /**
     * Every position inside the build height counts as loaded, since chunks are made on touch; the
     * game also asks whether the chunk is loaded.
     */
    public boolean isLoaded(BlockPos pos) { return !isOutsideBuildHeight(pos); }

    @Override public BlockState getBlockState(BlockPos pos) { return getChunkAt(pos).getBlockState(pos); }
    @Override public FluidState getFluidState(BlockPos pos) { return getBlockState(pos).getFluidState(); }
    @Override public @Nullable BlockEntity getBlockEntity(BlockPos pos) { return isOutsideBuildHeight(pos) ? null : getChunkAt(pos).getBlockEntity(pos); }

    /** The game's setBlock: chunk write (block-entity and placement hooks), then block updates and shape updates. */
    @Override public boolean setBlock(BlockPos pos, BlockState state, int flags, int recursionLeft) {
        if (isOutsideBuildHeight(pos)) return false;
        pos = pos.immutable();
        BlockState old = getChunkAt(pos).setBlockState(pos, state, flags);
        if (old == null) return false;
        if (getBlockState(pos) == state) {
            if ((flags & Block.UPDATE_NEIGHBORS) != 0)
                for (Direction d : UPDATE_ORDER) neighborChanged(pos.relative(d), old.getBlock());
            if ((flags & Block.UPDATE_KNOWN_SHAPE) == 0 && recursionLeft > 0) {
                int shapeFlags = flags & ~(Block.UPDATE_NEIGHBORS | Block.UPDATE_SUPPRESS_DROPS);
                for (Direction d : SHAPE_ORDER) neighborShapeChanged(d.getOpposite(), pos.relative(d), pos, state, shapeFlags, recursionLeft - 1);
            }
        }
        return true;
    }

    private void neighborChanged(BlockPos pos, Block source) {
        if (!isOutsideBuildHeight(pos)) getBlockState(pos).handleNeighborChanged(this, pos, source, null, false);
    }

    /** A neighbour recomputes its state from the changed one (Block.updateOrDestroy in the game). */
    private void neighborShapeChanged(Direction direction, BlockPos pos, BlockPos neighborPos, BlockState neighborState, int flags, int recursionLeft) {
        if (isOutsideBuildHeight(pos)) return;
        BlockState old = getBlockState(pos);
        BlockState updated = old.updateShape(this, this, pos, direction, neighborPos, neighborState, random);
        if (updated == old) return;
        if (!updated.isAir()) setBlock(pos, updated, flags & ~Block.UPDATE_SUPPRESS_DROPS, recursionLeft);
        else if (!isClientSide()) destroyBlock(pos, (flags & Block.UPDATE_SUPPRESS_DROPS) == 0, null, recursionLeft);
    }

    @Override public boolean destroyBlock(BlockPos pos, boolean drop, @Nullable Entity entity, int recursionLeft) {
        BlockState state = getBlockState(pos);
        if (state.isAir()) return false;
        if (drop) Block.dropResources(state, this, pos, state.hasBlockEntity() ? getBlockEntity(pos) : null, entity, ItemStack.EMPTY);
        // Unlike the game's destroyBlock, no break level event and no block-destroy game event are
        // sent around the replacement.
        return setBlock(pos, getFluidState(pos).createLegacyBlock(), Block.UPDATE_ALL, recursionLeft);
    }

    /** Client sync: there is no client connection here. */
    public void sendBlockUpdated(BlockPos pos, BlockState oldState, BlockState newState, int flags) {}

    // ---- block entities

    public void setBlockEntity(BlockEntity be) { if (!isOutsideBuildHeight(be.getBlockPos())) getChunkAt(be.getBlockPos()).addAndRegisterBlockEntity(be); }
    public void removeBlockEntity(BlockPos pos) { if (!isOutsideBuildHeight(pos)) getChunkAt(pos).removeBlockEntity(pos); }
    /** Called by the chunk when a block entity joins; it is ticked while it stays in its chunk. */
    public void registerTickingBlockEntity(BlockEntity be) { (tickingBlockEntitiesNow ? pendingTickingBlockEntities : tickingBlockEntities).add(be); }

    /** One pass of block-entity tickers, with the current state, guarded by BlockEntityType.isValid. */
    protected void tickBlockEntities() {
        tickingBlockEntitiesNow = true;
        tickingBlockEntities.addAll(pendingTickingBlockEntities);
        pendingTickingBlockEntities.clear();
        tickingBlockEntities.removeIf(be -> {
            if (be.isRemoved() || getChunkAt(be.getBlockPos()).getBlockEntities().get(be.getBlockPos()) != be) return true;
            tickBlockEntity(be, be.getType());
            return be.isRemoved();
        });
        tickingBlockEntitiesNow = false;
    }

    @SuppressWarnings("unchecked")
    private <T extends BlockEntity> void tickBlockEntity(BlockEntity be, BlockEntityType<T> type) {
        BlockState state = getBlockState(be.getBlockPos());
        if (!type.isValid(state)) return;
        BlockEntityTicker<T> ticker = state.getTicker(this, type);
        if (ticker != null) ticker.tick(this, be.getBlockPos(), state, (T) be);
    }

    // ---- entities

    /** Stores an entity without the join event (the client level's addEntity). */
    public void addEntityNoEvent(Entity entity) {
        Entity old = entitiesByUuid.put(entity.getUUID(), entity);
        if (old != entity) {
            if (old != null) entities.remove(old);
            entities.add(entity);
        }
    }

    public @Nullable Entity getEntity(UUID id) {
        Entity e = entitiesByUuid.get(id);
        return e == null || e.isRemoved() ? null : e;
    }

    @Override public List<Entity> getEntities(@Nullable Entity except, AABB box, Predicate<? super Entity> predicate) {
        return getEntitiesOfClass(Entity.class, box, e -> e != except && predicate.test(e));
    }
    @SuppressWarnings("unchecked")
    @Override public <T extends Entity> List<T> getEntities(EntityType<T> type, AABB box, Predicate<? super T> predicate) {
        return (List<T>) getEntitiesOfClass(Entity.class, box, e -> e.getType() == type && predicate.test((T) e));
    }
    @Override public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box, Predicate<? super T> predicate) {
        List<T> out = new ArrayList<>();
        for (Entity e : entities)
            if (type.isInstance(e) && !e.isRemoved() && e.getBoundingBox().intersects(box) && predicate.test(type.cast(e))) out.add(type.cast(e));
        return out;
    }
    @Override public List<? extends Player> players() {
        List<Player> out = new ArrayList<>();
        for (Entity e : entities) if (e instanceof Player p && !p.isRemoved()) out.add(p);
        return out;
    }

    /** One pass of entity ticks; removed entities leave the level. (The stand-in's Entity.baseTick counts tickCount.) */
    protected void tickEntities() {
        for (Entity e : new ArrayList<>(entities)) if (!e.isRemoved()) e.tick();
        entities.removeIf(e -> {
            if (!e.isRemoved()) return false;
            entitiesByUuid.remove(e.getUUID(), e);
            return true;
        });
    }

    // ---- capabilities (NeoForge's ILevelExtension); looked up fresh on every query, so nothing to invalidate

    public <T, C> @Nullable T getCapability(BlockCapability<T, C> cap, BlockPos pos, C context) {
        return cap.getCapability(this, pos, null, null, context);
    }

    // ---- ticks scheduled by blocks (the server level runs them); no fluid flow, so fluid ticks are dropped

    @Override public void scheduleTick(BlockPos pos, Block block, int delay) {}
    @Override public void scheduleTick(BlockPos pos, Fluid fluid, int delay) {}

    // ---- effects: nothing renders or plays here

    @Override public void levelEvent(@Nullable Entity source, int type, BlockPos pos, int data) {}
    @Override public void playSound(@Nullable Entity source, BlockPos pos, SoundEvent sound, SoundSource category, float volume, float pitch) {}
    @Override public void gameEvent(@Nullable Entity entity, Holder<GameEvent> event, BlockPos pos) {}
    public void destroyBlockProgress(int breakerId, BlockPos pos, int progress) {}

    @Override public void close() {}
    @Override public String toString() { return getClass().getSimpleName() + "[" + dimension.identifier() + "]"; }
}
