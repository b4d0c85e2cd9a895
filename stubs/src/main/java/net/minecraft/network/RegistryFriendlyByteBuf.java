// Stand-in of the game's RegistryFriendlyByteBuf for running the mod here (see README: stubs/).
package net.minecraft.network;

import net.minecraft.core.RegistryAccess;

public class RegistryFriendlyByteBuf extends FriendlyByteBuf {
    private final RegistryAccess registryAccess;

    public RegistryFriendlyByteBuf(FriendlyByteBuf source, RegistryAccess registryAccess) { super(source); this.registryAccess = registryAccess; }
    public RegistryFriendlyByteBuf(RegistryAccess registryAccess) { this(new FriendlyByteBuf(), registryAccess); }

    public RegistryAccess registryAccess() { return registryAccess; }
}
