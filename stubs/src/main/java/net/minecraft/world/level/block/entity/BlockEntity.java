// Stand-in of the game's BlockEntity for running the mod here (see README: stubs/).
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.DataComponentMap;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.util.ProblemReporter;
import net.minecraft.world.Container;
import net.minecraft.world.Containers;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.TagValueOutput;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import org.jspecify.annotations.Nullable;

public abstract class BlockEntity {
    private final BlockEntityType<?> type;
    protected @Nullable Level level;
    protected final BlockPos worldPosition;
    protected boolean remove;
    private BlockState blockState;

    public BlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        this.type = type; this.worldPosition = pos.immutable(); this.blockState = state;
    }

    public BlockEntityType<?> getType() { return type; }
    public @Nullable Level getLevel() { return level; }
    public void setLevel(Level level) { this.level = level; }
    public BlockPos getBlockPos() { return worldPosition; }
    public BlockState getBlockState() { return blockState; }
    public void setBlockState(BlockState state) { this.blockState = state; }

    protected void loadAdditional(ValueInput input) {}
    protected void saveAdditional(ValueOutput output) {}

    /**
     * Only loadAdditional runs here; the game's version also reads the stored data components of
     * the block entity.
     */
    public final void loadWithComponents(ValueInput input) { loadAdditional(input); }
    public final void loadCustomOnly(ValueInput input) { loadAdditional(input); }

    public final CompoundTag saveCustomOnly(HolderLookup.Provider registries) {
        TagValueOutput out = TagValueOutput.createWithContext(ProblemReporter.DISCARDING, registries);
        saveAdditional(out);
        return out.buildResult();
    }
    public void saveCustomOnly(ValueOutput output) { saveAdditional(output); }
    public final CompoundTag saveWithFullMetadata(HolderLookup.Provider registries) {
        CompoundTag tag = saveCustomOnly(registries);
        tag.putString("id", String.valueOf(BuiltInRegistries.BLOCK_ENTITY_TYPE.getKey(type)));
        tag.putInt("x", worldPosition.getX()); tag.putInt("y", worldPosition.getY()); tag.putInt("z", worldPosition.getZ());
        return tag;
    }

    /**
     * Does nothing in this stub; in the game it marks the chunk as needing to be saved and updates
     * comparator output of neighbouring blocks.
     */
    public void setChanged() {}

    /** The data components a block item of this block gets from the block entity (loot copy_components). */
    public final DataComponentMap collectComponents() {
        DataComponentMap.Builder b = DataComponentMap.builder();
        collectImplicitComponents(b);
        return b.build();
    }
    protected void collectImplicitComponents(DataComponentMap.Builder components) {}

    public @Nullable Packet<ClientGamePacketListener> getUpdatePacket() { return null; }
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) { return new CompoundTag(); }

    public boolean isRemoved() { return remove; }
    public void setRemoved() { remove = true; }
    public void clearRemoved() { remove = false; }
    /** NeoForge: called when the block entity joins a level. */
    public void onLoad() {}
    /** NeoForge: called when its chunk unloads. */
    public void onChunkUnloaded() {}

    /** Runs on the server before the block entity is removed because its block changed; containers drop their items. */
    public void preRemoveSideEffects(BlockPos pos, BlockState state) {
        if (this instanceof Container container && level != null) Containers.dropContents(level, pos, container);
    }

    public ProblemReporter.PathElement problemPath() {
        return () -> "BlockEntity@" + worldPosition.toShortString();
    }

    @Override public String toString() { return getClass().getSimpleName() + "@" + worldPosition.toShortString(); }
}
