// Stand-in of the game's TagValueInput for running the mod here (see README: stubs/).
package net.minecraft.world.level.storage;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DynamicOps;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.RegistryOps;
import net.minecraft.util.ProblemReporter;

public class TagValueInput implements ValueInput {
    private final ProblemReporter problemReporter;
    private final HolderLookup.Provider lookup;
    private final DynamicOps<Tag> ops;
    private final CompoundTag input;

    private TagValueInput(ProblemReporter problemReporter, HolderLookup.Provider lookup, DynamicOps<Tag> ops, CompoundTag input) {
        this.problemReporter = problemReporter; this.lookup = lookup; this.ops = ops; this.input = input;
    }

    public static ValueInput create(ProblemReporter reporter, HolderLookup.Provider lookup, CompoundTag tag) {
        return new TagValueInput(reporter, lookup, RegistryOps.create(NbtOps.INSTANCE, lookup), tag);
    }

    @Override public <T> Optional<T> read(String key, Codec<T> codec) {
        Tag tag = input.get(key);
        if (tag == null) return Optional.empty();
        Optional<T> r = codec.parse(ops, tag).result();
        if (r.isEmpty()) problemReporter.report(() -> "Failed to decode value '" + tag + "' from field '" + key + "'");
        return r;
    }
    /**
     * Each child shares this reader's problem reporter, so a failure inside it is reported without
     * the child's key in its path; the game gives a child a reporter scoped to that key.
     */
    @Override public Optional<ValueInput> child(String key) { return input.getCompound(key).map(t -> new TagValueInput(problemReporter, lookup, ops, t)); }
    @Override public ValueInput childOrEmpty(String key) { return child(key).orElseGet(() -> new TagValueInput(problemReporter, lookup, ops, new CompoundTag())); }
    @Override public <T> TypedInputList<T> listOrEmpty(String key, Codec<T> codec) {
        List<T> out = new ArrayList<>();
        input.getList(key).ifPresent(list -> { for (Tag t : list) codec.parse(ops, t).result().ifPresent(out::add); });
        return new TypedInputList<>(out);
    }
    @Override public boolean getBooleanOr(String key, boolean def) { return input.getBooleanOr(key, def); }
    @Override public int getIntOr(String key, int def) { return input.getIntOr(key, def); }
    @Override public Optional<Long> getLong(String key) { return input.getLong(key); }
    @Override public double getDoubleOr(String key, double def) { return input.getDoubleOr(key, def); }
    @Override public Optional<String> getString(String key) { return input.getString(key); }
    @Override public HolderLookup.Provider lookup() { return lookup; }
}
