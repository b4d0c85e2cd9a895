// Stand-in of the game's Shearable for running the mod here (see README: stubs/).
package net.minecraft.world.entity;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.item.ItemStack;

public interface Shearable {
    void shear(ServerLevel level, SoundSource source, ItemStack tool);
    boolean readyForShearing();
}
