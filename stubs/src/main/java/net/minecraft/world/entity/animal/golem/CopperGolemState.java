// Stand-in of the game's CopperGolemState for running the mod here (see README: stubs/).
package net.minecraft.world.entity.animal.golem;

public enum CopperGolemState {
    IDLE, GETTING_ITEM, GETTING_NO_ITEM, DROPPING_ITEM, DROPPING_NO_ITEM
}
