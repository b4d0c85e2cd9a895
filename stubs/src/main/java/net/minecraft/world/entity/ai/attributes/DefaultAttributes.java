// Stand-in of the game's DefaultAttributes for running the mod here (see README: stubs/).
package net.minecraft.world.entity.ai.attributes;

import java.util.Map;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.animal.armadillo.Armadillo;
import net.minecraft.world.entity.animal.chicken.Chicken;
import net.minecraft.world.entity.animal.cow.AbstractCow;
import net.minecraft.world.entity.animal.goat.Goat;
import net.minecraft.world.entity.animal.golem.CopperGolem;
import net.minecraft.world.entity.animal.golem.SnowGolem;
import net.minecraft.world.entity.animal.sheep.Sheep;
import net.minecraft.world.entity.monster.warden.Warden;
import net.minecraft.world.entity.monster.zombie.Zombie;
import net.minecraft.world.entity.player.Player;

public class DefaultAttributes {
    private static final Map<EntityType<?>, AttributeSupplier> SUPPLIERS = Map.ofEntries(
        Map.entry(EntityType.ARMADILLO, Armadillo.createAttributes().build()),
        Map.entry(EntityType.CHICKEN, Chicken.createAttributes().build()),
        Map.entry(EntityType.COPPER_GOLEM, CopperGolem.createAttributes().build()),
        Map.entry(EntityType.COW, AbstractCow.createAttributes().build()),
        Map.entry(EntityType.GOAT, Goat.createAttributes().build()),
        Map.entry(EntityType.MOOSHROOM, AbstractCow.createAttributes().build()),
        Map.entry(EntityType.PLAYER, Player.createAttributes().build()),
        Map.entry(EntityType.SHEEP, Sheep.createAttributes().build()),
        Map.entry(EntityType.SNOW_GOLEM, SnowGolem.createAttributes().build()),
        Map.entry(EntityType.WARDEN, Warden.createAttributes().build()),
        Map.entry(EntityType.ZOMBIE, Zombie.createAttributes().build()));

    public static AttributeSupplier getSupplier(EntityType<? extends LivingEntity> type) {
        AttributeSupplier s = SUPPLIERS.get(type);
        // Unlike the game, a type with no entry here gets plain living attributes, where the
        // game's table would have no supplier for it.
        return s != null ? s : LivingEntity.createLivingAttributes().build();
    }
}
