// Stand-in of the game's LongArrayTag for running the mod here (see README: stubs/).
package net.minecraft.nbt;

import java.util.Arrays;

public final class LongArrayTag implements CollectionTag {
    private long[] data;

    public LongArrayTag(long[] data) { this.data = data; }
    public long[] getAsLongArray() { return data; }
    public byte getId() { return TAG_LONG_ARRAY; }
    public LongArrayTag copy() { return new LongArrayTag(data.clone()); }
    public int size() { return data.length; }
    public LongTag get(int i) { return LongTag.valueOf(data[i]); }
    public boolean isEmpty() { return data.length == 0; }
    public java.util.stream.Stream<Tag> stream() { return java.util.stream.IntStream.range(0, data.length).mapToObj(this::get); }
    @Override public boolean equals(Object o) { return o instanceof LongArrayTag t && Arrays.equals(data, t.data); }
    @Override public int hashCode() { return Arrays.hashCode(data); }
    /**
     * Prints [L;1, 2] here, where the game writes [L;1L,2L].
     */
    @Override public String toString() { return "[L;" + Arrays.toString(data).replaceAll("[\\[\\]]", "") + "]"; }
}
