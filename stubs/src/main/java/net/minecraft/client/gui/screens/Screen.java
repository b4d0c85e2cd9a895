// Stand-in of the game's Screen for running the mod here (see README: stubs/).
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.network.chat.Component;

/** Stand-in: widgets are the only renderables and children (no narration, no focus navigation). */
public abstract class Screen {
    protected final Component title;
    public int width, height;
    protected Minecraft minecraft;
    protected Font font;
    protected final List<AbstractWidget> renderables = new ArrayList<>();

    protected Screen(Component title) {
        this.title = title;
        this.minecraft = Minecraft.getInstance();
        this.font = minecraft.font;
    }

    public Component getTitle() { return title; }

    public final void init(int width, int height) {
        this.width = width;
        this.height = height;
        clearWidgets();
        init();
    }

    public void resize(int width, int height) { init(width, height); }

    protected void init() {}

    public void tick() {}

    public void removed() {}

    public void onClose() { minecraft.setScreen(null); }

    public boolean isPauseScreen() { return true; }

    public List<AbstractWidget> renderables() { return renderables; }

    protected <T extends AbstractWidget> T addRenderableWidget(T widget) {
        renderables.add(widget);
        return widget;
    }

    protected void removeWidget(AbstractWidget widget) { renderables.remove(widget); }

    protected void clearWidgets() { renderables.clear(); }

    /** What the game does each frame for the open screen: background, then the screen. */
    public final void renderWithTooltipAndSubtitles(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // Unlike the game's method, nothing is drawn after render here: no deferred tooltips and
        // no subtitles.
        renderBackground(graphics, mouseX, mouseY, partialTick);
        render(graphics, mouseX, mouseY, partialTick);
    }

    public void renderBackground(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {}

    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        for (AbstractWidget w : List.copyOf(renderables)) w.render(graphics, mouseX, mouseY, partialTick);
    }

    /** Stand-in of the click path (the game passes a MouseButtonEvent). */
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        for (AbstractWidget w : List.copyOf(renderables)) {
            if (w.mouseClicked(mouseX, mouseY, button)) return true;
        }
        return false;
    }
}
