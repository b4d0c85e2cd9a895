// Stand-in of NeoForge's LivingExperienceDropEvent for running the mod here (see README: stubs/).
package net.neoforged.neoforge.event.entity.living;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.ICancellableEvent;
import org.jspecify.annotations.Nullable;

/** Posted when a living entity dies and is about to drop experience; the amount may be changed. */
public class LivingExperienceDropEvent extends LivingEvent implements ICancellableEvent {
    private final @Nullable Player attackingPlayer;
    /**
     * NeoForge's event also keeps the original amount; here setDroppedExperience overwrites the
     * only copy.
     */
    private int droppedExperiencePoints;

    public LivingExperienceDropEvent(LivingEntity entity, @Nullable Player attackingPlayer, int originalExperience) {
        super(entity);
        this.attackingPlayer = attackingPlayer;
        this.droppedExperiencePoints = originalExperience;
    }

    public @Nullable Player getAttackingPlayer() { return attackingPlayer; }
    public int getDroppedExperience() { return droppedExperiencePoints; }
    public void setDroppedExperience(int droppedExperience) { this.droppedExperiencePoints = droppedExperience; }
}
