// Stand-in of NeoForge's BlockEvent for running the mod here (see README: stubs/).
package net.neoforged.neoforge.event.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;
import net.neoforged.neoforge.common.util.BlockSnapshot;
import org.jspecify.annotations.Nullable;

public abstract class BlockEvent extends Event {
    private final LevelAccessor level;
    private final BlockPos pos;
    private final BlockState state;

    protected BlockEvent(LevelAccessor level, BlockPos pos, BlockState state) {
        this.level = level;
        this.pos = pos;
        this.state = state;
    }

    public LevelAccessor getLevel() { return level; }
    public BlockPos getPos() { return pos; }
    public BlockState getState() { return state; }

    /** Posted before a player breaks a block; cancelling keeps the block. */
    public static class BreakEvent extends BlockEvent implements ICancellableEvent {
        private final Player player;

        public BreakEvent(Level level, BlockPos pos, BlockState state, Player player) {
            super(level, pos, state);
            this.player = player;
        }

        public Player getPlayer() { return player; }
    }

    /** Posted when an entity places a block; cancelling refuses the placement. */
    public static class EntityPlaceEvent extends BlockEvent implements ICancellableEvent {
        /**
         * The snapshot itself is not stored, so there is no getBlockSnapshot() as in NeoForge's
         * event.
         */
        private final @Nullable Entity entity;
        private final BlockState placedBlock;
        private final BlockState placedAgainst;

        // As NeoForge: a player's event reports the state now in the level, another entity's the snapshot's.
        public EntityPlaceEvent(BlockSnapshot blockSnapshot, BlockState placedAgainst, @Nullable Entity entity) {
            super(blockSnapshot.getLevel(), blockSnapshot.getPos(),
                    entity instanceof Player ? blockSnapshot.getCurrentState() : blockSnapshot.getState());
            this.entity = entity;
            this.placedBlock = super.getState();
            this.placedAgainst = placedAgainst;
        }

        public @Nullable Entity getEntity() { return entity; }
        public BlockState getPlacedBlock() { return placedBlock; }
        public BlockState getPlacedAgainst() { return placedAgainst; }
    }
}
