// Stand-in of the game's Zombie for running the mod here (see README: stubs/).
package net.minecraft.world.entity.monster.zombie;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;

/** Stand-in: no AI, no burning in daylight, no reinforcements. */
public class Zombie extends Monster {
    private boolean baby;

    public Zombie(EntityType<? extends Zombie> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Monster.createMonsterAttributes().add(Attributes.FOLLOW_RANGE, 35.0).add(Attributes.MOVEMENT_SPEED, 0.23)
                .add(Attributes.ATTACK_DAMAGE, 3.0).add(Attributes.ARMOR, 2.0);
    }

    @Override public boolean isBaby() { return baby; }
    public void setBaby(boolean baby) { this.baby = baby; }

    @Override
    protected int getBaseExperienceReward(ServerLevel level) {
        int xp = super.getBaseExperienceReward(level);
        return baby ? (int) (xp * 2.5F) : xp;
    }

    @Override
    protected void dropFromLootTable(ServerLevel level, DamageSource source, boolean playerKill) {
        // The drops here are fixed draws: the game reads the zombie loot table, where looting can
        // raise both the flesh count and the rare-drop chance.
        dropRange(level, Items.ROTTEN_FLESH, 0, 2);
        if (playerKill && random.nextFloat() < 0.025F) {
            int pick = random.nextInt(3);
            spawnAtLocation(level, pick == 0 ? Items.IRON_INGOT : pick == 1 ? Items.CARROT : Items.POTATO);
        }
    }
}
