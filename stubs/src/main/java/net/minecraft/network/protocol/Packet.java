// Stand-in of the game's Packet for running the mod here (see README: stubs/).
package net.minecraft.network.protocol;

import net.minecraft.network.PacketListener;

// No network here: a packet is a plain value handed over in-process.
public interface Packet<T extends PacketListener> {
    void handle(T listener);
}
