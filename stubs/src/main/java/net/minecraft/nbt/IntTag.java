// Stand-in of the game's IntTag for running the mod here (see README: stubs/).
package net.minecraft.nbt;

public record IntTag(int value) implements NumericTag {
    public static IntTag valueOf(int value) { return new IntTag(value); }
    public byte getId() { return TAG_INT; }
    public IntTag copy() { return this; }
    public Number box() { return value; }
    @Override public String toString() { return value + ""; }
}
