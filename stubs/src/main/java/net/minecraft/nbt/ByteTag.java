// Stand-in of the game's ByteTag for running the mod here (see README: stubs/).
package net.minecraft.nbt;

public record ByteTag(byte value) implements NumericTag {
    public static final ByteTag ZERO = new ByteTag((byte) 0), ONE = new ByteTag((byte) 1);
    public static ByteTag valueOf(boolean value) { return value ? ONE : ZERO; }
    /**
     * A new tag per call, where the game hands out cached instances.
     */
    public static ByteTag valueOf(byte value) { return new ByteTag(value); }
    public byte getId() { return TAG_BYTE; }
    public ByteTag copy() { return this; }
    public Number box() { return value; }
    @Override public String toString() { return value + "b"; }
}
