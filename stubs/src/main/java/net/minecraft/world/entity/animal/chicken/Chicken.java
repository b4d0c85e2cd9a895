// Stand-in of the game's Chicken for running the mod here (see README: stubs/).
package net.minecraft.world.entity.animal.chicken;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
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
import org.jspecify.annotations.Nullable;

public class Chicken extends Animal {
    /**
     * Never counts down in this stub, so no egg is laid, unlike the game.
     */
    public int eggTime = random.nextInt(6000) + 6000;
    private @Nullable Holder<ChickenVariant> variant;

    public Chicken(EntityType<? extends Chicken> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Animal.createAnimalAttributes().add(Attributes.MAX_HEALTH, 4.0).add(Attributes.MOVEMENT_SPEED, 0.25);
    }

    @Override public boolean isFood(ItemStack stack) { return stack.is(ItemTags.CHICKEN_FOOD); }

    public Holder<ChickenVariant> getVariant() {
        if (variant == null) variant = BuiltInRegistries.CHICKEN_VARIANT.getOrThrow(ChickenVariants.DEFAULT);
        return variant;
    }
    public void setVariant(Holder<ChickenVariant> variant) { this.variant = variant; }

    @Override
    protected void dropFromLootTable(ServerLevel level, DamageSource source, boolean playerKill) {
        // Fixed counts in this stub; the game's loot table adds Looting bonuses and drops cooked
        // meat when the chicken dies burning.
        dropRange(level, Items.FEATHER, 0, 2);
        dropRange(level, Items.CHICKEN, 1, 1);
    }
}
