// Stand-in of the game's ComponentContents for running the mod here (see README: stubs/).
package net.minecraft.network.chat;

// The stand-in's contents only render themselves as plain text (no visitors, no fonts).
public interface ComponentContents {
    String text();
}
