// Stand-in of the game's GuiGraphics for running the mod here (see README: stubs/).
package net.minecraft.client.gui;

import com.mojang.blaze3d.pipeline.RenderPipeline;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;

/**
 * Stand-in: nothing is drawn; each call is recorded as one line in {@link #drawn} (screen coordinates), and the
 * tooltip set for the frame is kept in {@link #tooltip}. The 2D pose is reduced to an offset.
 */
public class GuiGraphics {
    public final List<String> drawn = new ArrayList<>();
    public List<Component> tooltip = List.of();
    public int offsetX, offsetY;

    private final int width, height;

    /**
     * The default size is fixed here, whereas the game's guiWidth and guiHeight follow the
     * window's scaled size.
     */
    public GuiGraphics() { this(427, 240); }
    public GuiGraphics(int width, int height) { this.width = width; this.height = height; }

    public int guiWidth() { return width; }
    public int guiHeight() { return height; }

    public void blit(RenderPipeline pipeline, Identifier texture, int x, int y, float u, float v, int w, int h,
                     int textureWidth, int textureHeight) {
        drawn.add("blit " + texture + " " + (x + offsetX) + " " + (y + offsetY) + " " + w + " " + h + " uv " + (int) u + " " + (int) v);
    }

    public void fill(int x1, int y1, int x2, int y2, int color) {
        drawn.add("fill " + (x1 + offsetX) + " " + (y1 + offsetY) + " " + (x2 + offsetX) + " " + (y2 + offsetY)
                + " " + Integer.toHexString(color));
    }

    public void drawString(Font font, String text, int x, int y, int color, boolean dropShadow) {
        drawn.add("text " + (x + offsetX) + " " + (y + offsetY) + " " + Integer.toHexString(color) + " " + text);
    }
    public void drawString(Font font, Component text, int x, int y, int color, boolean dropShadow) {
        drawString(font, text.getString(), x, y, color, dropShadow);
    }
    public void drawString(Font font, String text, int x, int y, int color) { drawString(font, text, x, y, color, true); }
    public void drawString(Font font, Component text, int x, int y, int color) { drawString(font, text, x, y, color, true); }
    public void drawCenteredString(Font font, Component text, int x, int y, int color) {
        drawString(font, text, x - font.width(text) / 2, y, color);
    }

    public void renderItem(ItemStack stack, int x, int y) {
        if (!stack.isEmpty()) drawn.add("item " + (x + offsetX) + " " + (y + offsetY) + " "
                + stack.getCount() + " " + BuiltInRegistries.ITEM.getKey(stack.getItem()));
    }

    public void setTooltipForNextFrame(Font font, List<Component> lines, int x, int y) {
        tooltip = List.copyOf(lines);
        drawn.add("tooltip " + x + " " + y + " " + String.join(" | ", lines.stream().map(Component::getString).toList()));
    }
    public void setTooltipForNextFrame(Font font, Component line, int x, int y) { setTooltipForNextFrame(font, List.of(line), x, y); }
}
