// Stand-in of the game's NbtOps for running the mod here (see README: stubs/).
package net.minecraft.nbt;

import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.IntStream;
import java.util.stream.Stream;

public class NbtOps implements DynamicOps<Tag> {
    public static final NbtOps INSTANCE = new NbtOps();

    protected NbtOps() {}

    public Tag empty() { return EndTag.INSTANCE; }

    public <U> U convertTo(DynamicOps<U> out, Tag input) {
        return switch (input) {
            case EndTag e -> out.empty();
            // Every number goes through createNumeric, and byte and long arrays fall to the list
            // branch; the game's ops keep each numeric type and turn byte and long arrays into
            // byte and long lists.
            case NumericTag t -> out.createNumeric(t.box());
            case StringTag t -> out.createString(t.value());
            case IntArrayTag t -> out.createIntList(Arrays.stream(t.getAsIntArray()));
            case CompoundTag t -> convertMap(out, t);
            default -> convertList(out, input);
        };
    }

    public DataResult<Number> getNumberValue(Tag input) {
        return input.asNumber().map(DataResult::success).orElseGet(() -> DataResult.error(() -> "Not a number: " + input));
    }
    // The tag type follows the boxed number's type.
    public Tag createNumeric(Number n) {
        // The game's createNumeric always makes a DoubleTag instead.
        return switch (n) {
            case Byte b -> ByteTag.valueOf(b);
            case Short s -> ShortTag.valueOf(s);
            case Integer i -> IntTag.valueOf(i);
            case Long l -> LongTag.valueOf(l);
            case Float f -> FloatTag.valueOf(f);
            default -> DoubleTag.valueOf(n.doubleValue());
        };
    }
    public DataResult<String> getStringValue(Tag input) {
        return input instanceof StringTag s ? DataResult.success(s.value()) : DataResult.error(() -> "Not a string: " + input);
    }
    public Tag createString(String value) { return StringTag.valueOf(value); }

    public DataResult<Tag> mergeToList(Tag list, List<Tag> values) {
        if (!(list instanceof EndTag) && !(list instanceof CollectionTag)) return DataResult.error(() -> "mergeToList called with not a list: " + list, list);
        // Always builds a ListTag; the game's ops can give byte, int or long array tags when the
        // elements all fit.
        ListTag out = new ListTag();
        if (list instanceof CollectionTag c) c.stream().forEach(out::add);
        out.addAll(values);
        return DataResult.success(out);
    }
    public DataResult<Tag> mergeToMap(Tag map, Map<Tag, Tag> values) {
        if (!(map instanceof CompoundTag) && !(map instanceof EndTag)) return DataResult.error(() -> "mergeToMap called with not a map: " + map, map);
        CompoundTag out = map instanceof CompoundTag c ? c.shallowCopy() : new CompoundTag();
        List<Tag> badKeys = new ArrayList<>();
        values.forEach((k, v) -> { if (k instanceof StringTag s) out.put(s.value(), v); else badKeys.add(k); });
        return badKeys.isEmpty() ? DataResult.success(out) : DataResult.error(() -> "Keys are not strings: " + badKeys, out);
    }
    public DataResult<Stream<Pair<Tag, Tag>>> getMapValues(Tag input) {
        return input instanceof CompoundTag c
                ? DataResult.success(c.entrySet().stream().map(e -> Pair.of((Tag) StringTag.valueOf(e.getKey()), e.getValue())))
                : DataResult.error(() -> "Not a map: " + input);
    }
    public Tag createMap(Stream<Pair<Tag, Tag>> map) {
        CompoundTag out = new CompoundTag();
        map.forEach(p -> out.put(((StringTag) p.getFirst()).value(), p.getSecond()));
        return out;
    }
    public DataResult<Stream<Tag>> getStream(Tag input) {
        return input instanceof CollectionTag c ? DataResult.success(c.stream()) : DataResult.error(() -> "Not a list: " + input);
    }
    public Tag createList(Stream<Tag> input) { ListTag l = new ListTag(); input.forEach(l::add); return l; }
    public DataResult<IntStream> getIntStream(Tag input) {
        return input instanceof IntArrayTag t ? DataResult.success(Arrays.stream(t.getAsIntArray())) : DynamicOps.super.getIntStream(input);
    }
    public Tag createIntList(IntStream input) { return new IntArrayTag(input.toArray()); }
    @Override public String toString() { return "NBT"; }
}
