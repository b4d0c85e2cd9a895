// Stand-in of NeoForge's EventHooks for running the mod here (see README: stubs/).
package net.neoforged.neoforge.event;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.enchanting.EnchantmentLevelSetEvent;

public final class EventHooks {
    /** The level cost of one enchanting-table option after the listeners had their say. */
    public static int onEnchantmentLevelSet(Level level, BlockPos pos, int enchantRow, int power, ItemStack itemStack, int enchantLevel) {
        return NeoForge.EVENT_BUS.post(new EnchantmentLevelSetEvent(level, pos, enchantRow, power, itemStack, enchantLevel)).getEnchantLevel();
    }

    private EventHooks() {}
}
