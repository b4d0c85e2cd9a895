// Stand-in of the game's TamableAnimal for running the mod here (see README: stubs/).
package net.minecraft.world.entity;

import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.level.Level;

/** Stand-in: no taming here, so no owner is kept. */
public abstract class TamableAnimal extends Animal {
    private boolean tame;

    protected TamableAnimal(EntityType<? extends TamableAnimal> type, Level level) {
        super(type, level);
    }

    /**
     * Always false in this stub, since no method sets tame.
     */
    public boolean isTame() { return tame; }
}
