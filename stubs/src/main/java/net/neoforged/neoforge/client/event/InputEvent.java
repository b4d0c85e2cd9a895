// Stand-in of NeoForge's InputEvent for running the mod here (see README: stubs/).
package net.neoforged.neoforge.client.event;

import net.minecraft.world.InteractionHand;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;

public abstract class InputEvent extends Event {
    /** A use or attack key press; cancelling stops the vanilla handling. */
    public static class InteractionKeyMappingTriggered extends InputEvent implements ICancellableEvent {
        private final boolean attack;
        private final InteractionHand hand;
        private boolean handSwing = true;

        public InteractionKeyMappingTriggered(boolean attack, InteractionHand hand) {
            this.attack = attack;
            this.hand = hand;
        }

        public boolean isAttack() { return attack; }
        /**
         * Non-attack always means use here, but NeoForge also fires this for pick block, where
         * neither holds.
         */
        public boolean isUseItem() { return !attack; }
        public InteractionHand getHand() { return hand; }
        public void setSwingHand(boolean value) { handSwing = value; }
        public boolean shouldSwingHand() { return handSwing; }
    }
}
