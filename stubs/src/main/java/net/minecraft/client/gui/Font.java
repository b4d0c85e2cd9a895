// Stand-in of the game's Font for running the mod here (see README: stubs/).
package net.minecraft.client.gui;

import net.minecraft.network.chat.Component;

/** Stand-in: no glyph textures, so each character is 6 px wide (the common advance of the default font). */
public class Font {
    public final int lineHeight = 9;

    public int width(String text) { return text.codePointCount(0, text.length()) * 6; }
    public int width(Component text) { return width(text.getString()); }
}
