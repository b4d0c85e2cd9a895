package com.zenvilor.zone;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.common.CommonHooks;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.common.util.BlockSnapshot;
import net.neoforged.neoforge.common.util.FakePlayer;
import net.neoforged.neoforge.event.level.BlockEvent;

/**
 * Asks protection mods whether the zone's {@link ZoneControllerBlockEntity#fakePlayer agent}
 * may do something, by posting the matching events and checking whether a listener denies it.
 */
public final class Claims {
    private Claims() {}

    /** A placeable block may be set at {@code pos} by the agent. */
    public static boolean canPlace(ZoneControllerBlockEntity zone, BlockPos pos, BlockState state) {
        if (!(zone.getLevel() instanceof ServerLevel level)) return false;
        if (zone.isProtected(pos)) return false; // protected positions never fire the event

        FakePlayer fake = zone.fakePlayer();
        // The agent holds the block's item while the event runs, so listeners that check the hand
        // see what is being placed. The finally block always empties the hand again, even if a
        // listener throws.
        fake.setItemInHand(InteractionHand.MAIN_HAND,
                new ItemStack(state.getBlock().asItem()));
        try {
            BlockSnapshot snapshot = BlockSnapshot.create(level.dimension(), level, pos);
            // The block below pos is always reported as the placed-against state, whatever face
            // the agent would actually use.
            BlockState against = level.getBlockState(pos.below());

            // A placement event on behalf of the agent; any listener canceling it denies the placement.
            PlaceCheck event = new PlaceCheck(snapshot, against, fake, state);
            NeoForge.EVENT_BUS.post(event);
            return !event.isCanceled();
        } finally {
            fake.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        }
    }

    /**
     * A placement event that reports the state being placed rather than the
     * state currently in the world.
     */
    private static final class PlaceCheck extends BlockEvent.EntityPlaceEvent {
        private final BlockState placed;

        PlaceCheck(BlockSnapshot snapshot, BlockState placedAgainst, Player player,
                   BlockState placed) {
            super(snapshot, placedAgainst, player);
            this.placed = placed;
        }

        /**
         * Exposes the state to be placed, while the snapshot still holds the state currently at
         * pos.
         */
        public BlockState getState() {
            return placed;
        }

        @Override
        public BlockState getPlacedBlock() {
            return placed;
        }
    }

    /** May the zone's agent right-click {@code target}? */
    public static boolean canInteract(ZoneControllerBlockEntity zone, Entity target) {
        // Off the server there is no agent to ask, so the interaction is refused.
        if (!(zone.getLevel() instanceof ServerLevel)) return false;
        FakePlayer fake = zone.fakePlayer();
        // A null result means no listener canceled the interaction.
        return CommonHooks.onInteractEntity(fake, target, InteractionHand.MAIN_HAND) == null;
    }
}
