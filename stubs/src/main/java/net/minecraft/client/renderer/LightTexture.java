// Stand-in of the game's LightTexture for running the mod here (see README: stubs/).
package net.minecraft.client.renderer;

public class LightTexture {
    public static final int FULL_BRIGHT = 15728880;

    public static int pack(int block, int sky) { return block << 4 | sky << 20; }
}
