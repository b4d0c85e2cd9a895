/*
 * Works out each face of an item pipe from its neighbours and stores the result as six block-state
 * properties. The faces are computed in full by recompute on placement and by refresh, and one
 * face at a time by updateShape when a neighbour changes. In every case faceFor checks the
 * switches held by the block entity, any neighbouring pipe and any item capability. The collision
 * and outline shape, filter-card clicks and the choice of face under the cursor all read those
 * properties. Placement and removal mark the PipeNetwork stale, and only the server ticks the
 * block entity.
 */
package com.zenvilor.pipe;

import com.zenvilor.pipe.filter.FilterItem;
import com.zenvilor.registry.ModBlockEntities;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.ScheduledTickAccess;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.neoforged.neoforge.capabilities.Capabilities;

import org.jspecify.annotations.Nullable;

/**
 * An item pipe. Each face's mode is a block-state property; the block entity holds the disabled
 * switches and the filter cards.
 */
public class PipeBlock extends Block implements EntityBlock {

    /** One property per face, named after the direction. */
    public static final Map<Direction, EnumProperty<PipeSide>> PROPERTIES = new EnumMap<>(Direction.class);

    /** The centre core that {@link #sideFromHit} measures, and one arm from it to the block's edge per face. */
    private static final VoxelShape CORE = Block.box(4, 4, 4, 12, 12, 12);
    /**
     * Filled in the static block below, keyed like PROPERTIES, so getShape can join the arm for
     * any face that is not NONE.
     */
    private static final Map<Direction, VoxelShape> ARMS = new EnumMap<>(Direction.class);

    static {
        // A static initializer runs before any constructor, so PROPERTIES is full when the
        // superclass builds the state definition through createBlockStateDefinition. For EAST,
        // with step (1,0,0), the arm spans x 12 to 16 and y and z 4 to 12.
        for (Direction d : Direction.values()) {
            PROPERTIES.put(d, EnumProperty.create(d.getSerializedName(), PipeSide.class));
            ARMS.put(d, Block.box(armFrom(d.getStepX()), armFrom(d.getStepY()), armFrom(d.getStepZ()),
                    armTo(d.getStepX()), armTo(d.getStepY()), armTo(d.getStepZ())));
        }
    }

    /** An arm's extent along one axis, in pixels: toward its face, from the core to the block's edge; across, the core's 4 to 12. */
    private static double armFrom(int step) { return step < 0 ? 0 : step > 0 ? 12 : 4; }
    /**
     * For a step of -1 the arm spans 0 to 4, for +1 it spans 12 to 16, and for 0 it spans the
     * core's 4 to 12.
     */
    private static double armTo(int step) { return step < 0 ? 4 : step > 0 ? 16 : 12; }

    public PipeBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // A new state starts with every face NONE, so it has no arms until recompute sets the real
        // faces.
        BlockState state = stateDefinition.any();
        for (EnumProperty<PipeSide> p : PROPERTIES.values()) state = state.setValue(p, PipeSide.NONE);
        registerDefaultState(state);
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        PROPERTIES.values().forEach(builder::add);
    }

    public static PipeSide side(BlockState state, Direction d) {
        // Any other block reports NONE, so callers can query a neighbour's state without checking
        // its block first.
        return state.getBlock() instanceof PipeBlock ? state.getValue(PROPERTIES.get(d)) : PipeSide.NONE;
    }

    /** Recomputes every face of the pipe at {@code pos} and writes the state when it changed. */
    public static void refresh(Level level, BlockPos pos) {
        BlockState state = level.getBlockState(pos);
        if (!(state.getBlock() instanceof PipeBlock)) return;
        // Block states are shared, canonical instances, so this reference comparison spots an
        // unchanged result and skips a needless setBlock and its neighbour updates.
        BlockState updated = recompute(level, pos, state);
        if (updated != state) level.setBlock(pos, updated, Block.UPDATE_ALL);
    }

    /** The state with every face recomputed; an EXTRACT face that still leads to a container stays EXTRACT. */
    public static BlockState recompute(Level level, BlockPos pos, BlockState state) {
        // The block entity can be absent, for example while the block is still being placed. A
        // null value means no face counts as disabled.
        PipeBlockEntity self = level.getBlockEntity(pos) instanceof PipeBlockEntity be ? be : null;
        for (Direction d : Direction.values()) {
            state = state.setValue(PROPERTIES.get(d), faceFor(level, pos, d, self, side(state, d)));
        }
        return state;
    }

    private static PipeSide faceFor(Level level, BlockPos pos, Direction d, @Nullable PipeBlockEntity self, PipeSide current) {
        // A face switched off on this pipe stays NONE, whatever lies beyond it.
        if (self != null && self.isDisabled(d)) return PipeSide.NONE;
        BlockPos n = pos.relative(d);
        // A neighbouring pipe is checked first: its faces expose an inserter too.
        if (level.getBlockState(n).getBlock() instanceof PipeBlock) {
            // A neighbouring pipe that disabled its own face toward this one also gives NONE, so
            // both ends agree. If that pipe has no block entity yet, the face counts as PIPE.
            return level.getBlockEntity(n) instanceof PipeBlockEntity other && other.isDisabled(d.getOpposite())
                    ? PipeSide.NONE : PipeSide.PIPE;
        }
        // The capability is queried on the neighbour's face that looks back at this pipe. An
        // EXTRACT face keeps its mode, while any other face that reaches a container becomes
        // INSERT.
        if (level.getCapability(Capabilities.Item.BLOCK, n, d.getOpposite()) != null) {
            return current == PipeSide.EXTRACT ? PipeSide.EXTRACT : PipeSide.INSERT;
        }
        return PipeSide.NONE;
    }

    /** The arm under the hit point: outside the centre core along an axis, that axis' direction. */
    public static Direction sideFromHit(BlockPos pos, Vec3 hit, Direction clickedFace) {
        // These are offsets from the block centre in blocks, from -0.5 to 0.5. The core spans 4 to
        // 12 pixels, which is ±0.25. A hit at local x 0.9, y 0.5, z 0.5 gives x = 0.4, the largest
        // offset, so the result is EAST.
        double x = hit.x - pos.getX() - 0.5, y = hit.y - pos.getY() - 0.5, z = hit.z - pos.getZ() - 0.5;
        double ax = Math.abs(x), ay = Math.abs(y), az = Math.abs(z);
        double max = Math.max(ax, Math.max(ay, az));
        // Inside the core no arm is under the cursor, so the face that was clicked decides. When
        // offsets tie, x is checked before y, and y before z.
        if (max <= 0.25) return clickedFace;
        if (max == ax) return x > 0 ? Direction.EAST : Direction.WEST;
        if (max == ay) return y > 0 ? Direction.UP : Direction.DOWN;
        return z > 0 ? Direction.SOUTH : Direction.NORTH;
    }

    /** The core and an arm for each face that leads somewhere; a disabled face has none. */
    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext ctx) {
        // The core is always part of the shape. PIPE, INSERT and EXTRACT faces each add their arm,
        // and the shape is rebuilt on every call.
        VoxelShape shape = CORE;
        for (Direction d : Direction.values()) {
            if (side(state, d) != PipeSide.NONE) shape = Shapes.or(shape, ARMS.get(d));
        }
        return shape;
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext ctx) {
        // No block entity exists yet at placement, so disabled switches play no part in the first
        // state.
        return recompute(ctx.getLevel(), ctx.getClickedPos(), defaultBlockState());
    }

    @Override
    protected BlockState updateShape(BlockState state, LevelReader level, ScheduledTickAccess ticks, BlockPos pos,
                                     Direction dir, BlockPos neighborPos, BlockState neighborState, RandomSource random) {
        // faceFor needs a full Level to look up block entities and capabilities. For any other
        // reader the state is left as it is.
        if (!(level instanceof Level l)) return state;
        PipeBlockEntity self = l.getBlockEntity(pos) instanceof PipeBlockEntity be ? be : null;
        // Only the face toward the neighbour that changed is recomputed; the other five keep their
        // values.
        return state.setValue(PROPERTIES.get(dir), faceFor(l, pos, dir, self, side(state, dir)));
    }

    @Override
    protected void onPlace(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean movedByPiston) {
        // Any change of faces changes where the network delivers.
        if (!level.isClientSide()) PipeNetwork.invalidate(level);
    }

    @Override
    protected void affectNeighborsAfterRemoval(BlockState state, ServerLevel level, BlockPos pos, boolean movedByPiston) {
        // Removal also changes where items can go, so the network is marked stale here too. This
        // hook receives a ServerLevel, so it runs on the server.
        PipeNetwork.invalidate(level);
    }

    @Override
    protected InteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos, Player player,
                                          InteractionHand hand, BlockHitResult hit) {
        // An empty hand is passed on to useWithoutItem, which takes a card out.
        if (stack.isEmpty()) return InteractionResult.TRY_WITH_EMPTY_HAND;
        if (!(stack.getItem() instanceof FilterItem)) return InteractionResult.PASS;
        Direction face = sideFromHit(pos, hit.getLocation(), hit.getDirection());
        // A card fits only on an INSERT or EXTRACT face of a pipe that has its block entity. Any
        // other click passes on to other handlers.
        if (!side(state, face).isContainer() || !(level.getBlockEntity(pos) instanceof PipeBlockEntity pipe)) {
            return InteractionResult.PASS;
        }
        if (!level.isClientSide()) {
            // setFilter returns the card that was in place before. One card leaves the held stack,
            // and any replaced card goes back to the player.
            ItemStack old = pipe.setFilter(face, stack);
            stack.shrink(1);
            if (!old.isEmpty()) player.getInventory().placeItemBackInInventory(old);
        }
        return InteractionResult.SUCCESS;
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        Direction face = sideFromHit(pos, hit.getLocation(), hit.getDirection());
        // No container check is made here, so a card can be removed from any face that holds one.
        if (!(level.getBlockEntity(pos) instanceof PipeBlockEntity pipe) || pipe.filterStack(face).isEmpty()) {
            return InteractionResult.PASS;
        }
        // Setting EMPTY clears the face, and the card it held goes into the inventory.
        if (!level.isClientSide()) player.getInventory().add(pipe.setFilter(face, ItemStack.EMPTY));
        return InteractionResult.SUCCESS;
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new PipeBlockEntity(pos, state);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends BlockEntity> @Nullable BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        // Only the server ticks, and only for the pipe's own block entity type.
        if (level.isClientSide() || type != ModBlockEntities.PIPE.get()) return null;
        // The type check above makes T the pipe's block entity type, so this unchecked cast
        // matches what the game will pass in.
        return (BlockEntityTicker<T>) (BlockEntityTicker<PipeBlockEntity>) PipeBlockEntity::serverTick;
    }
}
