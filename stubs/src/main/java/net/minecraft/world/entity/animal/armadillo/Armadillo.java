// Stand-in of the game's Armadillo for running the mod here (see README: stubs/).
package net.minecraft.world.entity.animal.armadillo;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import org.jspecify.annotations.Nullable;

public class Armadillo extends Animal {
    public Armadillo(EntityType<? extends Armadillo> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Animal.createAnimalAttributes().add(Attributes.MAX_HEALTH, 12.0).add(Attributes.MOVEMENT_SPEED, 0.14);
    }

    @Override public boolean isFood(ItemStack stack) { return stack.is(ItemTags.ARMADILLO_FOOD); }

    /** Brushing: a baby gives nothing; an adult drops one scute (the armadillo_brush loot). */
    public boolean brushOffScute(@Nullable Entity user, ItemStack tool) {
        if (isBaby()) return false;
        // This stub plays no brushing sound and emits no game event, unlike the game.
        if (level() instanceof ServerLevel level) spawnAtLocation(level, new ItemStack(Items.ARMADILLO_SCUTE));
        return true;
    }
}
