package com.zenvilor.workshop;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.component.DataComponents;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.alchemy.PotionContents;

/**
 * The recipe a card describes: which {@link Station} the recipe is for, the
 * ghost items that fill that station's grid, and the chosen result (for
 * stations with several {@link Station#choices}).
 *
 * <p>Every slot holds the <em>ghost</em> of what the player placed: one item of
 * the same kind (and potion) with a count of 1.
 */
public record RecipeCard(Station station, List<ItemStack> inputs, ItemStack result) {

    /**
     * A card saved without a result decodes with EMPTY.
     */
    public static final Codec<RecipeCard> CODEC = RecordCodecBuilder.create(i -> i.group(
                    Stations.CODEC.fieldOf("station").forGetter(RecipeCard::station),
                    ItemStack.OPTIONAL_CODEC.listOf().fieldOf("inputs").forGetter(RecipeCard::inputs),
                    ItemStack.OPTIONAL_CODEC.optionalFieldOf("result", ItemStack.EMPTY).forGetter(RecipeCard::result))
            .apply(i, RecipeCard::new));

    /**
     * Fields are encoded in the order station, inputs, result, matching the record constructor.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, RecipeCard> STREAM_CODEC = StreamCodec.composite(
            Stations.STREAM_CODEC,
            RecipeCard::station,
            ItemStack.OPTIONAL_STREAM_CODEC.apply(ByteBufCodecs.list()),
            RecipeCard::inputs,
            ItemStack.OPTIONAL_STREAM_CODEC,
            RecipeCard::result,
            RecipeCard::new);

    /** An empty card for the given station. */
    public static RecipeCard blank(Station station) {
        // A blank card has exactly station.inputs() empty entries.
        List<ItemStack> empty = new ArrayList<>(station.inputs());
        for (int i = 0; i < station.inputs(); i++) {
            empty.add(ItemStack.EMPTY);
        }
        return new RecipeCard(station, empty, ItemStack.EMPTY);
    }

    /** The input at {@code index}, or empty when out of range. */
    public ItemStack input(int index) {
        // A list shorter than the station's grid, for example from decoded data, reads as empty
        // past its end.
        return index >= 0 && index < inputs.size() ? inputs.get(index) : ItemStack.EMPTY;
    }

    /** The ghost a single placed stack becomes: same item, same potion, count 1. */
    public static ItemStack ghostOf(ItemStack stack) {
        if (stack.isEmpty()) {
            return ItemStack.EMPTY;
        }
        // Only the item and potion contents carry over. Every other component is dropped, and the
        // count is 1.
        ItemStack ghost = new ItemStack(stack.getItem());
        PotionContents potion = stack.get(DataComponents.POTION_CONTENTS);
        if (potion != null) {
            ghost.set(DataComponents.POTION_CONTENTS, potion);
        }
        return ghost;
    }

    /** True once the card names a result. */
    public boolean isComplete() {
        return !result.isEmpty();
    }

    // ItemStack has no value equality of its own, so stacks are compared by
    // item, count and components.
    @Override
    public boolean equals(Object other) {
        // Stations are compared by identity, as shared instances.
        return other instanceof RecipeCard c
                && station == c.station
                && ItemStack.listMatches(inputs, c.inputs)
                && ItemStack.matches(result, c.result);
    }

    @Override
    public int hashCode() {
        // identityHashCode matches the == used for station in equals.
        return 31 * (31 * System.identityHashCode(station) + ItemStack.hashStackList(inputs))
                + ItemStack.hashItemAndComponents(result);
    }
}
