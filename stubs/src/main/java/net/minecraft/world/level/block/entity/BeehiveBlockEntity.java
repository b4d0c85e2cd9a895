// Stand-in of the game's BeehiveBlockEntity for running the mod here (see README: stubs/).
package net.minecraft.world.level.block.entity;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponentMap;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.component.Bees;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import org.jspecify.annotations.Nullable;

/** Holds up to three bees as data. Bees are not rebuilt as entities, so releasing them only empties the hive. */
public class BeehiveBlockEntity extends BlockEntity {
    public static final int MAX_OCCUPANTS = 3;
    private final List<Occupant> stored = new ArrayList<>();

    public BeehiveBlockEntity(BlockPos pos, BlockState state) { super(BlockEntityType.BEEHIVE, pos, state); }

    public List<Occupant> getBees() { return List.copyOf(stored); }

    public void storeBee(Occupant occupant) {
        if (stored.size() < MAX_OCCUPANTS) { stored.add(occupant); setChanged(); }
    }

    public List<Entity> emptyAllLivingFromHive(@Nullable Player player, BlockState state, BeeReleaseStatus status) {
        stored.clear();
        setChanged();
        // The list is always empty here and no bee is spawned; in the game the released bees are
        // placed in the world and returned.
        return new ArrayList<>();
    }

    @Override protected void collectImplicitComponents(DataComponentMap.Builder components) {
        components.set(DataComponents.BEES, new Bees(getBees()));
    }
    @Override protected void saveAdditional(ValueOutput output) {
        super.saveAdditional(output);
        output.store("bees", Occupant.LIST_CODEC, getBees());
    }
    @Override protected void loadAdditional(ValueInput input) {
        super.loadAdditional(input);
        stored.clear();
        input.read("bees", Occupant.LIST_CODEC).ifPresent(stored::addAll);
    }

    public enum BeeReleaseStatus { HONEY_DELIVERED, BEE_RELEASED, EMERGENCY }

    public record Occupant(CustomData entityData, int ticksInHive, int minTicksInHive) {
        public static final Codec<Occupant> CODEC = RecordCodecBuilder.create(i -> i.group(
                CustomData.CODEC.optionalFieldOf("entity_data", CustomData.EMPTY).forGetter(Occupant::entityData),
                Codec.INT.fieldOf("ticks_in_hive").forGetter(Occupant::ticksInHive),
                Codec.INT.fieldOf("min_ticks_in_hive").forGetter(Occupant::minTicksInHive)).apply(i, Occupant::new));
        public static final Codec<List<Occupant>> LIST_CODEC = CODEC.listOf();

        /** A bee that has just entered (as the game's Occupant.create: entity data of a bee). */
        public static Occupant create(int ticksInHive) {
            CompoundTag tag = new CompoundTag();
            tag.putString("id", "minecraft:bee");
            return new Occupant(CustomData.of(tag), ticksInHive, 600);
        }
    }
}
