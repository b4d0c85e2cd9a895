// Stand-in of the game's ByteArrayTag for running the mod here (see README: stubs/).
package net.minecraft.nbt;

import java.util.Arrays;

public final class ByteArrayTag implements CollectionTag {
    private byte[] data;

    public ByteArrayTag(byte[] data) { this.data = data; }
    public byte[] getAsByteArray() { return data; }
    public byte getId() { return TAG_BYTE_ARRAY; }
    public ByteArrayTag copy() { return new ByteArrayTag(data.clone()); }
    public int size() { return data.length; }
    public ByteTag get(int i) { return ByteTag.valueOf(data[i]); }
    public boolean isEmpty() { return data.length == 0; }
    public java.util.stream.Stream<Tag> stream() { return java.util.stream.IntStream.range(0, data.length).mapToObj(this::get); }
    @Override public boolean equals(Object o) { return o instanceof ByteArrayTag t && Arrays.equals(data, t.data); }
    @Override public int hashCode() { return Arrays.hashCode(data); }
    /**
     * Prints [B;1, 2] here, with spaces and no suffix, while the game's SNBT form is [B;1B,2B].
     */
    @Override public String toString() { return "[B;" + Arrays.toString(data).replaceAll("[\\[\\]]", "") + "]"; }
}
