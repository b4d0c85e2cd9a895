package com.zenvilor.test;

import com.zenvilor.registry.ModBlocks;
import com.zenvilor.registry.ModItems;
import com.zenvilor.zone.XpBank;

import net.minecraft.core.BlockPos;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.util.ProblemReporter;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.storage.TagValueInput;

/**
 * XP aus der Arbeit landet in der Bank des Reglers und als Kristalle in der Truhe, nie als Orbs.
 */
public final class XpTests {

    /** Die Bank macht ganze Kristalle, der Rest bleibt gespeichert, und es entstehen keine Orbs. */
    public static void bankMakesCrystals(GameTestHelper h) {
        var be = TestKit.floorAndZone(h, ModBlocks.FORGE_CONTROLLER.get());
        // Each crystal counts as 10 XP (see forgeXpToBank), so 25.5 gives 2 crystals and leaves
        // 5.5 in the bank.
        be.xp().add(25.5);

        h.succeedWhen(() -> {
            int crystals = TestKit.count(h, TestKit.CHEST, ModItems.XP_CRYSTAL.get());
            h.assertTrue(crystals == 2, "expected 2 crystals, got " + crystals);

            // Der Rest von 5,5 XP ueberlebt Speichern und Laden.
            var registries = h.getLevel().registryAccess();
            CompoundTag tag = be.saveCustomOnly(registries);
            // Takes more than is stored, so the bank is empty before loading.
            be.xp().take(100); // leeren, damit erst das Laden den Rest zurueckbringt
            be.loadCustomOnly(TagValueInput.create(ProblemReporter.DISCARDING, registries, tag));
            // Compared with a tolerance because the value is a double.
            h.assertTrue(Math.abs(be.xp().stored() - 5.5) < 1e-6,
                    "expected 5.5 xp left, got " + be.xp().stored());
            h.assertTrue(h.getEntities(EntityType.EXPERIENCE_ORB).isEmpty(), "orbs were spawned");
        });
    }

    /** Schmelz-XP der Schmiede geht in die Bank statt als Orbs in die Welt. */
    public static void forgeXpToBank(GameTestHelper h) {
        var be = TestKit.floorAndZone(h, ModBlocks.FORGE_CONTROLLER.get());
        h.setBlock(3, 2, 3, Blocks.FURNACE);
        ChestBlockEntity chest = TestKit.chest(h, TestKit.CHEST);
        chest.setItem(0, new ItemStack(Items.RAW_IRON, 5));
        chest.setItem(1, new ItemStack(Items.COAL, 1));
        // No tool in hand for the forge golem, and its AI stays on.
        h.spawn(EntityType.COPPER_GOLEM, new BlockPos(2, 2, 2));

        // Checked on every tick of the test, so a single orb at any moment fails it.
        h.onEachTick(() -> h.assertTrue(h.getEntities(EntityType.EXPERIENCE_ORB).isEmpty(),
                "the forge spawned orbs"));
        h.succeedWhen(() -> {
            // 5 Barren ergeben zusammen 3,5 XP, in der Bank oder als Kristalle.
            int ingots = TestKit.count(h, TestKit.CHEST, Items.IRON_INGOT);
            h.assertTrue(ingots == 5, "expected 5 iron ingots, got " + ingots);
            // Vanilla raw iron gives 0.7 XP per smelt: 5 × 0.7 = 3.5, less than one crystal, so
            // this is normally the bank alone.
            double xp = be.xp().stored() + XpBank.XP_PER_CRYSTAL
                    * TestKit.count(h, TestKit.CHEST, ModItems.XP_CRYSTAL.get());
            h.assertTrue(Math.abs(xp - 3.5) < 1e-3, "expected 3.5 xp, got " + xp);
        });
    }

    /** Erz-XP aus dem Steinbruch geht in die Bank statt als Orbs in die Welt. */
    public static void quarryXpToBank(GameTestHelper h) {
        for (int x = 1; x <= 6; x++) for (int z = 1; z <= 6; z++) {
            for (int y = 1; y <= 4; y++) {
                // Layers y 1 to 3 are stone; y 4 is a checkerboard of lapis ore where x + z is
                // even and coal ore otherwise.
                h.setBlock(x, y, z, y == 4 ? (((x + z) % 2 == 0) ? Blocks.LAPIS_ORE : Blocks.COAL_ORE) : Blocks.STONE);
            }
        }
        h.setBlock(1, 5, 1, ModBlocks.BORDER_MARKER.get());
        h.setBlock(4, 5, 4, ModBlocks.BORDER_MARKER.get());
        // Controller and chest sit on the ore layer at y 5, outside the marker square from (1,1)
        // to (4,4).
        h.setBlock(6, 5, 2, ModBlocks.QUARRY_CONTROLLER.get());
        h.setBlock(7, 5, 2, Blocks.CHEST);
        var be = TestKit.zone(h, new BlockPos(6, 5, 2));
        var golem = h.spawn(EntityType.COPPER_GOLEM, new BlockPos(2, 5, 2));
        golem.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.DIAMOND_PICKAXE));

        h.onEachTick(() -> h.assertTrue(h.getEntities(EntityType.EXPERIENCE_ORB).isEmpty(),
                "the quarry spawned orbs"));
        h.succeedWhen(() -> {
            // Die Erzschicht muss abgebaut und ihre XP angekommen sein.
            BlockPos chest = new BlockPos(7, 5, 2);
            h.assertTrue(TestKit.count(h, chest, Items.LAPIS_LAZULI) >= 8, "the lapis layer is not dug yet");
            double xp = be.xp().stored() + XpBank.XP_PER_CRYSTAL
                    * TestKit.count(h, chest, ModItems.XP_CRYSTAL.get());
            // From x and z 1 to 4 the checkerboard holds 8 lapis ore; at the vanilla minimum of 2
            // XP each, that makes 8 × 2 = 16.
            h.assertTrue(xp >= 16.0, "expected at least 16 xp, got " + xp);
        });
    }

    private XpTests() {}
}
