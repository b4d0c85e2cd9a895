// Stand-in of the game's ValueOutput for running the mod here (see README: stubs/).
package net.minecraft.world.level.storage;

import com.mojang.serialization.Codec;

public interface ValueOutput {
    <T> void store(String key, Codec<T> codec, T value);
    void putBoolean(String key, boolean value);
    void putInt(String key, int value);
    void putLong(String key, long value);
    void putDouble(String key, double value);
    void putString(String key, String value);
    ValueOutput child(String key);
    <T> TypedOutputList<T> list(String key, Codec<T> codec);
    void discard(String key);

    interface TypedOutputList<T> {
        void add(T value);
    }
}
