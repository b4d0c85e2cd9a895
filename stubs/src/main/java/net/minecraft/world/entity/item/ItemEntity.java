// Stand-in of the game's ItemEntity for running the mod here (see README: stubs/).
package net.minecraft.world.entity.item;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** Stand-in: lies where it was put (no motion, merging or pick-up by players); despawns after 6000 ticks. */
public class ItemEntity extends Entity {
    private static final int LIFETIME = 6000;
    private ItemStack item = ItemStack.EMPTY;
    private int age;

    public ItemEntity(EntityType<? extends ItemEntity> type, Level level) {
        super(type, level);
    }

    public ItemEntity(Level level, double x, double y, double z, ItemStack stack) {
        // Starts at rest in this stub; the game's constructor gives the item a small random
        // sideways push and an upward speed of 0.2.
        this(level, x, y, z, stack, 0.0, 0.0, 0.0);
    }

    public ItemEntity(Level level, double x, double y, double z, ItemStack stack, double dx, double dy, double dz) {
        this(EntityType.ITEM, level);
        setPos(x, y, z);
        setDeltaMovement(dx, dy, dz);
        setItem(stack);
    }

    public ItemStack getItem() { return item; }
    public void setItem(ItemStack stack) { item = stack; }
    /** No players pick items up here, so the pick-up delay is not kept. */
    public void setDefaultPickUpDelay() {}

    @Override
    public void tick() {
        super.tick();
        if (item.isEmpty() || ++age >= LIFETIME) discard();
    }
}
