// Stand-in of NeoForge's EnchantmentLevelSetEvent for running the mod here (see README: stubs/).
package net.neoforged.neoforge.event.enchanting;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.neoforged.bus.api.Event;

/** Posted for each enchanting-table option; listeners may change its level cost. */
public class EnchantmentLevelSetEvent extends Event {
    private final Level level;
    private final BlockPos pos;
    private final int enchantRow;
    private final int power;
    private final ItemStack itemStack;
    /**
     * NeoForge's event also keeps the original level apart; here a listener's change overwrites
     * the only copy.
     */
    private int enchantLevel;

    public EnchantmentLevelSetEvent(Level level, BlockPos pos, int enchantRow, int power, ItemStack itemStack, int enchantLevel) {
        this.level = level;
        this.pos = pos;
        this.enchantRow = enchantRow;
        this.power = power;
        this.itemStack = itemStack;
        this.enchantLevel = enchantLevel;
    }

    public Level getLevel() { return level; }
    public BlockPos getPos() { return pos; }
    public int getEnchantRow() { return enchantRow; }
    public int getPower() { return power; }
    public ItemStack getItem() { return itemStack; }
    public int getEnchantLevel() { return enchantLevel; }
    public void setEnchantLevel(int level) { this.enchantLevel = level; }
}
