// Stand-in of the game's MushroomCow for running the mod here (see README: stubs/).
package net.minecraft.world.entity.animal.cow;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Shearable;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.IShearable;
import org.jspecify.annotations.Nullable;

public class MushroomCow extends AbstractCow implements Shearable, IShearable {
    private Variant variant = Variant.RED;

    public MushroomCow(EntityType<? extends MushroomCow> type, Level level) {
        super(type, level);
    }

    public Variant getVariant() { return variant; }
    public void setVariant(Variant variant) { this.variant = variant; }

    @Override public boolean readyForShearing() { return isAlive() && !isBaby(); }

    /** Turns into a cow and gives the 5 mushrooms of its colour (the shearing loot table). */
    private List<ItemStack> shearInto(ServerLevel level) {
        Cow cow = EntityType.COW.create(level, EntitySpawnReason.CONVERSION);
        if (cow == null) return List.of();
        cow.snapTo(getX(), getY(), getZ(), getYRot(), getXRot());
        cow.setHealth(getHealth());
        cow.setAge(getAge());
        cow.setNoAi(isNoAi());
        cow.setInvulnerable(isInvulnerable());
        if (hasCustomName()) {
            cow.setCustomName(getCustomName());
            cow.setCustomNameVisible(isCustomNameVisible());
        }
        if (isPersistenceRequired()) cow.setPersistenceRequired();
        discard();
        level.addFreshEntity(cow);
        List<ItemStack> drops = new ArrayList<>();
        for (int i = 0; i < 5; i++) drops.add(new ItemStack(variant == Variant.RED ? Items.RED_MUSHROOM : Items.BROWN_MUSHROOM));
        return drops;
    }

    @Override
    public void shear(ServerLevel level, SoundSource source, ItemStack tool) {
        // source is unused in this stub, so no shearing sound plays, unlike the game.
        for (ItemStack s : shearInto(level)) level.addFreshEntity(new ItemEntity(level, getX(), getY() + getBbHeight(), getZ(), s));
    }

    @Override
    public boolean isShearable(@Nullable Player player, ItemStack item, Level level, BlockPos pos) { return readyForShearing(); }

    @Override
    public List<ItemStack> onSheared(@Nullable Player player, ItemStack item, Level level, BlockPos pos) {
        return level instanceof ServerLevel sl && readyForShearing() ? shearInto(sl) : List.of();
    }

    public enum Variant { RED, BROWN }
}
