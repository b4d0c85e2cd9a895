// Stand-in of the game's Sheep for running the mod here (see README: stubs/).
package net.minecraft.world.entity.animal.sheep;

import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Shearable;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.IShearable;
import org.jspecify.annotations.Nullable;

/** Stand-in: wool colours are not modelled; every sheep is white, the colour of a spawn without finalizeSpawn. */
public class Sheep extends Animal implements Shearable, IShearable {
    private boolean sheared;

    public Sheep(EntityType<? extends Sheep> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Animal.createAnimalAttributes().add(Attributes.MAX_HEALTH, 8.0).add(Attributes.MOVEMENT_SPEED, 0.23);
    }

    @Override public boolean isFood(ItemStack stack) { return stack.is(ItemTags.SHEEP_FOOD); }
    public boolean isSheared() { return sheared; }
    @Override public boolean readyForShearing() { return isAlive() && !isSheared() && !isBaby(); }

    private List<ItemStack> shearWool() {
        sheared = true;
        return List.of(new ItemStack(Items.WHITE_WOOL, 1 + random.nextInt(3)));
    }

    @Override
    public void shear(ServerLevel level, SoundSource source, ItemStack tool) {
        // source is unused in this stub, so no shearing sound plays, unlike the game.
        for (ItemStack s : shearWool()) spawnAtLocation(level, s, 1.0F);
    }

    @Override
    public boolean isShearable(@Nullable Player player, ItemStack item, Level level, BlockPos pos) { return readyForShearing(); }

    @Override
    public List<ItemStack> onSheared(@Nullable Player player, ItemStack item, Level level, BlockPos pos) {
        return readyForShearing() ? shearWool() : List.of();
    }

    @Override
    protected void dropFromLootTable(ServerLevel level, DamageSource source, boolean playerKill) {
        // Fixed counts in this stub; the game's loot table adds Looting bonuses and drops cooked
        // mutton when the sheep dies burning.
        dropRange(level, Items.MUTTON, 1, 2);
        if (!sheared) dropRange(level, Items.WHITE_WOOL, 1, 1);
    }
}
