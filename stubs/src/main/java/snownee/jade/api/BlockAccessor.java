// Stand-in of Jade's BlockAccessor for running the mod here (see README: stubs/).
package snownee.jade.api;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

import org.jspecify.annotations.Nullable;

public interface BlockAccessor extends Accessor<BlockHitResult> {
    Block getBlock();

    BlockState getBlockState();

    @Nullable BlockEntity getBlockEntity();

    BlockPos getPosition();

    Direction getSide();

    /** Builds an accessor for a looked-at block (Jade's host builds these from the crosshair). */
    final class Builder {
        private Level level;
        private Player player;
        private CompoundTag serverData = new CompoundTag();
        private boolean connected = true, showDetails;
        private BlockHitResult hit;
        private @Nullable BlockState state;
        private @Nullable BlockEntity be;

        public Builder level(Level level) { this.level = level; return this; }
        public Builder player(Player player) { this.player = player; return this; }
        public Builder serverData(CompoundTag data) { this.serverData = data; return this; }
        public Builder serverConnected(boolean connected) { this.connected = connected; return this; }
        public Builder showDetails(boolean showDetails) { this.showDetails = showDetails; return this; }
        public Builder hit(BlockHitResult hit) { this.hit = hit; return this; }
        public Builder blockState(BlockState state) { this.state = state; return this; }
        public Builder blockEntity(@Nullable BlockEntity be) { this.be = be; return this; }

        /** Block state and block entity default to what the level holds at the hit position. */
        public BlockAccessor build() {
            BlockPos pos = hit.getBlockPos();
            BlockState s = state != null ? state : level.getBlockState(pos);
            BlockEntity e = be != null ? be : level.getBlockEntity(pos);
            return new Impl(level, player, serverData, connected, showDetails, hit, s, e);
        }
    }

    record Impl(Level getLevel, Player getPlayer, CompoundTag getServerData, boolean isServerConnected,
                boolean showDetails, BlockHitResult getHitResult, BlockState getBlockState,
                @Nullable BlockEntity getBlockEntity) implements BlockAccessor {
        @Override public Block getBlock() { return getBlockState.getBlock(); }
        @Override public BlockPos getPosition() { return getHitResult.getBlockPos(); }
        @Override public Direction getSide() { return getHitResult.getDirection(); }
        @Override public @Nullable Object getTarget() { return getBlockEntity; }
    }
}
