// Stand-in of the game's SectionPos for running the mod here (see README: stubs/).
package net.minecraft.core;

public final class SectionPos {
    private SectionPos() {}

    public static int blockToSectionCoord(int c) { return c >> 4; }
    public static int sectionToBlockCoord(int s) { return s << 4; }
}
