// Stand-in of the game's Rect2i for running the mod here (see README: stubs/).
package net.minecraft.client.renderer;

public class Rect2i {
    private final int xPos, yPos, width, height;

    public Rect2i(int x, int y, int width, int height) { xPos = x; yPos = y; this.width = width; this.height = height; }

    public int getX() { return xPos; }
    public int getY() { return yPos; }
    public int getWidth() { return width; }
    public int getHeight() { return height; }
    public boolean contains(int x, int y) { return x >= xPos && x <= xPos + width && y >= yPos && y <= yPos + height; }

    /**
     * Value equality here, where the game's Rect2i keeps Object identity.
     */
    @Override public boolean equals(Object o) {
        return o instanceof Rect2i r && r.xPos == xPos && r.yPos == yPos && r.width == width && r.height == height;
    }
    @Override public int hashCode() { return java.util.Objects.hash(xPos, yPos, width, height); }
    @Override public String toString() { return "Rect2i[" + xPos + "," + yPos + " " + width + "x" + height + "]"; }
}
