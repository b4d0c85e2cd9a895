package com.zenvilor.job;

import com.zenvilor.SAConfig;
import com.zenvilor.zone.Worker;
import com.zenvilor.zone.ZoneControllerBlockEntity;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LevelEvent;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.neoforged.neoforge.common.ItemAbilities;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.common.Tags;
import net.neoforged.neoforge.common.util.FakePlayer;
import net.neoforged.neoforge.event.level.BlockEvent;

import org.jspecify.annotations.Nullable;

/**
 * Tool mechanics shared by all jobs: what a worker's tool can do, how long work takes, and how blocks relate
 * to the zone pool.
 */
public final class GolemTools {
    public static boolean isPickaxe(ItemStack tool) {
        // The stone check also catches pickaxes that lack the tag.
        return !tool.isEmpty() && (tool.is(ItemTags.PICKAXES) || tool.isCorrectToolForDrops(Blocks.STONE.defaultBlockState()));
    }

    public static boolean isShovel(ItemStack tool) {
        return !tool.isEmpty() && (tool.is(ItemTags.SHOVELS) || tool.canPerformAction(ItemAbilities.SHOVEL_FLATTEN));
    }

    public static boolean isAxe(ItemStack tool) {
        return !tool.isEmpty() && (tool.is(ItemTags.AXES) || tool.canPerformAction(ItemAbilities.AXE_STRIP));
    }

    /** Anything that shears: by tag, by item, or by the shearing ability. */
    public static boolean isShears(ItemStack tool) {
        return tool.is(Tags.Items.TOOLS_SHEAR) || tool.is(Items.SHEARS)
                || tool.canPerformAction(ItemAbilities.SHEARS_HARVEST);
    }

    /** Anything that tills soil. */
    public static boolean isHoe(ItemStack tool) {
        return !tool.isEmpty() && (tool.is(ItemTags.HOES) || tool.canPerformAction(ItemAbilities.HOE_TILL));
    }

    /** Swords, melee weapons and spears by tag, or anything that can sweep like a sword. */
    public static boolean isWeapon(ItemStack tool) {
        return !tool.isEmpty() && (tool.is(ItemTags.SWORDS) || tool.is(Tags.Items.MELEE_WEAPON_TOOLS)
                || tool.is(Tags.Items.TOOLS_SPEAR) || tool.canPerformAction(ItemAbilities.SWORD_SWEEP));
    }

    /** Effective mining speed against a block, including Efficiency scaling. */
    public static float speed(ServerLevel level, ItemStack tool, BlockState state) {
        // An empty hand digs at speed 1. Efficiency applies only to tools that are already faster
        // than that.
        float speed = tool.isEmpty() ? 1f : tool.getDestroySpeed(state);
        if (speed > 1f) {
            int eff = EnchantmentHelper.getItemEnchantmentLevel(
                    level.registryAccess().lookupOrThrow(Registries.ENCHANTMENT).getOrThrow(Enchantments.EFFICIENCY), tool);
            // For example, Efficiency III adds 3 × 3 + 1 = 10.
            if (eff > 0) speed += eff * eff + 1;
        }
        return speed;
    }

    public static boolean canHarvest(ItemStack tool, BlockState state) {
        return !state.requiresCorrectToolForDrops() || tool.isCorrectToolForDrops(state);
    }

    /**
     * Work ticks for breaking a block: hardness over tool speed, scaled by the configured work speed multiplier
     * and divided by the worker's speed factor, never below the configured minimum.
     */
    public static int ticksFor(ServerLevel level, Worker worker, BlockPos pos, BlockState state) {
        int min = SAConfig.MIN_TICKS_PER_BLOCK.getAsInt();
        float hardness = state.getDestroySpeed(level, pos);
        if (hardness <= 0f) return min; // breaks instantly
        // The factor is clamped to 0.05 so a zero factor cannot divide by zero. A worker is never
        // more than 20 times slower.
        double speed = Math.max(worker.speedFactor(), 0.05);
        // For example, hardness 1.5 at speed 4 gives ceil(11.25) = 12. With multiplier 1 and
        // factor 2 that becomes 6, then the minimum is applied.
        double ticks = Math.ceil(hardness * 30.0 / speed(level, worker.tool, state));
        ticks *= SAConfig.WORK_TIME_MULTIPLIER.getAsDouble();
        ticks /= speed;
        return Math.max(min, (int) Math.ceil(ticks));
    }

    /**
     * Breaks a block for a worker and stores the drops in the zone pool; {@code effects} toggles the break
     * particles and sound. Returns false if the break was cancelled or the block is already gone.
     */
    public static boolean breakBlock(ZoneControllerBlockEntity zone, Worker worker, BlockPos pos, boolean effects) {
        List<ItemStack> drops = harvest(zone, worker, pos, effects);
        if (drops == null) return false;
        for (ItemStack drop : drops) zone.inventory().output(drop);
        return true;
    }

    /**
     * Like breakBlock, but returns the drops instead of storing them. Null if the break was cancelled or the
     * block is already gone.
     */
    public static @Nullable List<ItemStack> harvest(ZoneControllerBlockEntity zone, Worker worker, BlockPos pos, boolean effects) {
        return harvest(zone, worker, pos, effects, true);
    }

    /**
     * {@code wear} controls whether the tool takes durability damage for this block.
     */
    public static @Nullable List<ItemStack> harvest(ZoneControllerBlockEntity zone, Worker worker, BlockPos pos, boolean effects, boolean wear) {
        ServerLevel level = (ServerLevel) zone.getLevel();
        if (level == null) return null;
        BlockState state = level.getBlockState(pos);
        if (state.isAir()) return null;

        FakePlayer fake = zone.fakePlayer();
        // The fake player holds the tool so the break event, drops and experience all see it. The
        // finally block always takes it back.
        fake.setItemInHand(InteractionHand.MAIN_HAND, worker.tool);
        try {
            // Grief protection and plugin hooks through the standard event.
            BlockEvent.BreakEvent event = new BlockEvent.BreakEvent(level, pos, state, fake);
            if (NeoForge.EVENT_BUS.post(event).isCanceled()) return null;

            // The block entity, drops, experience and hardness must be read before the block is
            // set to air.
            BlockEntity be = state.hasBlockEntity() ? level.getBlockEntity(pos) : null;
            List<ItemStack> drops = Block.getDrops(state, level, pos, be, fake, worker.tool);
            int xp = blockXp(level, pos, state, be, fake, worker.tool);
            float hardness = state.getDestroySpeed(level, pos);
            if (effects) level.levelEvent(LevelEvent.PARTICLES_DESTROY_BLOCK, pos, Block.getId(state)); // break particles + sound
            // UPDATE_ALL notifies neighbours and sends the change to clients.
            level.setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
            // Experience goes to the zone's store.
            if (xp > 0) zone.xp().add(xp);

            // Instant-break blocks (tall grass, flowers...) don't wear the tool, matching vanilla.
            if (wear && !worker.tool.isEmpty() && worker.tool.isDamageableItem() && hardness != 0f)
                worker.tool.hurtAndBreak(1, level, null, item -> { });
            // The drops are copied into a new list that the caller may modify.
            return new ArrayList<>(drops);
        } finally {
            fake.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        }
    }

    /**
     * The experience a broken block yields for the given tool: none if the tool cannot harvest it, otherwise
     * the block's own amount run through the tool's enchantments.
     */
    public static int blockXp(ServerLevel level, BlockPos pos, BlockState state, @Nullable BlockEntity be,
                              FakePlayer fake, ItemStack tool) {
        if (!canHarvest(tool, state)) return 0; // nothing dropped, so nothing to drop orbs
        int xp = state.getExpDrop(level, pos, be, fake, tool);
        // The tool's enchantments adjust the base amount. Zero stays zero.
        return xp > 0 ? EnchantmentHelper.processBlockExperience(level, tool, xp) : 0;
    }

    /** Collects dropped item entities inside a box into the zone pool. */
    public static void collectItems(ZoneControllerBlockEntity zone, AABB box) {
        if (!(zone.getLevel() instanceof ServerLevel level)) return;
        for (var e : level.getEntitiesOfClass(ItemEntity.class, box, ie -> ie.isAlive() && !ie.getItem().isEmpty())) {
            // The stack is copied before the entity is discarded.
            zone.inventory().output(e.getItem().copy());
            e.discard();
        }
    }

    /** Absorbs experience orbs inside a box into the zone's store. */
    public static void collectXp(ZoneControllerBlockEntity zone, AABB box) {
        if (!(zone.getLevel() instanceof ServerLevel level)) return;
        for (var orb : level.getEntitiesOfClass(ExperienceOrb.class, box, ExperienceOrb::isAlive)) {
            // An orb can stand for several merged orbs. For example, value 3 with count 4 adds 12,
            // and a count of 0 counts as 1.
            zone.xp().add((double) orb.getValue() * Math.max(1, orb.count));
            orb.discard();
        }
    }

    /**
     * This is a static helper and is never instantiated.
     */
    private GolemTools() { }
}
