// Stand-in of the game's SnowGolem for running the mod here (see README: stubs/).
package net.minecraft.world.entity.animal.golem;

import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.Shearable;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.IShearable;
import org.jspecify.annotations.Nullable;

public class SnowGolem extends AbstractGolem implements Shearable, IShearable {
    private boolean pumpkin = true;

    public SnowGolem(EntityType<? extends SnowGolem> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Mob.createMobAttributes().add(Attributes.MAX_HEALTH, 4.0).add(Attributes.MOVEMENT_SPEED, 0.2);
    }

    public boolean hasPumpkin() { return pumpkin; }
    @Override public boolean readyForShearing() { return isAlive() && hasPumpkin(); }

    private List<ItemStack> shearPumpkin() {
        pumpkin = false;
        return List.of(new ItemStack(Items.CARVED_PUMPKIN));
    }

    @Override
    public void shear(ServerLevel level, SoundSource source, ItemStack tool) {
        // source is unused in this stub, so no shearing sound plays, unlike the game.
        for (ItemStack s : shearPumpkin()) spawnAtLocation(level, s, getEyeHeight());
    }

    @Override
    public boolean isShearable(@Nullable Player player, ItemStack item, Level level, BlockPos pos) { return readyForShearing(); }

    @Override
    public List<ItemStack> onSheared(@Nullable Player player, ItemStack item, Level level, BlockPos pos) {
        return readyForShearing() ? shearPumpkin() : List.of();
    }
}
