// Stand-in of the game's Mob for running the mod here (see README: stubs/).
package net.minecraft.world.entity;

import java.util.EnumMap;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import org.jspecify.annotations.Nullable;

/** Stand-in: no goals, navigation or movement; NoAI is only a flag. */
public abstract class Mob extends LivingEntity implements Leashable {
    /**
     * Matches the game's 0.085 default; the game raises the actual chance at death with the
     * killer's Looting enchantment, which this stub does not do.
     */
    public static final float DEFAULT_EQUIPMENT_DROP_CHANCE = 0.085F;
    public static final float PRESERVE_ITEM_DROP_CHANCE = 2.0F;
    private final EnumMap<EquipmentSlot, Float> dropChances = new EnumMap<>(EquipmentSlot.class);
    protected int xpReward;
    private boolean noAi, persistenceRequired;
    private @Nullable Entity leashHolder;

    protected Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder createMobAttributes() {
        return LivingEntity.createLivingAttributes().add(Attributes.FOLLOW_RANGE, 16.0);
    }

    public void setNoAi(boolean noAi) { this.noAi = noAi; }
    public boolean isNoAi() { return noAi; }
    public void setPersistenceRequired() { persistenceRequired = true; }
    public boolean isPersistenceRequired() { return persistenceRequired; }

    // equipment drops
    public void setDropChance(EquipmentSlot slot, float chance) { dropChances.put(slot, chance); }
    public void setGuaranteedDrop(EquipmentSlot slot) { dropChances.put(slot, PRESERVE_ITEM_DROP_CHANCE); }
    public float getDropChance(EquipmentSlot slot) { return dropChances.getOrDefault(slot, DEFAULT_EQUIPMENT_DROP_CHANCE); }

    @Override
    protected void dropCustomDeathLoot(ServerLevel level, DamageSource source, boolean playerKill) {
        super.dropCustomDeathLoot(level, source, playerKill);
        for (EquipmentSlot slot : EquipmentSlot.VALUES) {
            ItemStack stack = getItemBySlot(slot);
            float chance = getDropChance(slot);
            if (chance == 0.0F || stack.isEmpty()) continue;
            boolean preserve = chance > 1.0F;
            // Unlike the game, this check skips Looting and still drops stacks that carry Curse of
            // Vanishing; the game uses the stored chance only after those adjustments.
            if ((playerKill || preserve) && random.nextFloat() < chance) {
                if (!preserve && stack.isDamageableItem()) {
                    stack.setDamageValue(stack.getMaxDamage() - random.nextInt(1 + random.nextInt(Math.max(stack.getMaxDamage() - 3, 1))));
                }
                spawnAtLocation(level, stack);
                setItemSlot(slot, ItemStack.EMPTY);
            }
        }
    }

    @Override
    protected int getBaseExperienceReward(ServerLevel level) {
        if (xpReward <= 0) return xpReward;
        int xp = xpReward;
        for (EquipmentSlot slot : EquipmentSlot.VALUES) {
            if (!getItemBySlot(slot).isEmpty() && getDropChance(slot) <= 1.0F) xp += 1 + random.nextInt(3);
        }
        return xp;
    }

    @Override
    public void aiStep() {
        super.aiStep();
        if (leashHolder != null && (!leashHolder.isAlive() || leashHolder.level() != level() || distanceTo(leashHolder) > 12.0F)) dropLeash();
    }

    @Override
    public void die(DamageSource source) {
        super.die(source);
        if (isLeashed()) dropLeash();
    }

    // Leashable
    @Override public boolean isLeashed() { return leashHolder != null; }
    @Override public @Nullable Entity getLeashHolder() { return leashHolder; }
    /**
     * broadcast is ignored in this stub; when it is true, the game also sends the new leash link
     * to clients.
     */
    @Override public void setLeashedTo(Entity holder, boolean broadcast) { leashHolder = holder; }
    @Override
    public void dropLeash() {
        if (leashHolder == null) return;
        leashHolder = null;
        if (level() instanceof ServerLevel level) spawnAtLocation(level, Items.LEAD);
    }
}
