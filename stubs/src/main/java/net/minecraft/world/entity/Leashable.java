// Stand-in of the game's Leashable for running the mod here (see README: stubs/).
package net.minecraft.world.entity;

import org.jspecify.annotations.Nullable;

public interface Leashable {
    boolean isLeashed();
    @Nullable Entity getLeashHolder();
    void setLeashedTo(Entity holder, boolean broadcast);
    /** Unties the lead and drops it as an item. */
    void dropLeash();
}
