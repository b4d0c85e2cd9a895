// Stand-in of the game's ItemLike for running the mod here (see README: stubs/).
package net.minecraft.world.level;

import net.minecraft.world.item.Item;

public interface ItemLike {
    Item asItem();
}
