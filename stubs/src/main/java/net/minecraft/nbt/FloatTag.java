// Stand-in of the game's FloatTag for running the mod here (see README: stubs/).
package net.minecraft.nbt;

public record FloatTag(float value) implements NumericTag {
    public static FloatTag valueOf(float value) { return new FloatTag(value); }
    public byte getId() { return TAG_FLOAT; }
    public FloatTag copy() { return this; }
    public Number box() { return value; }
    @Override public String toString() { return value + "f"; }
}
