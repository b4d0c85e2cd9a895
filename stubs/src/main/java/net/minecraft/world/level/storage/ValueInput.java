// Stand-in of the game's ValueInput for running the mod here (see README: stubs/).
package net.minecraft.world.level.storage;

import com.mojang.serialization.Codec;
import java.util.List;
import java.util.Optional;
import java.util.stream.Stream;
import net.minecraft.core.HolderLookup;

public interface ValueInput {
    <T> Optional<T> read(String key, Codec<T> codec);
    Optional<ValueInput> child(String key);
    ValueInput childOrEmpty(String key);
    <T> TypedInputList<T> listOrEmpty(String key, Codec<T> codec);
    boolean getBooleanOr(String key, boolean def);
    int getIntOr(String key, int def);
    Optional<Long> getLong(String key);
    double getDoubleOr(String key, double def);
    Optional<String> getString(String key);
    HolderLookup.Provider lookup();

    /** The decoded elements of a list (entries that fail to decode are left out, as in the game). */
    record TypedInputList<T>(List<T> values) implements Iterable<T> {
        public boolean isEmpty() { return values.isEmpty(); }
        public Stream<T> stream() { return values.stream(); }
        @Override public java.util.Iterator<T> iterator() { return values.iterator(); }
    }
}
