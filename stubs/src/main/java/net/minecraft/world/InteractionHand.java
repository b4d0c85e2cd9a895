// Stand-in of the game's InteractionHand for running the mod here (see README: stubs/).
package net.minecraft.world;

public enum InteractionHand {
    MAIN_HAND,
    OFF_HAND
}
