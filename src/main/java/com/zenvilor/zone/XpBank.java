package com.zenvilor.zone;

import com.zenvilor.registry.ModItems;

import net.minecraft.world.item.ItemStack;

/**
 * A zone's XP bank. Experience is deposited here; {@link #drain(ZoneInventory)}
 * turns each full {@value #XP_PER_CRYSTAL} points into one XP crystal, output
 * into the inventory.
 */
public final class XpBank {
    /** XP points per crystal. */
    public static final int XP_PER_CRYSTAL = 10;

    private final ZoneControllerBlockEntity owner;
    /**
     * Stored as a double so fractional drops add up between crystals. It never goes negative: add
     * ignores non-positive amounts, and take and load clamp.
     */
    private double stored;

    XpBank(ZoneControllerBlockEntity owner) {
        this.owner = owner;
    }

    public double stored() {
        return stored;
    }

    /** Bank {@code xp} points. Non-positive amounts are ignored. */
    public void add(double xp) {
        // Written as !(xp > 0) so that NaN is rejected along with zero and negatives.
        if (!(xp > 0)) return;
        stored += xp;
        owner.setChanged();
    }

    /**
     * Withdraws up to {@code xp} banked points, returning how many were taken.
     * Unlike {@link #drain}, this withdraws by the XP itself rather than by the
     * crystals it would make.
     */
    public double take(double xp) {
        double taken = Math.min(Math.max(xp, 0), stored);
        if (taken > 0) {
            stored -= taken;
            owner.setChanged();
        }
        return taken;
    }

    /**
     * Converts every full {@value #XP_PER_CRYSTAL} banked points into crystals
     * and outputs them in stacks of at most the crystal's max stack size.
     */
    public void drain(ZoneInventory inventory) {
        // For example, 37.5 stored gives 3 crystals and leaves 7.5.
        int crystals = (int) Math.floor(stored / XP_PER_CRYSTAL);
        if (crystals <= 0) return;

        stored -= crystals * (double) XP_PER_CRYSTAL;
        // Snaps floating-point residue left by the subtraction back to zero.
        if (stored < 1e-6) stored = 0;

        int max = ModItems.XP_CRYSTAL.get().getDefaultMaxStackSize();
        while (crystals > 0) {
            int n = Math.min(crystals, max);
            inventory.output(new ItemStack(ModItems.XP_CRYSTAL.get(), n));
            crystals -= n;
        }
        owner.setChanged();
    }

    void load(double value) {
        stored = Math.max(0, value);
    }
}
