// Stand-in of the game's Style for running the mod here (see README: stubs/).
package net.minecraft.network.chat;

import java.util.Arrays;
import java.util.Objects;
import net.minecraft.ChatFormatting;
import org.jspecify.annotations.Nullable;

// A named colour and the five text formats (no RGB colours, click/hover events or fonts here).
public final class Style {
    public static final Style EMPTY = new Style(null, new Boolean[5]);
    static final ChatFormatting[] FORMATS = {ChatFormatting.BOLD, ChatFormatting.ITALIC, ChatFormatting.UNDERLINE, ChatFormatting.STRIKETHROUGH, ChatFormatting.OBFUSCATED};
    private final @Nullable ChatFormatting color;
    private final Boolean[] formats;

    private Style(@Nullable ChatFormatting color, Boolean[] formats) { this.color = color; this.formats = formats; }

    /**
     * Returns the named ChatFormatting colour, whereas the game's Style holds and returns a
     * TextColor, which can also carry RGB values.
     */
    public @Nullable ChatFormatting getColor() { return color; }
    public boolean isEmpty() { return this.equals(EMPTY); }
    @Nullable Boolean format(int i) { return formats[i]; }
    Style withFormat(int i, @Nullable Boolean value) { Boolean[] f = formats.clone(); f[i] = value; return new Style(color, f); }
    public Style withColor(@Nullable ChatFormatting c) { return new Style(c, formats); }
    public Style applyFormat(ChatFormatting f) {
        if (f == ChatFormatting.RESET) return EMPTY;
        if (f.isColor()) return withColor(f);
        return withFormat(Arrays.asList(FORMATS).indexOf(f), true);
    }
    public Style applyFormats(ChatFormatting... formats) { Style s = this; for (ChatFormatting f : formats) s = s.applyFormat(f); return s; }

    @Override public boolean equals(Object o) { return o instanceof Style s && color == s.color && Arrays.equals(formats, s.formats); }
    @Override public int hashCode() { return Objects.hash(color, Arrays.hashCode(formats)); }
    @Override public String toString() { return "Style{color=" + color + ", formats=" + Arrays.toString(formats) + "}"; }
}
