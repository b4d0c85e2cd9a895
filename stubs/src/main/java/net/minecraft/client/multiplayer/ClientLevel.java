// Stand-in of the game's ClientLevel for running the mod here (see README: stubs/).
package net.minecraft.client.multiplayer;

import java.util.function.BooleanSupplier;

import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;

/** The client's copy of a level: same storage as the server's, filled by whoever plays the client. */
public class ClientLevel extends Level {
    public ClientLevel() { this(Level.OVERWORLD, RegistryAccess.BUILTIN); }

    public ClientLevel(ResourceKey<Level> dimension, RegistryAccess registryAccess) {
        super(true, dimension, registryAccess);
    }

    public void addEntity(Entity entity) {
        if (NeoForge.EVENT_BUS.post(new EntityJoinLevelEvent(entity, this, false)).isCanceled()) return;
        addEntityNoEvent(entity);
    }

    /** The client's level tick: time runs on. */
    public void tick(BooleanSupplier haveTime) { gameTime++; }

    /** The client's entity tick: entities, then block-entity tickers. */
    @Override
    public void tickEntities() {
        super.tickEntities();
        tickBlockEntities();
    }
}
