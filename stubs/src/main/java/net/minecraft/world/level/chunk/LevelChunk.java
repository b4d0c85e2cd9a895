// Stand-in of the game's LevelChunk for running the mod here (see README: stubs/).
package net.minecraft.world.level.chunk;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import org.jspecify.annotations.Nullable;

/** A 16x16 column of lazily allocated 16-high sections of block states, plus its block entities. */
public class LevelChunk {
    private final Level level;
    private final ChunkPos pos;
    private final BlockState[][] sections;
    private final int[] nonAir;
    private final Map<BlockPos, BlockEntity> blockEntities = new LinkedHashMap<>();

    public LevelChunk(Level level, ChunkPos pos) {
        this.level = level;
        this.pos = pos;
        int n = level.getHeight() >> 4;
        this.sections = new BlockState[n][];
        this.nonAir = new int[n];
    }

    public ChunkPos getPos() { return pos; }
    public Map<BlockPos, BlockEntity> getBlockEntities() { return blockEntities; }
    public int getSectionsCount() { return sections.length; }
    public boolean hasOnlyAir(int section) { return nonAir[section] == 0; }

    private static int index(int x, int y, int z) { return (y & 15) << 8 | (z & 15) << 4 | (x & 15); }
    private int sectionIndex(int y) { return (y - level.getMinY()) >> 4; }

    public BlockState getBlockState(BlockPos p) { return getBlockState(p.getX(), p.getY(), p.getZ()); }
    public BlockState getBlockState(int x, int y, int z) {
        if (level.isOutsideBuildHeight(y)) return Blocks.AIR.defaultBlockState();
        BlockState[] s = sections[sectionIndex(y)];
        BlockState st = s == null ? null : s[index(x, y, z)];
        return st == null ? Blocks.AIR.defaultBlockState() : st;
    }

    /** Raw write of the section data; returns the previous state. */
    BlockState setRaw(int x, int y, int z, BlockState state) {
        int si = sectionIndex(y);
        BlockState[] s = sections[si];
        if (s == null) {
            if (state.is(Blocks.AIR)) return state;
            s = sections[si] = new BlockState[4096];
        }
        int i = index(x, y, z);
        BlockState old = s[i] == null ? Blocks.AIR.defaultBlockState() : s[i];
        s[i] = state;
        if (old.isAir() != state.isAir()) nonAir[si] += state.isAir() ? -1 : 1;
        return old;
    }

    /** The game's LevelChunk.setBlockState: block-entity removal and creation, removal and placement hooks. */
    public @Nullable BlockState setBlockState(BlockPos pos, BlockState state, int flags) {
        if (level.isOutsideBuildHeight(pos)) return null;
        // Only the section array changes here; unlike the game, no heightmaps, light or unsaved
        // flag are updated.
        BlockState old = setRaw(pos.getX(), pos.getY(), pos.getZ(), state);
        if (old == state) return null;
        Block block = state.getBlock();
        boolean blockChanged = !old.is(block);
        boolean moved = (flags & Block.UPDATE_MOVE_BY_PISTON) != 0;
        boolean sideEffects = (flags & Block.UPDATE_SKIP_BLOCK_ENTITY_SIDEEFFECTS) == 0;
        if (blockChanged && old.hasBlockEntity()) {
            if (!level.isClientSide() && sideEffects) {
                BlockEntity be = blockEntities.get(pos);
                if (be != null) be.preRemoveSideEffects(pos, old);
            }
            removeBlockEntity(pos);
        }
        if (blockChanged && level instanceof ServerLevel sl && ((flags & Block.UPDATE_NEIGHBORS) != 0 || moved) && sideEffects)
            old.affectNeighborsAfterRemoval(sl, pos, moved);
        if (!getBlockState(pos).is(block)) return null;
        if (!level.isClientSide() && (flags & Block.UPDATE_SKIP_ON_PLACE) == 0) state.onPlace(level, pos, old, moved);
        if (state.hasBlockEntity()) {
            BlockEntity be = blockEntities.get(pos);
            if (be != null && !be.getType().isValid(state)) { removeBlockEntity(pos); be = null; }
            if (be == null) {
                be = ((EntityBlock) block).newBlockEntity(pos, state);
                if (be != null) addAndRegisterBlockEntity(be);
            } else {
                be.setBlockState(state);
            }
        }
        return old;
    }

    public @Nullable BlockEntity getBlockEntity(BlockPos pos) {
        BlockEntity be = blockEntities.get(pos);
        if (be != null && be.isRemoved()) { blockEntities.remove(pos); be = null; }
        // A missing block entity is created on every call here, which the game does only in its
        // immediate creation mode; a removed one is also replaced here, where the game gives null.
        if (be == null) {
            BlockState state = getBlockState(pos);
            if (state.hasBlockEntity() && state.getBlock() instanceof EntityBlock eb) {
                be = eb.newBlockEntity(pos.immutable(), state);
                if (be != null) addAndRegisterBlockEntity(be);
            }
        }
        return be;
    }

    public void addAndRegisterBlockEntity(BlockEntity be) {
        setBlockEntity(be);
        if (blockEntities.get(be.getBlockPos()) == be) {
            level.registerTickingBlockEntity(be);
            be.onLoad();
        }
    }

    public void setBlockEntity(BlockEntity be) {
        BlockPos p = be.getBlockPos().immutable();
        // This returns silently, while the game logs a warning for this case and, before storing,
        // also checks the entity's type against the state.
        if (!getBlockState(p).hasBlockEntity()) return;
        be.setLevel(level);
        be.clearRemoved();
        BlockEntity old = blockEntities.put(p, be);
        if (old != null && old != be) old.setRemoved();
    }

    public void removeBlockEntity(BlockPos pos) {
        BlockEntity be = blockEntities.remove(pos);
        if (be != null) be.setRemoved();
    }
}
