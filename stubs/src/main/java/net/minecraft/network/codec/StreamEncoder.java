// Stand-in of the game's StreamEncoder for running the mod here (see README: stubs/).
package net.minecraft.network.codec;

@FunctionalInterface
public interface StreamEncoder<O, T> {
    void encode(O buf, T value);
}
