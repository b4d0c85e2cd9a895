// Stand-in of the game's ClientInformation for running the mod here (see README: stubs/).
package net.minecraft.server.level;

public record ClientInformation(String language, int viewDistance) {
    public static ClientInformation createDefault() { return new ClientInformation("en_us", 2); }
}
