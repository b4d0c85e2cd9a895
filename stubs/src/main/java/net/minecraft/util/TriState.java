// Stand-in of the game's TriState for running the mod here (see README: stubs/).
package net.minecraft.util;

public enum TriState {
    TRUE, DEFAULT, FALSE
}
