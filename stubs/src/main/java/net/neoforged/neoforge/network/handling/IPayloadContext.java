// Stand-in of NeoForge's IPayloadContext for running the mod here (see README: stubs/).
package net.neoforged.neoforge.network.handling;

import java.util.concurrent.CompletableFuture;
import net.minecraft.world.entity.player.Player;

public interface IPayloadContext {
    /** The player that sent the payload (the receiving side's view of it). */
    Player player();

    /** Runs the task on the main thread of the receiving side. */
    CompletableFuture<Void> enqueueWork(Runnable task);
}
