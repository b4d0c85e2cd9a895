/*
 * Registers the mod's items and its creative tab. Each block from ModBlocks gets a plain
 * BlockItem, four standalone items are added with their own properties, and the tab lists all of
 * them. ITEMS and TABS must each be attached to the mod event bus. The tab reads the item holders
 * only when its icon and contents are requested, which happens after items are registered.
 */
package com.zenvilor.registry;

import com.zenvilor.item.XpCrystalItem;
import com.zenvilor.pipe.WrenchItem;
import com.zenvilor.pipe.filter.FilterItem;
import com.zenvilor.workshop.RecipeCardItem;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Rarity;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModItems {
    public static final DeferredRegister.Items ITEMS =
            DeferredRegister.createItems("simple_automation");
    public static final DeferredRegister<CreativeModeTab> TABS =
            DeferredRegister.create(Registries.CREATIVE_MODE_TAB, "simple_automation");

    /**
     * registerSimpleBlockItem wraps the block holder in a BlockItem with default properties. The
     * name passed here becomes the item's id, and in every entry below it matches the block's id.
     */
    public static final DeferredItem<BlockItem> BORDER_MARKER =
            ITEMS.registerSimpleBlockItem("border_marker", ModBlocks.BORDER_MARKER);
    public static final DeferredItem<BlockItem> QUARRY_CONTROLLER =
            ITEMS.registerSimpleBlockItem("quarry_controller", ModBlocks.QUARRY_CONTROLLER);
    public static final DeferredItem<BlockItem> LUMBER_CONTROLLER =
            ITEMS.registerSimpleBlockItem("lumber_controller", ModBlocks.LUMBER_CONTROLLER);
    public static final DeferredItem<BlockItem> FORGE_CONTROLLER =
            ITEMS.registerSimpleBlockItem("forge_controller", ModBlocks.FORGE_CONTROLLER);
    public static final DeferredItem<BlockItem> CRUSHER_CONTROLLER =
            ITEMS.registerSimpleBlockItem("crusher_controller", ModBlocks.CRUSHER_CONTROLLER);
    public static final DeferredItem<BlockItem> FARM_CONTROLLER =
            ITEMS.registerSimpleBlockItem("farm_controller", ModBlocks.FARM_CONTROLLER);
    public static final DeferredItem<BlockItem> BARN_CONTROLLER =
            ITEMS.registerSimpleBlockItem("barn_controller", ModBlocks.BARN_CONTROLLER);
    public static final DeferredItem<BlockItem> FISHERY_CONTROLLER =
            ITEMS.registerSimpleBlockItem("fishery_controller", ModBlocks.FISHERY_CONTROLLER);
    public static final DeferredItem<BlockItem> GUARD_CONTROLLER =
            ITEMS.registerSimpleBlockItem("guard_controller", ModBlocks.GUARD_CONTROLLER);
    public static final DeferredItem<BlockItem> ENCHANTER_CONTROLLER =
            ITEMS.registerSimpleBlockItem("enchanter_controller", ModBlocks.ENCHANTER_CONTROLLER);
    public static final DeferredItem<BlockItem> WORKSHOP_CONTROLLER =
            ITEMS.registerSimpleBlockItem("workshop_controller", ModBlocks.WORKSHOP_CONTROLLER);
    public static final DeferredItem<BlockItem> PIPE =
            ITEMS.registerSimpleBlockItem("pipe", ModBlocks.PIPE);

    /**
     * The wrench, filter and recipe card each have a maximum stack size of 1.
     */
    public static final DeferredItem<WrenchItem> WRENCH =
            ITEMS.registerItem("wrench", WrenchItem::new, p -> p.stacksTo(1));
    public static final DeferredItem<FilterItem> FILTER =
            ITEMS.registerItem("filter", FilterItem::new, p -> p.stacksTo(1));
    public static final DeferredItem<RecipeCardItem> RECIPE_CARD =
            ITEMS.registerItem("recipe_card", RecipeCardItem::new, p -> p.stacksTo(1));
    /**
     * Uncommon rarity changes the colour of the item name. The crystal otherwise keeps the default
     * properties, including the default stack size.
     */
    public static final DeferredItem<XpCrystalItem> XP_CRYSTAL =
            ITEMS.registerItem("xp_crystal", XpCrystalItem::new, p -> p.rarity(Rarity.UNCOMMON));

    /**
     * The tab id is simple_automation:main, and withTabsBefore places it after the vanilla
     * redstone tab. The icon is a supplier, so QUARRY_CONTROLLER is resolved only when the tab is
     * drawn, not while this class loads.
     */
    public static final DeferredHolder<CreativeModeTab, CreativeModeTab> TAB =
            TABS.register("main", () -> CreativeModeTab.builder()
                    .title(Component.translatable("itemGroup.simple_automation"))
                    .withTabsBefore(CreativeModeTabs.REDSTONE_BLOCKS)
                    .icon(() -> QUARRY_CONTROLLER.get().getDefaultInstance())
                    .displayItems((params, out) -> {
                        // Items appear in the tab in this order. An item registered above but not
                        // accepted here does not show in this tab, and each accept adds the item's
                        // default stack.
                        out.accept(BORDER_MARKER.get());
                        out.accept(QUARRY_CONTROLLER.get());
                        out.accept(LUMBER_CONTROLLER.get());
                        out.accept(FORGE_CONTROLLER.get());
                        out.accept(CRUSHER_CONTROLLER.get());
                        out.accept(FARM_CONTROLLER.get());
                        out.accept(BARN_CONTROLLER.get());
                        out.accept(FISHERY_CONTROLLER.get());
                        out.accept(GUARD_CONTROLLER.get());
                        out.accept(ENCHANTER_CONTROLLER.get());
                        out.accept(WORKSHOP_CONTROLLER.get());
                        out.accept(PIPE.get());
                        out.accept(WRENCH.get());
                        out.accept(FILTER.get());
                        out.accept(RECIPE_CARD.get());
                        out.accept(XP_CRYSTAL.get());
                    }).build());

    private ModItems() {}
}
