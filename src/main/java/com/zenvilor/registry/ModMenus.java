/*
 * Registers the menu types for the filter and recipe card screens.
 */
package com.zenvilor.registry;

import com.zenvilor.pipe.filter.FilterMenu;
import com.zenvilor.workshop.RecipeCardMenu;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.inventory.MenuType;
import net.neoforged.neoforge.common.extensions.IMenuTypeExtension;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModMenus {
    public static final DeferredRegister<MenuType<?>> MENUS =
            DeferredRegister.create(Registries.MENU, "simple_automation");

    /**
     * IMenuTypeExtension.create takes a factory that also receives the buffer of extra data the
     * server sends when it opens the menu. FilterMenu and RecipeCardMenu therefore need a
     * constructor that takes a container id, an inventory and that buffer.
     */
    public static final DeferredHolder<MenuType<?>, MenuType<FilterMenu>> FILTER =
            MENUS.register("filter", () -> IMenuTypeExtension.create(FilterMenu::new));
    public static final DeferredHolder<MenuType<?>, MenuType<RecipeCardMenu>> RECIPE_CARD =
            MENUS.register("recipe_card", () -> IMenuTypeExtension.create(RecipeCardMenu::new));

    private ModMenus() {}
}
