// Stand-in of the game's Goat for running the mod here (see README: stubs/).
package net.minecraft.world.entity.animal.goat;

import net.minecraft.tags.ItemTags;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class Goat extends Animal {
    private boolean screaming; // stand-in: set only by finalizeSpawn in the game, which does not run here

    public Goat(EntityType<? extends Goat> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Animal.createAnimalAttributes().add(Attributes.MAX_HEALTH, 10.0).add(Attributes.MOVEMENT_SPEED, 0.2)
                .add(Attributes.ATTACK_DAMAGE, 2.0);
    }

    @Override public boolean isFood(ItemStack stack) { return stack.is(ItemTags.GOAT_FOOD); }
    public boolean isScreamingGoat() { return screaming; }
}
