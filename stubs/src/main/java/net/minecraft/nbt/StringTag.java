// Stand-in of the game's StringTag for running the mod here (see README: stubs/).
package net.minecraft.nbt;

import java.util.Optional;

public record StringTag(String value) implements PrimitiveTag {
    public static final StringTag EMPTY = new StringTag("");
    public static StringTag valueOf(String value) { return new StringTag(value); }
    public byte getId() { return TAG_STRING; }
    public StringTag copy() { return this; }
    @Override public Optional<String> asString() { return Optional.of(value); }
    @Override public String toString() { return quoteAndEscape(value); }
    /**
     * Always wraps the text in double quotes, unlike the game, which switches to single quotes
     * when a double quote comes first.
     */
    public static String quoteAndEscape(String s) { return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\""; }
}
