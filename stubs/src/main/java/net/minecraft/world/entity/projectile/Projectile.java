// Stand-in of the game's Projectile for running the mod here (see README: stubs/).
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import org.jspecify.annotations.Nullable;

/** Stand-in: no flight; only the owner is kept. */
public abstract class Projectile extends Entity {
    private @Nullable Entity owner;

    protected Projectile(EntityType<? extends Projectile> type, Level level) {
        super(type, level);
    }

    public @Nullable Entity getOwner() { return owner; }
    public void setOwner(@Nullable Entity owner) { this.owner = owner; }
}
