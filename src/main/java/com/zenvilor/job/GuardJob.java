package com.zenvilor.job;

import com.zenvilor.SAConfig;
import com.zenvilor.registry.ModTags;
import com.zenvilor.zone.Worker;
import com.zenvilor.zone.XpCapture;
import com.zenvilor.zone.ZoneControllerBlockEntity;

import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.Leashable;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.common.Tags;
import net.neoforged.neoforge.common.util.FakePlayer;
import net.neoforged.neoforge.event.entity.player.AttackEntityEvent;

import org.jspecify.annotations.Nullable;

/**
 * Attacks enemies inside the zone with the worker's own weapon, swung through the
 * zone's fake player; XP from the hit is captured for the zone. A task is one enemy
 * in range, the nearest unclaimed one. A mob whose attack event gets cancelled goes
 * on the refused list.
 *
 * <p>Targets are living {@link Enemy} mobs without a custom name, not leashed, and
 * neither a boss nor in the guard blacklist tag.
 */
public final class GuardJob implements Job {

    /** Attribute base values of an empty player hand. */
    private static final double PLAYER_ATTACK_DAMAGE = 1;
    /**
     * Base values the weapon's modifiers are applied to. For example, a weapon whose modifiers
     * bring attack speed to 1.6 gives 20 / 1.6 = 12.5, so 13 work ticks at multiplier and speed
     * factor 1.
     */
    private static final double PLAYER_ATTACK_SPEED = 4;

    /**
     * Enemies handed out as tasks and not yet completed or released, so two workers never chase
     * the same mob.
     */
    private final Set<UUID> claimed = new HashSet<>();
    /**
     * Mobs whose attack event was cancelled. They stay skipped until pruned or until the job is
     * reset.
     */
    private final AnimalJobs.Refusals refused = new AnimalJobs.Refusals();

    @Override
    public boolean acceptsTool(ItemStack tool) {
        return GolemTools.isWeapon(tool);
    }

    @Override
    public boolean showsCrack() {
        return false;
    }

    @Override
    public int budgetCost(Task task) {
        // Guarding spends no budget, unlike the default of one plus the extras.
        return 0;
    }

    /**
     * Used both to pick a target and to re-check it later, so a mob that is named or leashed
     * mid-task is dropped.
     */
    static boolean target(LivingEntity e) {
        return e instanceof Enemy && e.isAlive()
            && !e.hasCustomName()
            && !(e instanceof Leashable l && l.isLeashed())
            && !e.getType().is(Tags.EntityTypes.BOSSES)
            && !e.getType().is(ModTags.GUARD_BLACKLIST);
    }

    private List<LivingEntity> targets(ServerLevel level, AABB box) {
        return level.getEntitiesOfClass(LivingEntity.class, box, GuardJob::target);
    }

    @Override
    public @Nullable Task nextTask(ZoneControllerBlockEntity zone, Worker worker) {
        AABB box = AnimalJobs.box(zone);
        if (box == null || !(zone.getLevel() instanceof ServerLevel level)) {
            return null;
        }
        // Pruning runs only when this is called on a tick divisible by 200, so it runs at most
        // once every 200 ticks.
        if (level.getGameTime() % 200 == 0) {
            refused.prune(level);
        }

        Vec3 from = Vec3.atBottomCenterOf(worker.stand);
        // Nearest to the worker's stand, not to the zone.
        LivingEntity mob = targets(level, box).stream()
            .filter(e -> !claimed.contains(e.getUUID()) && !refused.contains(level, e.getUUID()))
            .min(Comparator.comparingDouble(e -> e.distanceToSqr(from)))
            .orElse(null);
        if (mob == null) {
            return null;
        }
        // Claimed before returning, so the next call skips this mob. The claim ends in complete or
        // release.
        claimed.add(mob.getUUID());
        // The mob's UUID is the first entity. isStillValid and complete read it with getFirst.
        return new Task(mob.blockPosition(), AnimalJobs.standNear(zone, level, mob), List.of(), List.of(mob.getUUID()));
    }

    @Override
    public int workTicks(ZoneControllerBlockEntity zone, Worker worker, Task task) {
        double speed = worker.tool.getAttributeModifiers()
            .compute(Attributes.ATTACK_SPEED, PLAYER_ATTACK_SPEED, EquipmentSlot.MAINHAND);
        // Both floors of 0.05 keep a zero or negative speed from dividing by zero. They cap each
        // factor at 400 ticks.
        double ticks = 20 / Math.max(speed, 0.05)
            * SAConfig.WORK_TIME_MULTIPLIER.getAsDouble()
            / Math.max(worker.speedFactor(), 0.05);
        return Math.max(SAConfig.MIN_TICKS_PER_BLOCK.getAsInt(), (int) Math.ceil(ticks));
    }

    @Override
    public boolean isStillValid(ZoneControllerBlockEntity zone, Task task) {
        AABB box = AnimalJobs.box(zone);
        return box != null
            && zone.getLevel() instanceof ServerLevel level
            && AnimalJobs.find(level, task.entities().getFirst(), box) instanceof LivingEntity e
            && target(e); // names get tagged, leads get clipped: let go, find another
    }

    @Override
    public void complete(ZoneControllerBlockEntity zone, Worker worker, Task task) {
        // One swing per completion.
        claimed.removeAll(task.entities());
        // The claim is already dropped, so a mob that vanished or stopped being a target can be
        // picked again.
        AABB box = AnimalJobs.box(zone);
        if (box == null || !(zone.getLevel() instanceof ServerLevel level)) {
            return;
        }
        if (!(AnimalJobs.find(level, task.entities().getFirst(), box) instanceof LivingEntity mob)
            || !target(mob)) {
            return; // gone or no longer a target between start and finish
        }

        FakePlayer fake = zone.fakePlayer();
        ItemStack weapon = worker.tool;
        // The weapon goes into the fake player's hand so the event and the damage source see it.
        // The finally block empties the hand even on cancellation or an exception.
        fake.setItemInHand(InteractionHand.MAIN_HAND, weapon);
        try {
            // The event is posted before any damage. A cancelled event hurts nothing and costs no
            // wear.
            if (NeoForge.EVENT_BUS.post(new AttackEntityEvent(fake, mob)).isCanceled()) {
                refused.add(level, mob.getUUID()); // attack was cancelled; skip this mob for now
                return;
            }
            hit(zone, level, fake, weapon, mob, Vec3.atBottomCenterOf(task.stand()));
        } finally {
            fake.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        }
    }

    /**
     * Swing through the weapon's own damage source, with enchantment damage,
     * knockback and post-attack effects; the weapon takes one point of wear on a hit.
     */
    private static void hit(ZoneControllerBlockEntity zone, ServerLevel level, FakePlayer fake, ItemStack weapon,
                            LivingEntity mob, Vec3 from) {
        DamageSource source = weapon.getDamageSource(fake, () -> level.damageSources().playerAttack(fake));
        // Empty-hand base 1 plus the weapon's modifiers. For example, modifiers adding 6 give 7
        // before enchantments.
        float base = (float) weapon.getAttributeModifiers()
            .compute(Attributes.ATTACK_DAMAGE, PLAYER_ATTACK_DAMAGE, EquipmentSlot.MAINHAND);
        float damage = EnchantmentHelper.modifyDamage(level, weapon, mob, source, base);
        damage += weapon.getItem().getAttackDamageBonus(mob, base, source); // item-specific bonus, e.g. the mace smash
        float knockbackBase = (float) weapon.getAttributeModifiers()
            .compute(Attributes.ATTACK_KNOCKBACK, 0, EquipmentSlot.MAINHAND);
        // Halved after enchantments. For example, 1.0 becomes a push of 0.5.
        float knockback = EnchantmentHelper.modifyKnockback(level, weapon, mob, source, knockbackBase) / 2f;

        float finalDamage = damage;
        // This is a one-slot array because the lambda can only capture effectively final locals.
        boolean[] hurt = new boolean[1];
        XpCapture.during(zone, () -> {
            hurt[0] = mob.hurtServer(level, source, finalDamage);
            if (!hurt[0]) {
                return; // not hurt: no knockback or post-attack effects
            }
            if (knockback > 0) { // push the mob away from the worker's stand
                Vec3 push = mob.position().subtract(from);
                // If the mob stands almost on the stand, the direction is undefined, so there is
                // no push.
                if (push.horizontalDistanceSqr() > 1.0E-4) {
                    // knockback pushes against the given direction, so the negated offset moves
                    // the mob away from the stand.
                    mob.knockback(knockback, -push.x, -push.z);
                }
            }
            EnchantmentHelper.doPostAttackEffectsWithItemSource(level, mob, source, weapon);
        });
        if (hurt[0]) {
            // One point of wear, only when the hit landed.
            weapon.hurtAndBreak(1, level, null, item -> {});
        }
    }

    @Override
    public void tick(ZoneControllerBlockEntity zone) {
        AnimalJobs.collectItems(zone);
    }

    @Override
    public void describeTo(ZoneControllerBlockEntity zone, Consumer<Component> lines) {
        AABB box = AnimalJobs.box(zone);
        if (box == null || !(zone.getLevel() instanceof ServerLevel level)) {
            return;
        }
        // The count includes claimed and refused mobs.
        int count = targets(level, box).size();
        lines.accept(Component.translatable("message.simple_automation.guard.targets", count)
            .withStyle(ChatFormatting.GRAY));
    }

    @Override
    public void release(Task task) {
        // Only claims are dropped. Refusals stay.
        claimed.removeAll(task.entities());
    }

    @Override
    public void reset(ZoneControllerBlockEntity zone) {
        claimed.clear();
        refused.clear();
    }

    @Override
    public void save(ValueOutput out) {
        // claims and refusals are not persisted
    }

    @Override
    public void load(ValueInput in) {
        // Nothing is saved, so loading starts empty. reset ignores its zone argument, so null is
        // passed.
        reset(null);
    }
}
