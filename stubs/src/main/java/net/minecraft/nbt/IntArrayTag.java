// Stand-in of the game's IntArrayTag for running the mod here (see README: stubs/).
package net.minecraft.nbt;

import java.util.Arrays;

public final class IntArrayTag implements CollectionTag {
    private int[] data;

    public IntArrayTag(int[] data) { this.data = data; }
    public int[] getAsIntArray() { return data; }
    public byte getId() { return TAG_INT_ARRAY; }
    public IntArrayTag copy() { return new IntArrayTag(data.clone()); }
    public int size() { return data.length; }
    public IntTag get(int i) { return IntTag.valueOf(data[i]); }
    public boolean isEmpty() { return data.length == 0; }
    public java.util.stream.Stream<Tag> stream() { return java.util.stream.IntStream.range(0, data.length).mapToObj(this::get); }
    @Override public boolean equals(Object o) { return o instanceof IntArrayTag t && Arrays.equals(data, t.data); }
    @Override public int hashCode() { return Arrays.hashCode(data); }
    /**
     * Prints [I;1, 2] with spaces, where the game writes [I;1,2].
     */
    @Override public String toString() { return "[I;" + Arrays.toString(data).replaceAll("[\\[\\]]", "") + "]"; }
}
