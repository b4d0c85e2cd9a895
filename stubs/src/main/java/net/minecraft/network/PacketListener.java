// Stand-in of the game's PacketListener for running the mod here (see README: stubs/).
package net.minecraft.network;

/**
 * Declares no methods, unlike the game's interface, which requires protocol and disconnect
 * handling from every listener.
 */
public interface PacketListener {
}
