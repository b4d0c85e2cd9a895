/*
 * Game tests for the guard zone: each test lays a floor and a guard controller through TestKit,
 * spawns still zombies and a copper golem holding an iron sword, then checks what the golem did.
 * killsZombies polls its checks with succeedWhen and, on every tick, fails if any experience orb
 * exists. skipsExcluded runs a sequence that waits for the free zombie to die, idles, then checks
 * the excluded mobs. The zombie, golem and untouched helpers are shared by both tests.
 */
package com.zenvilor.test;

import com.zenvilor.registry.ModBlocks;
import com.zenvilor.registry.ModItems;
import com.zenvilor.zone.Worker;
import com.zenvilor.zone.XpBank;
import com.zenvilor.zone.ZoneControllerBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.animal.cow.Cow;
import net.minecraft.world.entity.animal.golem.CopperGolem;
import net.minecraft.world.entity.decoration.LeashFenceKnotEntity;
import net.minecraft.world.entity.monster.warden.Warden;
import net.minecraft.world.entity.monster.zombie.Zombie;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;

public final class GuardTests {

    private GuardTests() {
    }

    /** One golem with a sword kills the unnamed zombies, sparing the cow and the named zombie, and stores loot and xp. */
    public static void killsZombies(GameTestHelper h) {
        // The returned block entity is kept so its recruited workers, xp bank and description can
        // be read in the success check.
        ZoneControllerBlockEntity be = TestKit.floorAndZone(h, ModBlocks.GUARD_CONTROLLER.get());
        for (BlockPos at : new BlockPos[]{new BlockPos(2, 2, 4), new BlockPos(4, 2, 4), new BlockPos(4, 2, 2)}) {
            zombie(h, at);
        }
        // Three unnamed zombies are spawned, so success means exactly one zombie remains and it is
        // this named one.
        Zombie named = zombie(h, new BlockPos(2, 2, 2));
        named.setCustomName(Component.literal("Bob"));
        Cow cow = h.spawn(EntityType.COW, new BlockPos(3, 2, 4));
        // With no AI the cow stays where it was spawned, close to the golem, so sparing it is a
        // real choice.
        cow.setNoAi(true);
        golem(h, new BlockPos(3, 2, 3));

        // Any orb on any tick fails the test, so the kills' xp must end up in the bank or as
        // crystals rather than in the world.
        h.onEachTick(() -> h.assertTrue(
                h.getEntities(EntityType.EXPERIENCE_ORB).isEmpty(), "the guard post spawned orbs"));
        h.succeedWhen(() -> {
            h.assertTrue(be.workers().size() == 1, "golem not recruited");
            int zombies = h.getEntities(EntityType.ZOMBIE).size();
            h.assertTrue(zombies == 1 && named.isAlive(), "expected only the named zombie left, got "
                    + zombies + " zombie(s)");
            // Each of the three unnamed zombies has a guaranteed ingot drop, so three kills give
            // at least three ingots.
            int ingots = TestKit.count(h, TestKit.CHEST, Items.IRON_INGOT);
            h.assertTrue(ingots >= 3, "expected at least 3 iron ingots in the chest, got " + ingots);
            int crystals = TestKit.count(h, TestKit.CHEST, ModItems.XP_CRYSTAL.get());
            // Banked xp and crystals are added together, each crystal worth XP_PER_CRYSTAL, so the
            // test passes however the xp is split.
            double xp = be.xp().stored() + XpBank.XP_PER_CRYSTAL * crystals;
            h.assertTrue(crystals >= 1 && xp >= 15, "expected at least 15 xp with a crystal, got "
                    + xp + " (" + crystals + " crystals)");
            Worker w = be.workers().getFirst();
            int wear = w.tool.getDamageValue();
            h.assertTrue(wear >= 12 && wear <= 16, "expected about 12 points of wear, got " + wear);
            untouched(h, cow, "the cow");
            untouched(h, named, "the named zombie");
            // The controller's description must include a line with this key.
            h.assertTrue(TestKit.hasLine(TestKit.describe(be),
                    "message.simple_automation.guard.targets"), "no target count line");
        });
    }

    /** The guard leaves wardens and leashed mobs alone, and accepts an axe but not a stick as its tool. */
    public static void skipsExcluded(GameTestHelper h) {
        ZoneControllerBlockEntity be = TestKit.floorAndZone(h, ModBlocks.GUARD_CONTROLLER.get());
        Warden warden = h.spawn(EntityType.WARDEN, new BlockPos(2, 2, 4));
        warden.setNoAi(true);
        // The fence gives the leash knot below a block to attach to, beside the zombie at (4, 2,
        // 3).
        h.setBlock(4, 2, 2, Blocks.OAK_FENCE);
        Zombie leashed = zombie(h, new BlockPos(4, 2, 3));
        // getOrCreateKnot works in world coordinates, so the test-relative fence position is
        // converted first.
        leashed.setLeashedTo(LeashFenceKnotEntity.getOrCreateKnot(h.getLevel(),
                h.absolutePos(new BlockPos(4, 2, 2))), true);
        Zombie free = zombie(h, new BlockPos(4, 2, 4));
        golem(h, new BlockPos(3, 2, 3));

        h.startSequence()
                .thenWaitUntil(() -> h.assertTrue(!free.isAlive(), "the free zombie is still alive"))
                .thenIdle(60)
                .thenExecute(() -> {
                    untouched(h, warden, "the warden");
                    untouched(h, leashed, "the leashed zombie");
                    h.assertTrue(leashed.isLeashed(), "the zombie lost its leash");
                    // The job's tool check is called directly with fresh stacks, apart from the
                    // golem's own sword.
                    h.assertTrue(be.job().acceptsTool(be, new ItemStack(Items.IRON_AXE)), "an axe is refused");
                    h.assertFalse(be.job().acceptsTool(be, new ItemStack(Items.STICK)), "a stick is accepted");
                })
                .thenSucceed();
    }

    /** A still zombie with a carved pumpkin that never drops, holding an iron ingot that always drops. */
    private static Zombie zombie(GameTestHelper h, BlockPos at) {
        Zombie z = h.spawn(EntityType.ZOMBIE, at);
        z.setNoAi(true);
        z.setItemSlot(EquipmentSlot.HEAD, new ItemStack(Blocks.CARVED_PUMPKIN));
        // The pumpkin never drops and the ingot always does, so the ingots counted in the chest
        // follow the kills.
        z.setDropChance(EquipmentSlot.HEAD, 0F);
        z.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(Items.IRON_INGOT));
        z.setGuaranteedDrop(EquipmentSlot.MAINHAND);
        return z;
    }

    /** A copper golem holding an iron sword. */
    private static void golem(GameTestHelper h, BlockPos at) {
        CopperGolem golem = h.spawn(EntityType.COPPER_GOLEM, at);
        golem.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.IRON_SWORD));
    }

    private static void untouched(GameTestHelper h, LivingEntity e, String what) {
        // A mob counts as untouched only while it is alive and at full health, so a single hit
        // that does not kill it still fails the test.
        h.assertTrue(e.isAlive() && e.getHealth() >= e.getMaxHealth(),
                what + " was hit (" + e.getHealth() + "/" + e.getMaxHealth() + ")");
    }
}
