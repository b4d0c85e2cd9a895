// Stand-in of NeoForge's ItemFishedEvent for running the mod here (see README: stubs/).
package net.neoforged.neoforge.event.entity.player;

import java.util.List;
import net.minecraft.world.entity.projectile.FishingHook;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.ICancellableEvent;

/** Posted when a fishing hook reels in items; cancelling drops the catch. */
public class ItemFishedEvent extends PlayerEvent implements ICancellableEvent {
    private final List<ItemStack> stacks;
    private final FishingHook hook;
    private int rodDamage;

    public ItemFishedEvent(List<ItemStack> stacks, int rodDamage, FishingHook hook) {
        super(hook.getPlayerOwner());
        // List.copyOf gives an unmodifiable list, so adding to or removing from getDrops() throws,
        // unlike NeoForge's modifiable drop list.
        this.stacks = List.copyOf(stacks);
        this.rodDamage = rodDamage;
        this.hook = hook;
    }

    public List<ItemStack> getDrops() { return stacks; }
    public FishingHook getHookEntity() { return hook; }
    public int getRodDamage() { return rodDamage; }
    public void damageRodBy(int rodDamage) { this.rodDamage = rodDamage; }
}
