/*
 * Client screen for the filter menu, drawn on the vanilla dispenser background. Clicking the mode
 * button changes nothing locally; it sends a button id to the server's menu. The label catches up
 * once the synced blacklist flag changes, which containerTick checks every tick. Hovering a ghost
 * slot adds tooltip lines saying whether it matches by tag or by exact item, and a hint when the
 * item has tags to cycle through.
 */
package com.zenvilor.client;

import com.zenvilor.pipe.filter.FilterMenu;
import com.zenvilor.pipe.filter.ItemFilter;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/** The filter GUI: a 3x3 ghost grid plus a black/whitelist toggle that updates live. */
public class FilterScreen extends AbstractContainerScreen<FilterMenu> {

    /** The vanilla dispenser screen with its 3x3 grid. */
    private static final Identifier BACKGROUND =
            Identifier.withDefaultNamespace("textures/gui/container/dispenser.png");

    /**
     * init creates this button, and init runs again when the screen is resized, so the reference
     * is replaced each time.
     */
    private Button modeButton;
    /**
     * The mode last written into the button. It is compared with the menu every tick to detect a
     * synced change.
     */
    private boolean shownBlacklist;

    public FilterScreen(FilterMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
    }

    @Override
    protected void init() {
        super.init();
        // Centered title.
        this.titleLabelX = (this.imageWidth - this.font.width(this.title)) / 2;
        // Mode toggle, left of the ghost grid.
        this.modeButton = this.addRenderableWidget(Button.builder(
                        this.modeLabel(), b -> {
                            // If the client or its game mode is null, the click is silently
                            // dropped.
                            if (this.minecraft != null && this.minecraft.gameMode != null) {
                                // Only the button id goes out; the toggle itself happens in the
                                // server menu, so the label changes only after the new mode syncs
                                // back.
                                this.minecraft.gameMode.handleInventoryButtonClick(this.menu.containerId, FilterMenu.BUTTON_MODE);
                            }
                        })
                .bounds(this.leftPos + 6, this.topPos + 34, 52, 20)
                .build());
        // The builder only set the label, so this call adds the tooltip and records shownBlacklist
        // to match the current mode.
        this.refreshButton();
    }

    private Component modeLabel() {
        return Component.translatable(
                this.menu.isBlacklist()
                        ? "gui.simple_automation.filter.blacklist_short"
                        : "gui.simple_automation.filter.whitelist_short");
    }

    private void refreshButton() {
        this.shownBlacklist = this.menu.isBlacklist();
        // The label and the tooltip are both derived from the same flag, so they always agree.
        this.modeButton.setMessage(this.modeLabel());
        this.modeButton.setTooltip(Tooltip.create(Component.translatable(
                this.shownBlacklist
                        ? "gui.simple_automation.filter.blacklist_hint"
                        : "gui.simple_automation.filter.whitelist_hint")));
    }

    @Override
    protected void containerTick() {
        super.containerTick();
        // The mode is synced from the menu; keep the button in step with it.
        if (this.shownBlacklist != this.menu.isBlacklist()) {
            this.refreshButton();
        }
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        super.render(graphics, mouseX, mouseY, partialTick);
        // Drawn after super.render so the tooltip sits above the slots and widgets.
        this.renderTooltip(graphics, mouseX, mouseY);
    }

    @Override
    protected void renderBg(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        // Copies the top-left imageWidth by imageHeight region from a texture sheet taken as 256
        // by 256.
        graphics.blit(RenderPipelines.GUI_TEXTURED, BACKGROUND, this.leftPos, this.topPos,
                0, 0, this.imageWidth, this.imageHeight, 256, 256);
    }

    /** Hovering a ghost slot: tells whether it matches a tag or the exact item, and hints at cycling tags. */
    @Override
    protected List<Component> getTooltipFromContainerItem(ItemStack stack) {
        // Copied into an ArrayList, so lines can be appended whether or not the parent returns a
        // mutable list.
        List<Component> lines = new ArrayList<>(super.getTooltipFromContainerItem(stack));
        if (this.hoveredSlot != null && FilterMenu.isGhost(this.hoveredSlot)) {
            // tagOf takes the slot index; an empty result means the ghost slot matches the exact
            // item.
            Optional<TagKey<Item>> tag = this.menu.tagOf(this.hoveredSlot.index);
            if (tag.isPresent()) {
                lines.add(Component.translatable("gui.simple_automation.filter.tag",
                        "#" + tag.get().location()).withStyle(ChatFormatting.AQUA));
            } else {
                lines.add(Component.translatable("gui.simple_automation.filter.exact")
                        .withStyle(ChatFormatting.AQUA));
            }
            // The cycle hint depends only on whether the item has any tags, not on the current
            // match mode.
            if (!ItemFilter.sortedTags(stack.getItem()).isEmpty()) {
                lines.add(Component.translatable("gui.simple_automation.filter.cycle_hint")
                        .withStyle(ChatFormatting.DARK_GRAY));
            }
        }
        return lines;
    }
}
