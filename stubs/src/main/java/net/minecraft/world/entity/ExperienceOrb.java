// Stand-in of the game's ExperienceOrb for running the mod here (see README: stubs/).
package net.minecraft.world.entity;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/** Stand-in: orbs lie still (no flying to players); same-valued orbs merge into one with a count. */
public class ExperienceOrb extends Entity {
    private static final int LIFETIME = 6000;
    private int age;
    private int value;
    /** How many orbs of this value this one stands for. */
    public int count = 1;

    public ExperienceOrb(EntityType<? extends ExperienceOrb> type, Level level) {
        super(type, level);
    }

    public ExperienceOrb(Level level, double x, double y, double z, int value) {
        this(EntityType.EXPERIENCE_ORB, level);
        setPos(x, y, z);
        this.value = value;
    }

    public int getValue() { return value; }

    public static void award(ServerLevel level, Vec3 pos, int amount) {
        while (amount > 0) {
            int v = getExperienceValue(amount);
            amount -= v;
            if (!tryMergeToExisting(level, pos, v)) level.addFreshEntity(new ExperienceOrb(level, pos.x, pos.y, pos.z, v));
        }
    }

    private static boolean tryMergeToExisting(ServerLevel level, Vec3 pos, int value) {
        AABB box = AABB.ofSize(pos, 1.0, 1.0, 1.0);
        // Any living orb of the same value in the box takes the count; the game merges only with
        // orbs whose id fits a random remainder mod 40.
        for (ExperienceOrb orb : level.getEntitiesOfClass(ExperienceOrb.class, box, o -> o.isAlive() && o.value == value)) {
            orb.count++;
            orb.age = 0;
            return true;
        }
        return false;
    }

    public static int getExperienceValue(int amount) {
        if (amount >= 2477) return 2477;
        if (amount >= 1237) return 1237;
        if (amount >= 617) return 617;
        if (amount >= 307) return 307;
        if (amount >= 149) return 149;
        if (amount >= 73) return 73;
        if (amount >= 37) return 37;
        if (amount >= 17) return 17;
        if (amount >= 7) return 7;
        return amount >= 3 ? 3 : 1;
    }

    @Override
    public void tick() {
        super.tick();
        if (++age >= LIFETIME) discard();
    }
}
