// Stand-in of the game's FriendlyByteBuf for running the mod here (see README: stubs/).
package net.minecraft.network;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import net.minecraft.nbt.*;

// No netty here: a growable byte array with a reader and a writer index. Buffers made from another one share its bytes.
public class FriendlyByteBuf {
    private static final class Bytes { byte[] data = new byte[64]; int reader, writer; }

    private final Bytes b;

    public FriendlyByteBuf() { this.b = new Bytes(); }
    public FriendlyByteBuf(FriendlyByteBuf source) { this.b = source.b; }

    public int readableBytes() { return b.writer - b.reader; }

    private void ensure(int n) { if (b.writer + n > b.data.length) b.data = Arrays.copyOf(b.data, Math.max(b.data.length * 2, b.writer + n)); }
    private void need(int n) { if (b.reader + n > b.writer) throw new IndexOutOfBoundsException("readerIndex(" + b.reader + ") + length(" + n + ") exceeds writerIndex(" + b.writer + ")"); }

    public FriendlyByteBuf writeByte(int v) { ensure(1); b.data[b.writer++] = (byte) v; return this; }
    public byte readByte() { need(1); return b.data[b.reader++]; }
    public FriendlyByteBuf writeBoolean(boolean v) { return writeByte(v ? 1 : 0); }
    public boolean readBoolean() { return readByte() != 0; }
    public FriendlyByteBuf writeShort(int v) { writeByte(v >> 8); return writeByte(v); }
    public short readShort() { return (short) ((readByte() & 0xFF) << 8 | readByte() & 0xFF); }
    public FriendlyByteBuf writeInt(int v) { writeShort(v >> 16); return writeShort(v); }
    public int readInt() { return (readShort() & 0xFFFF) << 16 | readShort() & 0xFFFF; }
    public FriendlyByteBuf writeLong(long v) { writeInt((int) (v >> 32)); return writeInt((int) v); }
    public long readLong() { return (long) readInt() << 32 | readInt() & 0xFFFFFFFFL; }
    public FriendlyByteBuf writeFloat(float v) { return writeInt(Float.floatToIntBits(v)); }
    public float readFloat() { return Float.intBitsToFloat(readInt()); }
    public FriendlyByteBuf writeDouble(double v) { return writeLong(Double.doubleToLongBits(v)); }
    public double readDouble() { return Double.longBitsToDouble(readLong()); }
    public FriendlyByteBuf writeBytes(byte[] bytes) { ensure(bytes.length); System.arraycopy(bytes, 0, b.data, b.writer, bytes.length); b.writer += bytes.length; return this; }
    public FriendlyByteBuf readBytes(byte[] out) { need(out.length); System.arraycopy(b.data, b.reader, out, 0, out.length); b.reader += out.length; return this; }

    public FriendlyByteBuf writeVarInt(int v) {
        while ((v & ~0x7F) != 0) { writeByte(v & 0x7F | 0x80); v >>>= 7; }
        return writeByte(v);
    }
    public int readVarInt() {
        int v = 0, shift = 0;
        byte in;
        do { in = readByte(); v |= (in & 0x7F) << shift; shift += 7; if (shift > 35) throw new RuntimeException("VarInt too big"); } while ((in & 0x80) != 0);
        return v;
    }
    public FriendlyByteBuf writeUtf(String s) { return writeUtf(s, 32767); }
    public FriendlyByteBuf writeUtf(String s, int maxLength) {
        if (s.length() > maxLength) throw new IllegalArgumentException("String too big (was " + s.length() + " characters, max " + maxLength + ")");
        byte[] bytes = s.getBytes(StandardCharsets.UTF_8);
        writeVarInt(bytes.length);
        return writeBytes(bytes);
    }
    public String readUtf() { return readUtf(32767); }
    public String readUtf(int maxLength) {
        byte[] bytes = new byte[readVarInt()];
        readBytes(bytes);
        String s = new String(bytes, StandardCharsets.UTF_8);
        if (s.length() > maxLength) throw new IllegalArgumentException("The received string is longer than maximum allowed (" + s.length() + " > " + maxLength + ")");
        return s;
    }
    public FriendlyByteBuf writeEnum(Enum<?> value) { return writeVarInt(value.ordinal()); }
    public <T extends Enum<T>> T readEnum(Class<T> type) { return type.getEnumConstants()[readVarInt()]; }

    // Tags in the game's binary NBT layout (type id, then payload; compound entries named).
    public FriendlyByteBuf writeNbt(Tag tag) { writeByte(tag == null ? Tag.TAG_END : tag.getId()); if (tag != null) writePayload(tag); return this; }
    /**
     * No size or nesting quota is kept while reading, unlike the game's reader, which stops at 2
     * MiB (2097152 bytes) of tag data.
     */
    public Tag readNbt() { byte id = readByte(); return id == Tag.TAG_END ? null : readPayload(id); }
    public CompoundTag readCompound() { return readNbt() instanceof CompoundTag c ? c : null; }

    private void writePayload(Tag tag) {
        switch (tag) {
            case ByteTag t -> writeByte(t.value());
            case ShortTag t -> writeShort(t.value());
            case IntTag t -> writeInt(t.value());
            case LongTag t -> writeLong(t.value());
            case FloatTag t -> writeFloat(t.value());
            case DoubleTag t -> writeDouble(t.value());
            case StringTag t -> writeUtf(t.value(), Integer.MAX_VALUE);
            case ByteArrayTag t -> { writeInt(t.size()); writeBytes(t.getAsByteArray()); }
            case IntArrayTag t -> { writeInt(t.size()); for (int v : t.getAsIntArray()) writeInt(v); }
            case LongArrayTag t -> { writeInt(t.size()); for (long v : t.getAsLongArray()) writeLong(v); }
            // Each list element is written with its own type byte here, and the list has no type
            // byte of its own. The game's layout instead puts one element type byte before the
            // count and writes bare payloads after it.
            case ListTag t -> { writeInt(t.size()); for (Tag e : t) writeNbt(e); }
            case CompoundTag t -> {
                for (String k : t.keySet()) { Tag v = t.get(k); writeByte(v.getId()); writeUtf(k, Integer.MAX_VALUE); writePayload(v); }
                writeByte(Tag.TAG_END);
            }
            default -> { }
        }
    }
    private Tag readPayload(byte id) {
        return switch (id) {
            case Tag.TAG_BYTE -> ByteTag.valueOf(readByte());
            case Tag.TAG_SHORT -> ShortTag.valueOf(readShort());
            case Tag.TAG_INT -> IntTag.valueOf(readInt());
            case Tag.TAG_LONG -> LongTag.valueOf(readLong());
            case Tag.TAG_FLOAT -> FloatTag.valueOf(readFloat());
            case Tag.TAG_DOUBLE -> DoubleTag.valueOf(readDouble());
            case Tag.TAG_STRING -> StringTag.valueOf(readUtf(Integer.MAX_VALUE));
            case Tag.TAG_BYTE_ARRAY -> { byte[] a = new byte[readInt()]; readBytes(a); yield new ByteArrayTag(a); }
            case Tag.TAG_INT_ARRAY -> { int[] a = new int[readInt()]; for (int i = 0; i < a.length; i++) a[i] = readInt(); yield new IntArrayTag(a); }
            case Tag.TAG_LONG_ARRAY -> { long[] a = new long[readInt()]; for (int i = 0; i < a.length; i++) a[i] = readLong(); yield new LongArrayTag(a); }
            case Tag.TAG_LIST -> { int n = readInt(); ListTag l = new ListTag(); for (int i = 0; i < n; i++) l.add(readNbt()); yield l; }
            case Tag.TAG_COMPOUND -> {
                CompoundTag c = new CompoundTag();
                for (byte t; (t = readByte()) != Tag.TAG_END; ) { String k = readUtf(Integer.MAX_VALUE); c.put(k, readPayload(t)); }
                yield c;
            }
            default -> throw new IllegalStateException("Unknown tag type " + id);
        };
    }
}
