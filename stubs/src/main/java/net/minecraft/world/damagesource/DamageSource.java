// Stand-in of the game's DamageSource for running the mod here (see README: stubs/).
package net.minecraft.world.damagesource;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;
import org.jspecify.annotations.Nullable;

/** Stand-in: the damage type is named by its key; of the type tags only "bypasses armour/invulnerability" is kept, for /kill. */
public class DamageSource {
    private final ResourceKey<DamageType> type;
    private final @Nullable Entity directEntity, causingEntity;

    public DamageSource(ResourceKey<DamageType> type, @Nullable Entity directEntity, @Nullable Entity causingEntity) {
        this.type = type;
        this.directEntity = directEntity;
        this.causingEntity = causingEntity;
    }

    public @Nullable Entity getEntity() { return causingEntity; }
    public @Nullable Entity getDirectEntity() { return directEntity; }
    public boolean is(ResourceKey<DamageType> key) { return type.equals(key); }
    /**
     * Gives the key's path, such as player_attack, where the game gives the damage type's own
     * message id, which differs for several types.
     */
    public String getMsgId() { return type.identifier().getPath(); }
    public boolean bypassesArmor() { return is(DamageTypes.GENERIC_KILL); }
    public boolean bypassesInvulnerability() { return is(DamageTypes.GENERIC_KILL); }
    @Override public String toString() { return "DamageSource (" + getMsgId() + ")"; }
}
