// Stand-in of the game's CompoundTag for running the mod here (see README: stubs/).
package net.minecraft.nbt;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.DynamicOps;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.TreeMap;
import java.util.function.BiConsumer;

public final class CompoundTag implements Tag {
    // Any ops over tags take the compound as it is; other ops get a converted copy.
    @SuppressWarnings("unchecked")
    public static final Codec<CompoundTag> CODEC = new Codec<>() {
        public <T> DataResult<T> encode(CompoundTag tag, DynamicOps<T> ops, T prefix) {
            return ops.empty() instanceof Tag ? ops.mergeToPrimitive(prefix, (T) tag.copy()) : ops.mergeToPrimitive(prefix, NbtOps.INSTANCE.convertTo(ops, tag));
        }
        public <T> DataResult<Pair<CompoundTag, T>> decode(DynamicOps<T> ops, T input) {
            Tag t = input instanceof Tag tag ? tag : ops.convertTo(NbtOps.INSTANCE, input);
            return t instanceof CompoundTag c ? DataResult.success(Pair.of(c.copy(), ops.empty())) : DataResult.error(() -> "Not a compound tag: " + t);
        }
    };
    private final Map<String, Tag> tags;

    public CompoundTag() { this(new HashMap<>()); }
    CompoundTag(Map<String, Tag> tags) { this.tags = tags; }
    public byte getId() { return TAG_COMPOUND; }
    public CompoundTag copy() { Map<String, Tag> m = new HashMap<>(); tags.forEach((k, v) -> m.put(k, v.copy())); return new CompoundTag(m); }
    public CompoundTag shallowCopy() { return new CompoundTag(new HashMap<>(tags)); }

    public Tag put(String key, Tag tag) { if (tag == null) throw new IllegalArgumentException("Invalid null NBT value with key " + key); return tags.put(key, tag); }
    public void putByte(String key, byte v) { tags.put(key, ByteTag.valueOf(v)); }
    public void putShort(String key, short v) { tags.put(key, ShortTag.valueOf(v)); }
    public void putInt(String key, int v) { tags.put(key, IntTag.valueOf(v)); }
    public void putLong(String key, long v) { tags.put(key, LongTag.valueOf(v)); }
    public void putFloat(String key, float v) { tags.put(key, FloatTag.valueOf(v)); }
    public void putDouble(String key, double v) { tags.put(key, DoubleTag.valueOf(v)); }
    public void putString(String key, String v) { tags.put(key, StringTag.valueOf(v)); }
    public void putBoolean(String key, boolean v) { tags.put(key, ByteTag.valueOf(v)); }
    public void putIntArray(String key, int[] v) { tags.put(key, new IntArrayTag(v)); }

    public Tag get(String key) { return tags.get(key); }
    public boolean contains(String key) { return tags.containsKey(key); }
    public Tag remove(String key) { return tags.remove(key); }
    public Set<String> keySet() { return tags.keySet(); }
    public Set<Map.Entry<String, Tag>> entrySet() { return tags.entrySet(); }
    public void forEach(BiConsumer<String, Tag> action) { tags.forEach(action); }
    public int size() { return tags.size(); }
    public boolean isEmpty() { return tags.isEmpty(); }

    private Optional<Tag> opt(String key) { return Optional.ofNullable(tags.get(key)); }
    public byte getByteOr(String key, byte def) { return opt(key).flatMap(Tag::asByte).orElse(def); }
    public short getShortOr(String key, short def) { return opt(key).flatMap(Tag::asShort).orElse(def); }
    public Optional<Integer> getInt(String key) { return opt(key).flatMap(Tag::asInt); }
    public int getIntOr(String key, int def) { return getInt(key).orElse(def); }
    public Optional<Long> getLong(String key) { return opt(key).flatMap(Tag::asLong); }
    public long getLongOr(String key, long def) { return getLong(key).orElse(def); }
    public float getFloatOr(String key, float def) { return opt(key).flatMap(Tag::asFloat).orElse(def); }
    public double getDoubleOr(String key, double def) { return opt(key).flatMap(Tag::asDouble).orElse(def); }
    public boolean getBooleanOr(String key, boolean def) { return opt(key).flatMap(Tag::asBoolean).orElse(def); }
    public Optional<String> getString(String key) { return opt(key).flatMap(Tag::asString); }
    public String getStringOr(String key, String def) { return getString(key).orElse(def); }
    public Optional<int[]> getIntArray(String key) { return opt(key).flatMap(Tag::asIntArray); }
    public Optional<CompoundTag> getCompound(String key) { return opt(key).flatMap(Tag::asCompound); }
    public Optional<ListTag> getList(String key) { return opt(key).flatMap(Tag::asList); }

    public CompoundTag merge(CompoundTag other) {
        other.tags.forEach((k, v) -> {
            if (v instanceof CompoundTag c && tags.get(k) instanceof CompoundTag mine) mine.merge(c);
            else tags.put(k, v.copy());
        });
        return this;
    }

    public <T> void store(String key, Codec<T> codec, T value) { store(key, codec, NbtOps.INSTANCE, value); }
    public <T> void store(String key, Codec<T> codec, DynamicOps<Tag> ops, T value) { tags.put(key, codec.encodeStart(ops, value).getOrThrow()); }
    public <T> Optional<T> read(String key, Codec<T> codec) { return read(key, codec, NbtOps.INSTANCE); }
    public <T> Optional<T> read(String key, Codec<T> codec, DynamicOps<Tag> ops) {
        Tag t = tags.get(key);
        // Parse errors are dropped silently here; the game logs each failed field read before
        // returning the partial result.
        return t == null ? Optional.empty() : codec.parse(ops, t).resultOrPartial(e -> {});
    }

    @Override public boolean equals(Object o) { return o instanceof CompoundTag c && tags.equals(c.tags); }
    @Override public int hashCode() { return tags.hashCode(); }
    @Override public String toString() {
        StringBuilder sb = new StringBuilder("{");
        // Keys are printed bare, where the game's SNBT form, which also sorts keys, quotes any key
        // that is not a plain name.
        new TreeMap<>(tags).forEach((k, v) -> sb.append(sb.length() > 1 ? "," : "").append(k).append(':').append(v));
        return sb.append('}').toString();
    }
}
