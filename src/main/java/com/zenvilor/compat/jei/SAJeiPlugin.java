/*
 * Hooks the mod into JEI through the @JeiPlugin class. The class gives JEI a fixed plugin id and
 * an info page for each entry in ModItems.ITEMS. It also registers the two ghost-ingredient
 * handlers, so drags can fill filter and recipe card slots.
 */
package com.zenvilor.compat.jei;

import com.zenvilor.ZenviLor;
import com.zenvilor.client.FilterScreen;
import com.zenvilor.client.RecipeCardScreen;
import com.zenvilor.registry.ModItems;
import com.zenvilor.zone.ZoneControllerBlock;

import mezz.jei.api.IModPlugin;
import mezz.jei.api.JeiPlugin;
import mezz.jei.api.registration.IGuiHandlerRegistration;
import mezz.jei.api.registration.IRecipeRegistration;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;

@JeiPlugin
public final class SAJeiPlugin implements IModPlugin {

    private static final Identifier UID = ZenviLor.id("jei_plugin");

    @Override
    public Identifier getPluginUid() {
        return UID;
    }

    @Override
    public void registerRecipes(IRecipeRegistration registration) {
        // Every mod item gets an info page; zone controllers also get the shared controller text.
        Component controllerCommon = Component.translatable("jei.simple_automation.info.controller");
        for (var entry : ModItems.ITEMS.getEntries()) {
            Item item = entry.get();
            // The key is built from the registry path, so an entry with path filter looks up
            // jei.simple_automation.info.filter.
            Component own = Component.translatable("jei.simple_automation.info." + entry.getId().getPath());
            // Only block items whose block is a ZoneControllerBlock get the shared controller
            // text, added after their own text.
            if (item instanceof BlockItem blockItem
                    && blockItem.getBlock() instanceof ZoneControllerBlock) {
                registration.addIngredientInfo(item, own, controllerCommon);
            } else {
                registration.addIngredientInfo(item, own);
            }
        }
    }

    @Override
    public void registerGuiHandlers(IGuiHandlerRegistration registration) {
        // Each handler is registered against its screen class and is used for screens of that
        // class.
        registration.addGhostIngredientHandler(FilterScreen.class, new FilterGhostHandler());
        registration.addGhostIngredientHandler(RecipeCardScreen.class, new RecipeGhostHandler());
    }
}
