// Stand-in of NeoForge's CommonHooks for running the mod here (see README: stubs/).
package net.neoforged.neoforge.common;

import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.EnchantmentInstance;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.neoforged.neoforge.event.entity.EntityTravelToDimensionEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEnchantItemEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import org.jspecify.annotations.Nullable;

/**
 * Only four of NeoForge's hooks are here.
 */
public final class CommonHooks {
    /** Null when no listener cancelled the interaction, else the result the canceller set. */
    public static @Nullable InteractionResult onInteractEntity(Player player, Entity entity, InteractionHand hand) {
        PlayerInteractEvent.EntityInteract event = NeoForge.EVENT_BUS.post(new PlayerInteractEvent.EntityInteract(player, hand, entity));
        return event.isCanceled() ? event.getCancellationResult() : null;
    }

    public static PlayerInteractEvent.RightClickBlock onRightClickBlock(Player player, InteractionHand hand, BlockPos pos, BlockHitResult hitVec) {
        return NeoForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickBlock(player, hand, pos, hitVec));
    }

    /** Posts the travel event; false when a listener cancelled the trip. */
    public static boolean onTravelToDimension(Entity entity, ResourceKey<Level> dimension) {
        return !NeoForge.EVENT_BUS.post(new EntityTravelToDimensionEvent(entity, dimension)).isCanceled();
    }

    public static void onPlayerEnchantItem(Player player, ItemStack enchantedItem, List<EnchantmentInstance> enchantments) {
        NeoForge.EVENT_BUS.post(new PlayerEnchantItemEvent(player, enchantedItem, enchantments));
    }

    private CommonHooks() {}
}
