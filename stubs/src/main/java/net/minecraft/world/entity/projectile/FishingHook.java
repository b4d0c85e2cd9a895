// Stand-in of the game's FishingHook for running the mod here (see README: stubs/).
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import org.jspecify.annotations.Nullable;

/** Stand-in: no casting, biting or catching (luck and lure only serve those); the hook keeps its owner and the open-water flag. */
public class FishingHook extends Projectile {
    public boolean openWater = true;

    public FishingHook(EntityType<? extends FishingHook> type, Level level) {
        super(type, level);
    }

    public FishingHook(Player player, Level level, int luck, int lureSpeed) {
        this(EntityType.FISHING_BOBBER, level);
        setOwner(player);
        // Starts at the owner's eye height with no throw; the game offsets the hook and casts it
        // along the look.
        setPos(player.getX(), player.getEyeY(), player.getZ());
    }

    public @Nullable Player getPlayerOwner() { return getOwner() instanceof Player p ? p : null; }
    public boolean isOpenWaterFishing() { return openWater; }
}
