package com.zenvilor.pipe;

import com.zenvilor.SAConfig;
import com.zenvilor.pipe.filter.ItemFilter;
import com.zenvilor.registry.ModBlockEntities;
import com.zenvilor.registry.ModDataComponents;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.Containers;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.transfer.ResourceHandler;
import net.neoforged.neoforge.transfer.ResourceHandlerUtil;
import net.neoforged.neoforge.transfer.item.ItemResource;

import org.jspecify.annotations.Nullable;

/**
 * Per-pipe state: each face's mode is a block-state property; this holds the item filters,
 * the round-robin cursors, and the tick throttle.
 *
 * <p>Every {@link SAConfig#PIPE_TICKS_PER_OPERATION} ticks, pull up to N items from an EXTRACT
 * face into the network's INSERT faces in round-robin order, never back into the block it came
 * from. The exported {@link #inserter(Direction)} is what faces expose to the rest of the world —
 * inserting INTO a pipe face is inserting into the network.</p>
 */
public class PipeBlockEntity extends BlockEntity {

    /**
     * One bit per face at 1 << Direction.ordinal(). For example, UP (ordinal 1) is 0b10.
     */
    private int disabledMask;                // bit per Direction: shut off from the network
    /**
     * Indexed by Direction.ordinal(). Entries are never null: they are filled with EMPTY in the
     * constructor and on load.
     */
    private final ItemStack[] filters = new ItemStack[6];
    /**
     * One cursor per EXTRACT face. insertRoundRobin is shared by every face's inserter. None of
     * these are saved, so they restart at 0 after a load.
     */
    private final int[] roundRobin = new int[6];
    private int insertRoundRobin;
    /**
     * Starts at 0. The first tick decrements it below 1, so the pipe works immediately.
     */
    private int cooldown;

    // Destination cache (INSERT faces of the connected network).
    private List<PipeNetwork.Destination> destinations = List.of();
    /**
     * -1 never matches a real version, since versions start at 0 and only grow. The first call
     * therefore always collects.
     */
    private int cacheVersion = -1;

    public PipeBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.PIPE.get(), pos, state);
        Arrays.fill(filters, ItemStack.EMPTY);
    }

    public int disabledMask() { return disabledMask; }
    public boolean isDisabled(Direction d) { return (disabledMask >> d.ordinal() & 1) == 1; }

    /** Switch per face: a disabled face exposes no inserter. */
    public void setDisabled(Direction d, boolean disabled) {
        disabledMask = disabled ? disabledMask | (1 << d.ordinal()) : disabledMask & ~(1 << d.ordinal());
        setChanged();
    }

    /** The filter card in a face's slot (empty = pass everything); dropped when the pipe is removed. */
    public ItemStack filterStack(Direction d) { return filters[d.ordinal()]; }

    public boolean hasFilters() {
        for (ItemStack f : filters) if (!f.isEmpty()) return true;
        return false;
    }

    public @Nullable ItemFilter filter(Direction d) {
        ItemStack stack = filters[d.ordinal()];
        // A card without a filter component filters as ItemFilter.EMPTY, not null.
        return stack.isEmpty() ? null : stack.getOrDefault(ModDataComponents.FILTER.get(), ItemFilter.EMPTY);
    }

    /** Whether items with this resource may pass a given face's filter. */
    public boolean accepts(Direction d, ItemResource resource) {
        ItemFilter f = filter(d);
        return f == null || f.test(resource);
    }

    /** Replaces a face's filter card (count forced to 1), returning the previous stack. */
    public ItemStack setFilter(Direction d, ItemStack stack) {
        ItemStack old = filters[d.ordinal()];
        filters[d.ordinal()] = stack.isEmpty() ? ItemStack.EMPTY : stack.copyWithCount(1);
        setChanged();
        if (level != null) {
            PipeNetwork.invalidate(level); // cached destinations snapshot the face filters
            // Pushes getUpdateTag() to clients so they see the new card.
            level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_CLIENTS);
        }
        return old;
    }

    /** Breaking the pipe must not eat the cards: they are dropped at the block. */
    @Override public void preRemoveSideEffects(BlockPos pos, BlockState state) {
        if (level != null) {
            for (int i = 0; i < filters.length; i++) {
                if (!filters[i].isEmpty()) Containers.dropItemStack(level, pos.getX(), pos.getY(), pos.getZ(), filters[i]);
                // Slots are cleared so a repeated call cannot drop the cards twice.
                filters[i] = ItemStack.EMPTY;
            }
        }
        super.preRemoveSideEffects(pos, state);
    }

    /** Cached destination list; recollected only when topology changed anywhere (version bump). */
    public List<PipeNetwork.Destination> destinations() {
        if (level == null) return List.of();
        int version = PipeNetwork.version(level);
        // The version is per level. Any invalidate() anywhere in the level makes every pipe
        // recollect.
        if (version != cacheVersion) {
            destinations = PipeNetwork.collect(level, worldPosition);
            cacheVersion = version;
        }
        return destinations;
    }

    /**
     * Matches on position only, so every face of the excluded block is skipped.
     */
    List<PipeNetwork.Destination> destinationsExcept(BlockPos exclude) {
        List<PipeNetwork.Destination> all = destinations();
        List<PipeNetwork.Destination> out = new ArrayList<>(all.size());
        for (PipeNetwork.Destination d : all) if (!d.pos().equals(exclude)) out.add(d);
        return out;
    }

    int nextInsertIndex(int size) {
        // floorMod keeps the index valid after the list shrinks. For example, cursor 7 with size 3
        // returns 1 and stores 2.
        int i = Math.floorMod(insertRoundRobin, size);
        insertRoundRobin = i + 1;
        return i;
    }

    public static void serverTick(Level level, BlockPos pos, BlockState state, PipeBlockEntity be) {
        // With PIPE_TICKS_PER_OPERATION at 4, the pipe works every 4th tick.
        if (--be.cooldown > 0) return;
        be.cooldown = SAConfig.PIPE_TICKS_PER_OPERATION.getAsInt();

        for (Direction d : Direction.values()) {
            if (PipeBlock.side(state, d) == PipeSide.EXTRACT) be.extractFrom(level, d);
        }
    }

    /**
     * Moves up to {@code PIPE_ITEMS_PER_OPERATION} items from the inventory behind an EXTRACT face
     * into the network, round-robin across eligible destinations. A destination is eligible when the
     * item passes BOTH the source face's filter and that destination's filter. The cursor only
     * advances on a real move, so a blocked item holds its place.
     */
    private void extractFrom(Level level, Direction d) {
        BlockPos sourcePos = worldPosition.relative(d);
        // The inventory is queried on its side that faces the pipe.
        ResourceHandler<ItemResource> source = level.getCapability(Capabilities.Item.BLOCK, sourcePos, d.getOpposite());
        if (source == null) return;

        List<PipeNetwork.Destination> targets = destinationsExcept(sourcePos);
        int n = targets.size();
        if (n == 0) return;

        int amount = SAConfig.PIPE_ITEMS_PER_OPERATION.getAsInt();
        // Same wrap as nextInsertIndex: a stale cursor from a larger list still lands in range.
        int start = Math.floorMod(roundRobin[d.ordinal()], n);
        ItemFilter own = filter(d); // snapshot for the lambda below
        for (int i = 0; i < n; i++) {
            PipeNetwork.Destination dest = targets.get((start + i) % n);
            ResourceHandler<ItemResource> target = level.getCapability(Capabilities.Item.BLOCK, dest.pos(), dest.face());
            if (target == null) continue;
            if (ResourceHandlerUtil.move(source, target,
                    r -> (own == null || own.test(r)) && dest.accepts(r), amount, null) > 0) {
                // The next operation starts just past this receiver. For example, n = 3, start 2,
                // i 0 stores 0.
                roundRobin[d.ordinal()] = (start + i + 1) % n;
                return; // one destination receiving per operation
            }
        }
    }

    // ---- the network face ----

    /**
     * What a non-PIPE face exposes: whatever goes in is handed to the network.
     */
    public @Nullable ResourceHandler<ItemResource> inserter(@Nullable Direction side) {
        // A null side, a switched-off face, or a PIPE face (which links to another pipe) exposes
        // nothing.
        if (side == null || isDisabled(side) || PipeBlock.side(getBlockState(), side) == PipeSide.PIPE) return null;
        return new PipeInsertHandler(this, side);
    }

    @Override
    protected void saveAdditional(ValueOutput out) {
        super.saveAdditional(out);
        // Only the switches and filter cards persist. Cursors, cooldown and the destination cache
        // do not.
        out.putInt("disabled", disabledMask);
        for (Direction d : Direction.values()) {
            if (!filters[d.ordinal()].isEmpty()) out.store("filter_" + d.getSerializedName(), ItemStack.CODEC, filters[d.ordinal()]);
        }
    }

    @Override
    protected void loadAdditional(ValueInput in) {
        super.loadAdditional(in);
        disabledMask = in.getIntOr("disabled", 0);
        for (Direction d : Direction.values()) {
            filters[d.ordinal()] = in.read("filter_" + d.getSerializedName(), ItemStack.CODEC).orElse(ItemStack.EMPTY);
        }
    }

    @Override
    public void onLoad() {
        super.onLoad();
        // A pipe loading in changes the topology. Only the server keeps versions current.
        if (level != null && !level.isClientSide()) PipeNetwork.invalidate(level);
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        // Clients receive the switches and filters through this tag.
        return saveCustomOnly(registries);
    }

    @Override
    public @Nullable Packet<ClientGamePacketListener> getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }
}
