// Stand-in of the game's StreamMemberEncoder for running the mod here (see README: stubs/).
package net.minecraft.network.codec;

@FunctionalInterface
public interface StreamMemberEncoder<O, T> {
    void encode(T value, O buf);
}
