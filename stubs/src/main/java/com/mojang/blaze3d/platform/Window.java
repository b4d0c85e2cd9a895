// Stand-in of the game's Window for running the mod here (see README: stubs/).
package com.mojang.blaze3d.platform;

/** No real window: a fixed 854x480 frame at GUI scale 2. */
public class Window {
    private final int width = 854, height = 480, guiScale = 2;

    public int getGuiScaledWidth() { return width / guiScale; }
    public int getGuiScaledHeight() { return height / guiScale; }
    public double getGuiScale() { return guiScale; }
}
