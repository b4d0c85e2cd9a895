/*
 * Registers two item data component types that store an ItemFilter and a RecipeCard on item
 * stacks. Each is saved with its CODEC and synced to clients with its STREAM_CODEC.
 */
package com.zenvilor.registry;

import com.zenvilor.pipe.filter.ItemFilter;
import com.zenvilor.workshop.RecipeCard;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.Registries;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModDataComponents {
    /**
     * cacheEncoding reuses the encoded form for equal values, so a component value is expected to
     * stay unchanged once it is set on a stack.
     */
    public static final DeferredRegister.DataComponents COMPONENTS =
            DeferredRegister.createDataComponents(Registries.DATA_COMPONENT_TYPE, "simple_automation");

    /** Filter contents persisted on the Filter item. */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<ItemFilter>> FILTER =
            COMPONENTS.registerComponentType("filter", b -> b
                    .persistent(ItemFilter.CODEC)
                    .networkSynchronized(ItemFilter.STREAM_CODEC)
                    .cacheEncoding());

    /** Recipe card contents persisted on the Recipe Card item. */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<RecipeCard>> RECIPE_CARD =
            COMPONENTS.registerComponentType("recipe_card", b -> b
                    .persistent(RecipeCard.CODEC)
                    .networkSynchronized(RecipeCard.STREAM_CODEC)
                    .cacheEncoding());

    private ModDataComponents() {}
}
