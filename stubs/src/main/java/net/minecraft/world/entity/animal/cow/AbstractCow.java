// Stand-in of the game's AbstractCow for running the mod here (see README: stubs/).
package net.minecraft.world.entity.animal.cow;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;

public abstract class AbstractCow extends Animal {
    protected AbstractCow(EntityType<? extends AbstractCow> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Animal.createAnimalAttributes().add(Attributes.MAX_HEALTH, 10.0).add(Attributes.MOVEMENT_SPEED, 0.2);
    }

    @Override public boolean isFood(ItemStack stack) { return stack.is(ItemTags.COW_FOOD); }

    @Override
    protected void dropFromLootTable(ServerLevel level, DamageSource source, boolean playerKill) {
        // Fixed ranges in this stub; the game's loot table adds Looting bonuses and drops cooked
        // beef when the cow dies burning.
        dropRange(level, Items.LEATHER, 0, 2);
        dropRange(level, Items.BEEF, 1, 3);
    }
}
