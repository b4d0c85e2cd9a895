// Stand-in of the game's EnchantingTableBlock for running the mod here (see README: stubs/).
package net.minecraft.world.level.block;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.level.Level;

/**
 * Unlike the game's table, this is a plain Block with no block entity or menu.
 */
public class EnchantingTableBlock extends Block {
    /** The shelf ring: 5x5 around the table on its level and the one above, without the inner 3x3. */
    public static final List<BlockPos> BOOKSHELF_OFFSETS;
    static {
        List<BlockPos> list = new ArrayList<>();
        for (int x = -2; x <= 2; x++) for (int y = 0; y <= 1; y++) for (int z = -2; z <= 2; z++) {
            if (Math.abs(x) == 2 || Math.abs(z) == 2) list.add(new BlockPos(x, y, z));
        }
        BOOKSHELF_OFFSETS = List.copyOf(list);
    }

    public EnchantingTableBlock(Properties properties) { super(properties); }

    public static boolean isValidBookShelf(Level level, BlockPos table, BlockPos offset) {
        BlockPos shelf = table.offset(offset);
        return level.getBlockState(shelf).getEnchantPowerBonus(level, shelf) != 0
                && level.getBlockState(table.offset(offset.getX() / 2, offset.getY(), offset.getZ() / 2)).is(BlockTags.ENCHANTMENT_POWER_TRANSMITTER);
    }
}
