// Stand-in of the game's CarrotBlock for running the mod here (see README: stubs/).
package net.minecraft.world.level.block;

import net.minecraft.world.item.Items;
import net.minecraft.world.level.ItemLike;

/**
 * No age-based shape, unlike the game's carrots.
 */
public class CarrotBlock extends CropBlock {
    public CarrotBlock(Properties properties) { super(properties); }

    @Override protected ItemLike getBaseSeedId() { return Items.CARROT; }
}
