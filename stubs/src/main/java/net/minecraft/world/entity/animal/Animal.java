// Stand-in of the game's Animal for running the mod here (see README: stubs/).
package net.minecraft.world.entity.animal;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import org.jspecify.annotations.Nullable;

/** Stand-in: love is a counter; no breeding goal pairs animals up (not rebuilt). */
public abstract class Animal extends AgeableMob {
    private int inLove;

    protected Animal(EntityType<? extends Animal> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder createAnimalAttributes() { return Mob.createMobAttributes(); }

    public abstract boolean isFood(ItemStack stack);

    public boolean canFallInLove() { return inLove <= 0; }
    /**
     * player is ignored in this stub; the game records that player as the love cause and credits
     * them with the breeding.
     */
    public void setInLove(@Nullable Player player) { inLove = 600; }
    public boolean isInLove() { return inLove > 0; }
    public void resetLove() { inLove = 0; }

    @Override
    public void aiStep() {
        super.aiStep();
        if (getAge() != 0) inLove = 0;
        if (inLove > 0) inLove--;
    }

    @Override
    protected void actuallyHurt(ServerLevel level, DamageSource source, float amount) {
        resetLove();
        super.actuallyHurt(level, source, amount);
    }

    @Override
    protected int getBaseExperienceReward(ServerLevel level) { return 1 + random.nextInt(3); }
}
