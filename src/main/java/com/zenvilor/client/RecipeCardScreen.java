package com.zenvilor.client;

import com.zenvilor.workshop.RecipeCardMenu;
import com.zenvilor.workshop.Station;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

/** Recipe card screen: a flat panel, the craft row (the inputs, an arrow, then the
 *  result), an optional choice counter, and the player inventory. Hovering a ghost
 *  slot adds a hint on how to cycle or clear it. */
public class RecipeCardScreen extends AbstractContainerScreen<RecipeCardMenu> {

    /**
     * Fill colours are ARGB with full alpha; the bevel and slot frames below depend on drawing
     * order, not transparency.
     */
    private static final int PANEL = 0xFFC6C6C6;
    private static final int LIGHT = 0xFFFFFFFF;
    private static final int DARK = 0xFF555555;
    private static final int SLOT = 0xFF8B8B8B;
    private static final int TEXT = 0xFF404040;

    public RecipeCardScreen(RecipeCardMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
    }

    private Component header = Component.empty();

    @Override
    protected void init() {
        super.init();
        // Title plus station name; if that is wider than the panel, the station
        // name alone is shown.
        header = Component.translatable("gui.simple_automation.recipe_card.title", title,
                Component.translatable("station.simple_automation." + menu.station().id()));
        // The 16 px margin keeps the header inside the panel's bevel.
        if (font.width(header) > imageWidth - 16) {
            header = Component.translatable("station.simple_automation." + menu.station().id());
        }
        // Centres the header on the panel, e.g. a 100 px header on a 176 px panel starts at (176 -
        // 100) / 2 = 38.
        titleLabelX = (imageWidth - font.width(header)) / 2;
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        super.render(graphics, mouseX, mouseY, partialTick);
        renderTooltip(graphics, mouseX, mouseY);
    }

    @Override
    protected void renderBg(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        int left = leftPos;
        int top = topPos;

        // Panel with a bevelled edge.
        graphics.fill(left, top, left + imageWidth, top + imageHeight, DARK);
        // The order matters: dark covers the whole panel, light then leaves a 2 px dark strip on
        // the right and bottom, and the grey fill leaves 2 px of light on the top and left.
        graphics.fill(left, top, left + imageWidth - 2, top + imageHeight - 2, LIGHT);
        graphics.fill(left + 2, top + 2, left + imageWidth - 2, top + imageHeight - 2, PANEL);

        // Slot frames: light bevel, dark edge, grey inset around each 16 px item.
        for (Slot slot : menu.slots) {
            // Slot coordinates are the 16 px item's top-left; the 18 px frame starts 1 px up and
            // left of it.
            int x = left + slot.x - 1;
            int y = top + slot.y - 1;
            graphics.fill(x, y, x + 18, y + 18, LIGHT);
            graphics.fill(x, y, x + 17, y + 17, DARK);
            graphics.fill(x + 1, y + 1, x + 17, y + 17, SLOT);
        }

        // The arrow sits between the last input and the result; "+" between inputs.
        Station station = menu.station();
        int[][] cells = station.layout();
        // Row inputs() of the layout is the cell after the inputs, so the layout needs at least
        // inputs() + 1 rows. The arrow is centred in the gap between the last input's right edge
        // and that cell's left edge, e.g. edges 46 and 70 give 58.
        int lastInputRight = cells[station.inputs() - 1][0] + 16;
        int resultLeft = cells[station.inputs()][0];
        int arrowCenter = (lastInputRight + resultLeft) / 2;
        graphics.drawString(font, "\u2192",
                left + arrowCenter - font.width("\u2192") / 2, top + cells[station.inputs()][1] + 4, TEXT, false);
        // With more than three inputs no "+" is drawn.
        if (station.inputs() > 1 && station.inputs() <= 3) {
            for (int i = 0; i < station.inputs() - 1; i++) {
                // Each "+" is centred in the gap between input i's right edge and input i + 1's
                // left edge.
                int plusX = (cells[i][0] + 16 + cells[i + 1][0]) / 2;
                graphics.drawString(font, "+",
                        left + plusX - font.width("+") / 2, top + cells[i][1] + 4, TEXT, false);
            }
        }

        // Choice stations show which choice is selected, under the result slot.
        if (station.hasChoices() && menu.choiceCount() > 0) {
            // choiceIndex is zero-based but shown one-based, e.g. index 0 of 3 reads "1 / 3".
            String counter = (menu.choiceIndex() + 1) + " / " + menu.choiceCount();
            // The x is the centre of the 16 px cell; the y is 22 px below the row, just under the
            // slot.
            graphics.drawString(font, counter,
                    left + resultLeft + 8 - font.width(counter) / 2,
                    top + cells[station.inputs()][1] + 22, TEXT, false);
        }
    }

    @Override
    protected void renderLabels(GuiGraphics graphics, int mouseX, int mouseY) {
        // The computed header is drawn in place of the plain title, at the centred titleLabelX.
        graphics.drawString(font, header, titleLabelX, titleLabelY, TEXT, false);
        graphics.drawString(font, playerInventoryTitle, inventoryLabelX, inventoryLabelY, TEXT, false);
    }

    @Override
    protected List<Component> getTooltipFromContainerItem(ItemStack stack) {
        // Ghost slots add a hint: the result cycles on choice stations, inputs clear.
        List<Component> lines = new ArrayList<>(super.getTooltipFromContainerItem(stack));
        // hoveredSlot is null when the cursor is not over any slot.
        if (hoveredSlot != null && RecipeCardMenu.isGhost(hoveredSlot)) {
            if (menu.isResultSlot(hoveredSlot.index)) {
                if (menu.station().hasChoices()) {
                    lines.add(Component.translatable("gui.simple_automation.recipe_card.cycle_hint")
                            .withStyle(ChatFormatting.DARK_GRAY));
                }
            } else {
                lines.add(Component.translatable("gui.simple_automation.recipe_card.clear_hint")
                        .withStyle(ChatFormatting.DARK_GRAY));
            }
        }
        return lines;
    }
}
