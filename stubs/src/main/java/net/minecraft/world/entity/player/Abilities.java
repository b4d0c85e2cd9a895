// Stand-in of the game's Abilities for running the mod here (see README: stubs/).
package net.minecraft.world.entity.player;

public class Abilities {
    public boolean invulnerable, flying, mayfly, instabuild;
    public boolean mayBuild = true;
}
