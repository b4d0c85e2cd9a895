package com.zenvilor.test;

import com.mojang.authlib.GameProfile;
import com.zenvilor.registry.ModBlocks;
import com.zenvilor.zone.Worker;
import com.zenvilor.zone.ZoneControllerBlockEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.gametest.framework.GameTestInfo;
import net.minecraft.gametest.framework.GameTestListener;
import net.minecraft.gametest.framework.GameTestRunner;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;
import net.minecraft.tags.TagLoader;
import net.minecraft.world.entity.animal.golem.CopperGolem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.util.FakePlayer;
import net.neoforged.neoforge.common.util.FakePlayerFactory;

/**
 * Gemeinsamer Baukasten fuer die GameTests: Steinboden, eine Zone mit Regler und Truhe und
 * Helfer zum Zaehlen und Pruefen.
 */
final class TestKit {
    /** Boden bei Relativ-y 1. */
    static final BlockPos CONTROLLER = new BlockPos(6, 2, 3);
    /**
     * One block east of the controller; both lie outside the marker square, whose x runs only up
     * to 5.
     */
    static final BlockPos CHEST = new BlockPos(7, 2, 3);

    /** Testfeld + Regler, gibt den Controller zurueck. */
    static ZoneControllerBlockEntity floorAndZone(GameTestHelper h, Block controller) {
        // 9 by 9 stone floor at relative y 1, covering x and z 0 to 8.
        for (int x = 0; x <= 8; x++) {
            for (int z = 0; z <= 8; z++) {
                h.setBlock(x, 1, z, Blocks.STONE);
            }
        }
        h.setBlock(1, 2, 1, ModBlocks.BORDER_MARKER.get());
        h.setBlock(5, 2, 5, ModBlocks.BORDER_MARKER.get());
        h.setBlock(CONTROLLER, controller);
        h.setBlock(CHEST, Blocks.CHEST);
        // Fails the test if the controller block does not produce a ZoneControllerBlockEntity.
        return zone(h, CONTROLLER);
    }

    static ZoneControllerBlockEntity zone(GameTestHelper h, BlockPos pos) {
        return h.getBlockEntity(pos, ZoneControllerBlockEntity.class);
    }

    static ChestBlockEntity chest(GameTestHelper h, BlockPos pos) {
        return h.getBlockEntity(pos, ChestBlockEntity.class);
    }

    /** Wie viel von einem Item die Truhe enthaelt. */
    static int count(GameTestHelper h, BlockPos chestPos, Item item) {
        ChestBlockEntity chest = chest(h, chestPos);
        int n = 0;
        // Sums every slot, so stacks split across slots add up; returns 0 when the item is absent.
        for (int i = 0; i < chest.getContainerSize(); i++) {
            ItemStack s = chest.getItem(i);
            if (s.is(item)) {
                n += s.getCount();
            }
        }
        return n;
    }

    static int countBlocks(GameTestHelper h, Block block, BlockPos from, BlockPos to) {
        int n = 0;
        // Both corners are inclusive.
        for (BlockPos p : BlockPos.betweenClosed(from, to)) {
            if (h.getBlockState(p).is(block)) {
                n++;
            }
        }
        return n;
    }

    /** Der erste Worker, auf den das Praedikat passt; sonst schlaegt der Test fehl. */
    static Worker worker(GameTestHelper h, ZoneControllerBlockEntity be, Predicate<Worker> which,
                         String what) {
        for (Worker w : be.workers()) {
            if (which.test(w)) {
                return w;
            }
        }
        // An assertion exception, so inside succeedWhen this is retried rather than crashing.
        throw h.assertionException("no worker " + what + " among " + be.workers().size());
    }

    /** Entfernt den Geburtszeitstempel aus den persistenten Daten des Golems. */
    static void forgetBirth(CopperGolem golem) {
        golem.getPersistentData().remove("simple_automation.birth");
    }

    /** Ein FakePlayer mit zufaelliger UUID, an eine Struktur-Stelle gesetzt. */
    static FakePlayer player(GameTestHelper h, BlockPos at) {
        // A fresh UUID per call keeps FakePlayerFactory from returning a cached player created
        // with an earlier profile.
        var player = FakePlayerFactory.get(h.getLevel(),
                new GameProfile(UUID.randomUUID(), "sa-test"));
        // The structure-relative block position becomes a world position, standing on the block's
        // bottom centre.
        var v = h.absoluteVec(Vec3.atBottomCenterOf(at));
        player.snapTo(v.x, v.y, v.z, 0.0F, 0.0F);
        return player;
    }

    /** Ein Item mit der gegebenen Verzauberung auf der gegebenen Stufe. */
    static ItemStack enchanted(GameTestHelper h, Item item,
                               ResourceKey<Enchantment> enchantment,
                               int level) {
        var stack = new ItemStack(item);
        // Throws if the enchantment key is not in the registry.
        stack.enchant(h.getLevel().registryAccess().lookupOrThrow(Registries.ENCHANTMENT)
                .getOrThrow(enchantment), level);
        return stack;
    }

    /** Die Jobbeschreibung eines Reglers als Zeilen. */
    static List<Component> describe(ZoneControllerBlockEntity be) {
        List<Component> lines = new ArrayList<>();
        be.job().describeTo(be, lines::add);
        return lines;
    }

    /** Hat der Job einen Text mit diesem Uebersetzungsschluessel zu bieten? */
    static boolean hasLine(List<Component> lines, String key) {
        // Only the top-level contents of each line are checked; keys in siblings or arguments are
        // not found.
        return lines.stream().anyMatch(c -> c.getContents() instanceof TranslatableContents t
                && t.getKey().equals(key));
    }

    /** Fuehrt cleanup aus, sobald der Test besteht oder scheitert. */
    static void onFinish(GameTestHelper h, Runnable cleanup) {
        // Cleanup runs on pass and on fail, but not when the test is queued for a rerun.
        h.testInfo.addListener(new GameTestListener() {
            @Override public void testStructureLoaded(GameTestInfo info) {}
            @Override public void testPassed(GameTestInfo info, GameTestRunner runner) { cleanup.run(); }
            @Override public void testFailed(GameTestInfo info, GameTestRunner runner) { cleanup.run(); }
            @Override public void testAddedForRerun(GameTestInfo oldTest, GameTestInfo newTest, GameTestRunner runner) {}
        });
    }

    /**
     * Setzt einen Tag fuer die Dauer des Tests und stellt danach den alten Inhalt wieder her.
     * Der Rueckgabewert ist der alte Inhalt.
     */
    static <T> List<Holder<T>> setTag(GameTestHelper h, Registry<T> registry, TagKey<T> tag, List<Holder<T>> contents) {
        var old = setTag(registry, tag, contents);
        // Restores the previous contents when the test ends, whatever its result.
        onFinish(h, () -> setTag(registry, tag, old));
        return old;
    }

    /** Setzt einen Tag ohne Aufraeumen: fuer den Aufraeumcode selbst. */
    static <T> List<Holder<T>> setTag(Registry<T> registry, TagKey<T> tag, List<Holder<T>> contents) {
        Map<TagKey<T>, List<Holder<T>>> all = new HashMap<>();
        // The reload replaces the whole tag set, so every existing tag is copied in; otherwise all
        // other tags would be lost.
        registry.getTags().forEach(named -> all.put(named.key(), named.stream().toList()));
        // An unknown tag yields an empty list, so restoring it later leaves an empty tag behind.
        var old = all.getOrDefault(tag, List.of());
        // Copied so later changes to the caller's list do not reach the registry.
        all.put(tag, List.copyOf(contents));
        registry.prepareTagReload(new TagLoader.LoadResult<>(registry.key(), all)).apply();
        return old;
    }

    private TestKit() {}
}
