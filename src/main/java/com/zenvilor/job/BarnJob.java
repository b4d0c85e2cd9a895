/*
 * Runs the barn zone's animal work on the server, choosing the action from the worker's current
 * tool each time it is asked. nextTask scans living animals inside the zone box, picks a target or
 * a breeding pair, and records their UUIDs in claimed so later scans skip them. workTicks times
 * the task, isStillValid checks that its animals are still in the box, and complete looks them up
 * again and acts on them. Claims must be dropped by complete or release, or the animals stay
 * reserved. Animals that Claims or an attack event turn away go into refused, and the species
 * cache in kinds is shared between tool acceptance and task scans.
 */
package com.zenvilor.job;

import com.zenvilor.SAConfig;
import com.zenvilor.zone.Claims;
import com.zenvilor.zone.Worker;
import com.zenvilor.zone.XpCapture;
import com.zenvilor.zone.ZoneControllerBlockEntity;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Consumer;
import java.util.function.Predicate;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.animal.armadillo.Armadillo;
import net.minecraft.world.entity.animal.cow.AbstractCow;
import net.minecraft.world.entity.animal.goat.Goat;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.gameevent.GameEvent;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.IShearable;
import net.neoforged.neoforge.common.ItemAbilities;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.common.Tags;
import net.neoforged.neoforge.common.util.FakePlayer;
import net.neoforged.neoforge.event.entity.player.AttackEntityEvent;

import org.jspecify.annotations.Nullable;

/**
 * Barn zone job. The worker's tool picks the work: a weapon culls species above
 * the configured cap, shears shear, a brush brushes armadillos, a bucket milks
 * cows and goats, and anything else is fed to breeding pairs. Interactions
 * respect {@link Claims}.
 */
public final class BarnJob implements Job {
    /**
     * Base durations in ticks for each mode, passed to AnimalJobs.workTicks together with the zone
     * and worker.
     */
    private static final int BREED_TICKS = 30;
    private static final int CULL_TICKS = 30;
    private static final int SHEAR_TICKS = 20;
    private static final int MILK_TICKS = 20;
    private static final int BRUSH_TICKS = 20;
    /**
     * Durability the brush loses for each scute brushed off, against 1 point for a cull or a
     * shear.
     */
    private static final int BRUSH_WEAR = 16;
    /** Lowest tool speed used when timing a shear. */
    private static final float VANILLA_SHEARS_SPEED = 5.0f;
    /** The species probe rescans on this cadence, not per query. */
    private static final int KINDS_REFRESH_TICKS = 100;

    /**
     * The mode is worked out from worker.tool on every call, so changing the tool during a task
     * changes how complete() finishes it.
     */
    private enum Mode { CULL, SHEAR, BRUSH, MILK, BREED }

    /** Picks the kind of work from the worker's tool. */
    private static Mode mode(ItemStack tool) {
        // The checks run in order, so a stack that counts both as a weapon and as shears culls
        // rather than shears.
        if (GolemTools.isWeapon(tool)) return Mode.CULL;
        if (isShears(tool)) return Mode.SHEAR;
        if (isBrush(tool)) return Mode.BRUSH;
        if (tool.is(Items.BUCKET)) return Mode.MILK;
        return Mode.BREED; // anything else is treated as food
    }

    private static boolean isShears(ItemStack tool) { return GolemTools.isShears(tool); }

    /**
     * Either the brush item tag or the brush action ability is enough.
     */
    private static boolean isBrush(ItemStack tool) {
        return tool.is(Tags.Items.TOOLS_BRUSH) || tool.canPerformAction(ItemAbilities.BRUSH_BRUSH);
    }

    /**
     * True while at least one stack in the zone inventory is an empty bucket.
     */
    private static boolean hasEmptyBucket(ZoneControllerBlockEntity zone) {
        return zone.inventory().count(s -> s.is(Items.BUCKET)) > 0;
    }

    /** Animals reserved by tasks in progress. */
    private final Set<UUID> claimed = new HashSet<>();
    /** Animals the zone was refused access to. */
    private final AnimalJobs.Refusals refused = new AnimalJobs.Refusals();

    /** One animal per species present ({@code kinds(zone)}), used to decide which
        foods the zone accepts. Rescanned periodically and cleared on {@link #reset}. */
    private List<Animal> kinds = List.of();
    /** Game time of the last scan, or -1 when none has been made. */
    private long kindsScannedAt = -1L;

    /**
     * Without the zone, any non-empty stack is accepted; the zone-aware overload below narrows
     * this down.
     */
    @Override public boolean acceptsTool(ItemStack tool) { return !tool.isEmpty(); }

    /** Buckets are accepted only while the zone holds an empty bucket, and foods
        only if a species present in the zone eats them. */
    @Override public boolean acceptsTool(ZoneControllerBlockEntity zone, ItemStack tool) {
        if (tool.isEmpty()) return false;
        switch (mode(tool)) {
            case CULL, SHEAR, BRUSH -> { return true; }
            case MILK -> { return hasEmptyBucket(zone); }
            default -> { // BREED: does a present species eat it?
                List<Animal> present = kinds(zone);
                if (present.isEmpty()) return true; // no animals seen: accept anything
                for (Animal a : present) if (a.isFood(tool)) return true;
                return false;
            }
        }
    }

    /** Species present in the zone, rescanned at most every {@link #KINDS_REFRESH_TICKS}. */
    private List<Animal> kinds(ZoneControllerBlockEntity zone) {
        // Off the server the cached list is returned as it is, which can be empty.
        if (!(zone.getLevel() instanceof ServerLevel level)) return kinds;
        long now = level.getGameTime();
        // Rescans when no scan has been made yet, when game time has gone backwards, or once 100
        // ticks have passed; for example, a scan at 1000 is reused at 1099 and redone at 1100.
        if (kindsScannedAt < 0 || now < kindsScannedAt || now - kindsScannedAt >= KINDS_REFRESH_TICKS) {
            AABB box = AnimalJobs.box(zone);
            // A null box yields an empty list, so acceptsTool then accepts any food.
            rememberKinds(box == null ? List.of()
                : level.getEntitiesOfClass(Animal.class, box, LivingEntity::isAlive), now);
        }
        return kinds;
    }

    /** First of each present species, in list order. */
    private void rememberKinds(List<Animal> animals, long now) {
        // LinkedHashMap with putIfAbsent keeps the first animal of each type in scan order.
        Map<EntityType<?>, Animal> byType = new LinkedHashMap<>();
        for (Animal a : animals) byType.putIfAbsent(a.getType(), a);
        // Stored as an immutable copy, so callers of kinds() cannot change the cache.
        kinds = List.copyOf(byType.values());
        kindsScannedAt = now;
    }

    @Override public boolean showsCrack() { return false; }
    @Override public int budgetCost(Task task) { return 0; }

    /** Drops claims, refusals and the species cache. */
    @Override public void reset(ZoneControllerBlockEntity zone) {
        claimed.clear();
        refused.clear();
        kinds = List.of();
        kindsScannedAt = -1L; // re-probed by the next tool decision
    }

    /**
     * Animals that are never culled or bred: babies, named animals, leashed animals and tamed
     * ones.
     */
    private static boolean protectedAnimal(Animal a) {
        return a.isBaby() || a.hasCustomName() || a.isLeashed()
            || (a instanceof TamableAnimal t && t.isTame());
    }

    /**
     * The animal must be an Animal as well as IShearable and must report itself shearable with
     * this tool; null is passed where a player would go.
     */
    private static boolean shearable(Entity e, ItemStack tool, ServerLevel level) {
        return e instanceof Animal && e instanceof IShearable s
            && s.isShearable(null, tool, level, e.blockPosition());
    }

    private static boolean milkable(Animal a) {
        return (a instanceof AbstractCow || a instanceof Goat) && !a.isBaby();
    }

    private static boolean brushable(Animal a) {
        return a instanceof Armadillo && !a.isBaby();
    }

    /**
     * Free means no running task has claimed the animal and it is not on the refusal list for this
     * level.
     */
    private boolean free(ServerLevel level, Animal a) {
        return !claimed.contains(a.getUUID()) && !refused.contains(level, a.getUUID());
    }

    /**
     * Every call rescans the box and refreshes the species cache from that same list. BREED is
     * passed to breedTask. The other modes take the nearest free animal that matches the mode's
     * predicate and claim it.
     */
    @Override
    public @Nullable Task nextTask(ZoneControllerBlockEntity zone, Worker worker) {
        AABB box = AnimalJobs.box(zone);
        if (box == null || !(zone.getLevel() instanceof ServerLevel level)) return null;
        List<Animal> animals = level.getEntitiesOfClass(Animal.class, box, LivingEntity::isAlive);
        rememberKinds(animals, level.getGameTime()); // free: this list is in hand anyway
        // Refusals are pruned only when this method happens to run on a tick that is a multiple of
        // 200.
        if (level.getGameTime() % 200L == 0) refused.prune(level);
        Vec3 from = Vec3.atBottomCenterOf(worker.stand);
        Comparator<Animal> nearest = Comparator.comparingDouble(a -> a.distanceToSqr(from));
        Predicate<Animal> wanted;
        switch (mode(worker.tool)) {
            case CULL -> {
                // Species counted once from the snapshot.
                Map<EntityType<?>, Integer> population = population(animals);
                int max = SAConfig.BARN_MAX_ANIMALS.getAsInt();
                // The population is built from the same list being filtered, so the lookup always
                // finds the type. With a cap of 10 and 12 sheep, any unprotected sheep qualifies,
                // and one is claimed per call.
                wanted = a -> population.get(a.getType()) > max && !protectedAnimal(a);
            }
            case SHEAR -> wanted = a -> shearable(a, worker.tool, level);
            case BRUSH -> wanted = BarnJob::brushable;
            case BREED -> { return breedTask(zone, worker, level, animals); }
            default -> {
                // The bucket is checked here when the task is assigned and again in milk() when it
                // completes.
                if (!hasEmptyBucket(zone)) return null;
                wanted = BarnJob::milkable;
            }
        }
        // Picks by squared distance from the bottom centre of the worker's stand block.
        Animal target = animals.stream()
            .filter(a -> free(level, a))
            .filter(wanted)
            .min(nearest).orElse(null);
        if (target == null) return null;
        claimed.add(target.getUUID());
        // The task lists only this animal's id, and complete() reads that first id back.
        return new Task(target.blockPosition(), AnimalJobs.standNear(zone, level, target),
            List.of(), List.of(target.getUUID()));
    }

    private static Map<EntityType<?>, Integer> population(List<Animal> animals) {
        Map<EntityType<?>, Integer> population = new HashMap<>();
        for (Animal a : animals) population.merge(a.getType(), 1, Integer::sum);
        return population;
    }

    private @Nullable Task breedTask(ZoneControllerBlockEntity zone, Worker worker,
                                     ServerLevel level, List<Animal> animals) {
        // Returns no task unless the inventory count for stacks that match the tool in item and
        // components is at least two, the food one pair eats.
        if (zone.inventory().count(s -> ItemStack.isSameItemSameComponents(s, worker.tool)) < 2) return null;
        // Count each species plus the babies expected from animals already in
        // love or claimed for breeding, so new pairs stay under the cap.
        Map<EntityType<?>, Integer> population = population(animals);
        Map<EntityType<?>, Integer> lovers = new HashMap<>();
        for (Animal a : animals) {
            // An animal counts as a lover if it is in love, or if an earlier breeding task claimed
            // it and it can still be bred with this food at age 0.
            if (!a.isInLove() && !(claimed.contains(a.getUUID()) && a.isFood(worker.tool)
                && a.canFallInLove() && a.getAge() == 0)) continue;
            lovers.merge(a.getType(), 1, Integer::sum);
        }
        // Each two lovers make one baby, rounded up: 1 lover adds 1, 3 add 2, and 4 add 2.
        lovers.forEach((type, n) -> population.merge(type, (n + 1) / 2, Integer::sum));
        int max = SAConfig.BARN_MAX_ANIMALS.getAsInt();
        Map<EntityType<?>, List<Animal>> ready = new HashMap<>();
        for (Animal a : animals) {
            if (protectedAnimal(a) || !free(level, a)) continue;
            if (!a.isFood(worker.tool) || !a.canFallInLove() || a.getAge() != 0) continue;
            // The +1 is the baby this pair would produce. With a cap of 10, 8 cows and 2 lovers
            // count as 9, and 9 + 1 = 10 still passes.
            if (population.get(a.getType()) + 1 > max) continue;
            ready.computeIfAbsent(a.getType(), t -> new ArrayList<>()).add(a);
        }
        // Takes the first type that has two ready animals; HashMap iteration order decides which
        // species that is.
        for (List<Animal> pair : ready.values()) {
            if (pair.size() < 2) continue;
            Animal a = pair.get(0), b = pair.get(1);
            // Both animals are claimed, so neither is picked by another task until complete or
            // release drops them.
            claimed.add(a.getUUID());
            claimed.add(b.getUUID());
            return new Task(a.blockPosition(), AnimalJobs.standNear(zone, level, a),
                List.of(), List.of(a.getUUID(), b.getUUID()));
        }
        return null;
    }

    @Override
    public int workTicks(ZoneControllerBlockEntity zone, Worker worker, Task task) {
        return switch (mode(worker.tool)) {
            case CULL -> AnimalJobs.workTicks(zone, worker, CULL_TICKS);
            case SHEAR -> {
                // Tool speed measured on wool, never below VANILLA_SHEARS_SPEED.
                float speed = worker.tool.getDestroySpeed(Blocks.WHITE_WOOL.defaultBlockState());
                yield AnimalJobs.workTicks(zone, worker,
                    100f / Math.max(VANILLA_SHEARS_SPEED, speed));
            }
            case BRUSH -> AnimalJobs.workTicks(zone, worker, BRUSH_TICKS);
            case MILK -> AnimalJobs.workTicks(zone, worker, MILK_TICKS);
            case BREED -> AnimalJobs.workTicks(zone, worker, BREED_TICKS);
        };
    }

    @Override
    public boolean isStillValid(ZoneControllerBlockEntity zone, Task task) {
        AABB box = AnimalJobs.box(zone);
        if (box == null || !(zone.getLevel() instanceof ServerLevel level)) return false;
        // The task stays valid only while every listed entity can still be found inside the
        // current box.
        for (UUID id : task.entities()) {
            if (AnimalJobs.find(level, id, box) == null) return false;
        }
        return true;
    }

    @Override
    public void complete(ZoneControllerBlockEntity zone, Worker worker, Task task) {
        // Claims are dropped first so that the early returns below cannot leave the animals
        // reserved.
        claimed.removeAll(task.entities());
        AABB box = AnimalJobs.box(zone);
        if (box == null || !(zone.getLevel() instanceof ServerLevel level)) return;
        Mode mode = mode(worker.tool);
        if (mode == Mode.BREED) {
            breed(zone, worker, task, level, box);
            return;
        }
        // Look the animal up again: it may have changed or left since the task began.
        if (!(AnimalJobs.find(level, task.entities().getFirst(), box) instanceof Animal a)) return;
        switch (mode) {
            case CULL -> cull(zone, worker, level, box, a);
            case SHEAR -> shear(zone, worker, level, a);
            case BRUSH -> brush(zone, worker, level, a);
            case MILK -> milk(zone, level, a);
            default -> {} // BREED handled above
        }
    }

    private void cull(ZoneControllerBlockEntity zone, Worker worker, ServerLevel level,
                      AABB box, Animal target) {
        // Protection and population are checked again at completion; with a cap of 10 and only 10
        // of the kind left, nothing is killed.
        if (protectedAnimal(target)) return;
        long sameKind = level.getEntitiesOfClass(Animal.class, box,
            e -> e.isAlive() && e.getType() == target.getType()).size();
        if (sameKind <= SAConfig.BARN_MAX_ANIMALS.getAsInt()) return;
        FakePlayer fake = zone.fakePlayer();
        fake.setItemInHand(InteractionHand.MAIN_HAND, worker.tool);
        try {
            // Posting the attack event lets other handlers veto the kill; a cancelled event
            // refuses the animal so later scans skip it.
            if (NeoForge.EVENT_BUS.post(new AttackEntityEvent(fake, target)).isCanceled()) {
                refused.add(level, target.getUUID());
                return;
            }
            // A one-element array carries the result out of the lambda, which cannot assign a
            // local variable; Float.MAX_VALUE damage is meant to kill in one hit.
            boolean[] hurt = new boolean[1];
            // Experience from the kill is captured for the zone.
            XpCapture.during(zone, () -> hurt[0] = target.hurtServer(
                level, level.damageSources().playerAttack(fake), Float.MAX_VALUE));
            // The weapon loses durability only when the hit landed.
            if (hurt[0]) worker.tool.hurtAndBreak(1, level, null, s -> {});
        } finally {
            // The hand is emptied in finally, so the fake player does not keep the tool even if
            // the hit throws.
            fake.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        }
    }

    private void shear(ZoneControllerBlockEntity zone, Worker worker, ServerLevel level, Animal a) {
        // Shearability is checked again at completion, since wool may have changed since the task
        // was assigned.
        if (!(a instanceof IShearable shearable) || !shearable(a, worker.tool, level)) return;
        if (!Claims.canInteract(zone, a)) {
            refused.add(level, a.getUUID());
            return;
        }
        // All drops go into the zone inventory's output rather than into the world.
        for (ItemStack drop : shearable.onSheared(null, worker.tool, level, a.blockPosition())) {
            zone.inventory().output(drop);
        }
        a.gameEvent(GameEvent.SHEAR);
        worker.tool.hurtAndBreak(1, level, null, s -> {});
    }

    private void milk(ZoneControllerBlockEntity zone, ServerLevel level, Animal a) {
        if (!milkable(a)) return;
        if (!Claims.canInteract(zone, a)) {
            refused.add(level, a.getUUID());
            return;
        }
        // The bucket may have been used since the task was assigned.
        if (zone.inventory().extract(s -> s.is(Items.BUCKET), 1).isEmpty()) return;
        // A screaming goat, a normal goat and a cow each get their own milking sound.
        SoundEvent sound = a instanceof Goat goat && goat.isScreamingGoat()
            ? SoundEvents.GOAT_SCREAMING_MILK
            : a instanceof Goat ? SoundEvents.GOAT_MILK : SoundEvents.COW_MILK;
        level.playSound(null, a.blockPosition(), sound, SoundSource.NEUTRAL, 1.0F, 1.0F);
        // One empty bucket was taken above, so each milking swaps it for one milk bucket.
        zone.inventory().output(new ItemStack(Items.MILK_BUCKET));
    }

    private void brush(ZoneControllerBlockEntity zone, Worker worker, ServerLevel level, Animal a) {
        if (!(a instanceof Armadillo armadillo) || !brushable(a)) return;
        if (!Claims.canInteract(zone, a)) {
            refused.add(level, a.getUUID());
            return;
        }
        FakePlayer fake = zone.fakePlayer();
        fake.setItemInHand(InteractionHand.MAIN_HAND, worker.tool);
        try {
            // The brush wears only when a scute actually came off.
            if (armadillo.brushOffScute(fake, worker.tool)) {
                worker.tool.hurtAndBreak(BRUSH_WEAR, level, null, s -> {});
            }
        } finally {
            fake.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        }
    }

    private void breed(ZoneControllerBlockEntity zone, Worker worker, Task task,
                       ServerLevel level, AABB box) {
        // Re-validate the pair now: the world may have changed since the task began.
        List<Animal> pair = new ArrayList<>();
        for (UUID id : task.entities()) {
            // The re-check covers presence in the box, readiness, age and protection, but not
            // whether the animal still eats the food.
            if (AnimalJobs.find(level, id, box) instanceof Animal a && a.canFallInLove()
                && a.getAge() == 0 && !protectedAnimal(a)) {
                pair.add(a);
            }
        }
        // If either animal is gone or no longer eligible, nothing happens and no food is used.
        if (pair.size() < 2) return;
        // If either animal may not be interacted with, the whole pair is skipped.
        boolean allowed = true;
        // The loop does not stop early, so every animal that is turned away gets refused, not just
        // the first.
        for (Animal a : pair) {
            if (!Claims.canInteract(zone, a)) {
                refused.add(level, a.getUUID());
                allowed = false;
            }
        }
        // Food is taken only after both animals pass the claim check; if takeFood fails, neither
        // animal is touched.
        if (!allowed || !takeFood(zone, worker.tool)) return;
        // No player is credited with the breeding.
        for (Animal a : pair) a.setInLove(null);
    }

    /** Takes two matching foods, returning a partial take to the inventory. */
    private static boolean takeFood(ZoneControllerBlockEntity zone, ItemStack like) {
        Predicate<ItemStack> same = s -> ItemStack.isSameItemSameComponents(s, like);
        // The extract can return fewer than two items, for example when they are spread over
        // separate stacks.
        ItemStack food = zone.inventory().extract(same, 2);
        if (food.getCount() < 2) {
            ItemStack more = zone.inventory().extract(same, 2 - food.getCount());
            // The two takes are merged into one stack; for example, 1 from the first and 1 from
            // the second make 2.
            if (!more.isEmpty()) food = more.copyWithCount(food.getCount() + more.getCount());
        }
        if (food.getCount() >= 2) return true;
        // A partial take of 0 or 1 items goes back to the inventory, so no food is lost.
        zone.inventory().output(food); // not enough: give the partial take back
        return false;
    }

    @Override
    public void tick(ZoneControllerBlockEntity zone) {
        // Item collection runs on every job tick, whether or not a task is in progress.
        AnimalJobs.collectItems(zone);
    }

    @Override
    public void describeTo(ZoneControllerBlockEntity zone, Consumer<Component> lines) {
        // The fence hint only considers Animal entities.
        AnimalJobs.fenceHint(zone, e -> e instanceof Animal, lines);
        // Warn when a milker has no empty buckets to fill.
        boolean milker = zone.workers().stream().anyMatch(w ->
            !w.tool.isEmpty() && mode(w.tool) == Mode.MILK);
        // The warning appears only when some worker holds a bucket and the inventory has no empty
        // bucket left.
        if (milker && !hasEmptyBucket(zone)) {
            lines.accept(Component.translatable("message.simple_automation.zone.barn_no_buckets")
                .withStyle(ChatFormatting.YELLOW));
        }
    }

    /**
     * Claims for a task that ends without complete() are dropped here, so its animals become free
     * again.
     */
    @Override public void release(Task task) { claimed.removeAll(task.entities()); }

    // Claims and refusals are not persisted; loading clears both.
    @Override public void save(ValueOutput out) { }
    @Override public void load(ValueInput in) { claimed.clear(); refused.clear(); }
}
