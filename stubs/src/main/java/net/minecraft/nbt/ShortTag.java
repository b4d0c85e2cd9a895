// Stand-in of the game's ShortTag for running the mod here (see README: stubs/).
package net.minecraft.nbt;

public record ShortTag(short value) implements NumericTag {
    public static ShortTag valueOf(short value) { return new ShortTag(value); }
    public byte getId() { return TAG_SHORT; }
    public ShortTag copy() { return this; }
    public Number box() { return value; }
    @Override public String toString() { return value + "s"; }
}
