// Stand-in of the game's StreamDecoder for running the mod here (see README: stubs/).
package net.minecraft.network.codec;

@FunctionalInterface
public interface StreamDecoder<I, T> {
    T decode(I buf);
}
