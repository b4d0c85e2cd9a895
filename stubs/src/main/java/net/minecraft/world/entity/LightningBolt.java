// Stand-in of the game's LightningBolt for running the mod here (see README: stubs/).
package net.minecraft.world.entity;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;

/** Stand-in: a strike hits the entities in its box on its first tick (no fire, no copper scraping); gone after 3 ticks. */
public class LightningBolt extends Entity {
    private int life = 2;
    private boolean visualOnly;

    public LightningBolt(EntityType<? extends LightningBolt> type, Level level) {
        super(type, level);
    }

    public void setVisualOnly(boolean visualOnly) { this.visualOnly = visualOnly; }
    public boolean isVisualOnly() { return visualOnly; }

    @Override
    public void tick() {
        super.tick();
        if (life == 2 && !visualOnly && level() instanceof ServerLevel level) {
            var box = getBoundingBox().inflate(3.0, 3.0, 3.0).expandTowards(0.0, 6.0, 0.0);
            for (Entity e : level.getEntitiesOfClass(Entity.class, box, e -> e.isAlive() && e != this)) e.thunderHit(level, this);
        }
        if (--life < 0) discard();
    }
}
