// Stand-in of the game's TagValueOutput for running the mod here (see README: stubs/).
package net.minecraft.world.level.storage;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DynamicOps;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.RegistryOps;
import net.minecraft.util.ProblemReporter;

public class TagValueOutput implements ValueOutput {
    private final ProblemReporter problemReporter;
    private final DynamicOps<Tag> ops;
    private final CompoundTag output;

    private TagValueOutput(ProblemReporter problemReporter, DynamicOps<Tag> ops, CompoundTag output) {
        this.problemReporter = problemReporter; this.ops = ops; this.output = output;
    }

    public static TagValueOutput createWithContext(ProblemReporter reporter, HolderLookup.Provider lookup) {
        return new TagValueOutput(reporter, RegistryOps.create(NbtOps.INSTANCE, lookup), new CompoundTag());
    }

    @Override public <T> void store(String key, Codec<T> codec, T value) {
        codec.encodeStart(ops, value).result().ifPresentOrElse(t -> output.put(key, t),
                () -> problemReporter.report(() -> "Failed to encode value '" + value + "' to field '" + key + "'"));
    }
    @Override public void putBoolean(String key, boolean value) { output.putBoolean(key, value); }
    @Override public void putInt(String key, int value) { output.putInt(key, value); }
    @Override public void putLong(String key, long value) { output.putLong(key, value); }
    @Override public void putDouble(String key, double value) { output.putDouble(key, value); }
    @Override public void putString(String key, String value) { output.putString(key, value); }
    @Override public ValueOutput child(String key) {
        CompoundTag tag = new CompoundTag();
        output.put(key, tag);
        // The child shares this writer's problem reporter, so its failures are reported without
        // the key in their path, unlike the game's child reporter scoped to that key.
        return new TagValueOutput(problemReporter, ops, tag);
    }
    @Override public <T> TypedOutputList<T> list(String key, Codec<T> codec) {
        ListTag list = new ListTag();
        output.put(key, list);
        return value -> codec.encodeStart(ops, value).result().ifPresent(list::add);
    }
    @Override public void discard(String key) { output.remove(key); }

    public CompoundTag buildResult() { return output; }
}
