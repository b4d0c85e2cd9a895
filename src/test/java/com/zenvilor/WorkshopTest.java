/*
 * Exercises recipe cards and workshop stations. One test runs named game tests through Scene, and
 * the others build a small world directly. The card test checks three things: a blank card fails
 * when used in the air, it binds to a crafting table when used on one, and it opens a
 * RecipeCardMenu whose extra data the nested Player records for reading back. The brewing test
 * lays out two brewing stands, a workshop controller, a stocked chest and a copper golem holding a
 * card. It then ticks the level and reads the chest. Each direct test closes its Scene through
 * try-with-resources.
 */
package com.zenvilor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.mojang.authlib.GameProfile;
import com.zenvilor.registry.ModBlocks;
import com.zenvilor.registry.ModDataComponents;
import com.zenvilor.registry.ModItems;
import com.zenvilor.registry.ModMenus;
import com.zenvilor.workshop.RecipeCard;
import com.zenvilor.workshop.RecipeCardMenu;
import com.zenvilor.workshop.Stations;

import java.util.List;
import java.util.OptionalInt;
import java.util.UUID;
import java.util.function.Consumer;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.server.level.ClientInformation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.alchemy.PotionContents;
import net.minecraft.world.item.alchemy.Potions;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BrewingStandBlockEntity;
import net.minecraft.world.level.block.entity.ChestBlockEntity;

import org.junit.jupiter.api.Test;

/** Workshop zone and recipe cards. */
class WorkshopTest {

    @Test
    void workshopGameTestsPass() {
        // Each name selects a game test registered by the mod, and the call fails this JUnit test
        // if any selected game test fails.
        Scene.assertGameTestsPass("workshop_card_menus", "workshop_card_configured_on_station",
                "workshop_crafts_sticks", "workshop_crafting_leftovers", "workshop_smiths_netherite_sword",
                "workshop_stonecuts_slabs", "workshop_brews_awkward", "workshop_brewing_chain",
                "workshop_missing_station_and_material");
    }

    @Test
    void blankCardBindsOnCraftingTableAndOpensItsMenuButIsRefusedInAir() {
        try (Scene scene = new Scene()) {
            BlockPos table = new BlockPos(2, 1, 2);
            scene.level.setBlock(table, Blocks.CRAFTING_TABLE.defaultBlockState(), 3);
            Player player = new Player(scene);
            player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ModItems.RECIPE_CARD.get()));
            // Used in the air, the card fails.
            assertEquals(InteractionResult.FAIL, player.getMainHandItem().use(scene.level, player, InteractionHand.MAIN_HAND));
            // The player's open menu must still be the inventory menu, which proves that the
            // failed use opened nothing.
            assertSame(player.inventoryMenu, player.containerMenu);

            // On the table from the off hand, as the game's right-click on a block runs it first.
            ItemStack card = new ItemStack(ModItems.RECIPE_CARD.get());
            player.setItemInHand(InteractionHand.OFF_HAND, card);
            // The hit is on the table's top face, and the call goes straight to the card rather
            // than through the block's own use.
            card.onItemUseFirst(new UseOnContext(player, InteractionHand.OFF_HAND, Scene.hit(table, Direction.UP)));
            // Binding writes the RECIPE_CARD component onto this very stack, so the test reads it
            // back from card and not from a fresh lookup of the hand.
            assertSame(Stations.CRAFTING, card.get(ModDataComponents.RECIPE_CARD.get()).station());
            // The menu must be open right after the bind, with no further call, and it must carry
            // the station the card was bound to.
            RecipeCardMenu menu = assertInstanceOf(RecipeCardMenu.class, player.containerMenu);
            assertSame(ModMenus.RECIPE_CARD.get(), menu.getType());
            assertSame(Stations.CRAFTING, menu.station());
            // The buffer is read in the order it was written: the hand enum first, then the
            // station id string. Reading in another order would misparse the bytes.
            assertEquals(InteractionHand.OFF_HAND, player.menuData.readEnum(InteractionHand.class));
            assertEquals(Stations.CRAFTING.id(), player.menuData.readUtf());
        }
    }

    /**
     * The nearer stand is out of fuel and the chest holds one blaze powder, the strength card's ingredient: it
     * cannot be fuel too, so the golem brews at the stand the player fuelled.
     */
    @Test
    void lastBlazePowderIsBrewedAtTheFuelledStand() {
        try (Scene scene = new Scene()) {
            // Passing true lays the zone ground with both border markers, as ZoneTest's full-zone
            // tests do, so the golem works inside a complete zone.
            scene.zoneGround(true);
            scene.level.setBlock(new BlockPos(3, 2, 3), Blocks.BREWING_STAND.defaultBlockState(), 3);
            BlockPos fuelled = new BlockPos(4, 2, 5);
            scene.level.setBlock(fuelled, Blocks.BREWING_STAND.defaultBlockState(), 3);
            ((BrewingStandBlockEntity) scene.level.getBlockEntity(fuelled)).setItem(4, new ItemStack(Items.BLAZE_POWDER));
            scene.level.setBlock(Scene.CONTROLLER, ModBlocks.WORKSHOP_CONTROLLER.get().defaultBlockState(), 3);
            scene.level.setBlock(Scene.CONTROLLER.east(), Blocks.CHEST.defaultBlockState(), 3);
            ChestBlockEntity chest = (ChestBlockEntity) scene.level.getBlockEntity(Scene.CONTROLLER.east());
            // The chest holds exactly one brew's worth: one awkward potion in slot 0 and a single
            // blaze powder in slot 1. That leaves no spare powder for fuel.
            chest.setItem(0, PotionContents.createItemStack(Items.POTION, Potions.AWKWARD));
            chest.setItem(1, new ItemStack(Items.BLAZE_POWDER));
            ItemStack card = new ItemStack(ModItems.RECIPE_CARD.get());
            // The card is filled in directly rather than bound on a station: the brewing station,
            // the awkward potion and blaze powder as inputs, and ItemStack.EMPTY as the last
            // argument.
            card.set(ModDataComponents.RECIPE_CARD.get(), new RecipeCard(Stations.BREWING, List.of(
                    PotionContents.createItemStack(Items.POTION, Potions.AWKWARD), new ItemStack(Items.BLAZE_POWDER)), ItemStack.EMPTY));
            scene.spawn(EntityType.COPPER_GOLEM, 2.5, 2.5).setItemInHand(InteractionHand.MAIN_HAND, card);
            // Vanilla brewing alone takes 400 ticks, so 600 ticks leaves the golem about 200 ticks
            // to fetch the items and carry the result back.
            scene.tick(600);
            // Only the potion contents are compared, so other components on the stack do not
            // matter. The failure message prints both chest slots to show where the items ended
            // up.
            assertEquals(PotionContents.createItemStack(Items.POTION, Potions.STRENGTH).get(DataComponents.POTION_CONTENTS),
                    chest.getItem(0).get(DataComponents.POTION_CONTENTS), chest.getItem(0) + " " + chest.getItem(1));
        }
    }

    /** A player that keeps the extra data an opened menu sends to the client, which reads it back. */
    private static final class Player extends ServerPlayer {
        /**
         * Filled on each openMenu call and null until a menu opens. The test reads it back in the
         * order the menu wrote it.
         */
        RegistryFriendlyByteBuf menuData;

        Player(Scene scene) {
            // Each Player gets a random UUID, so the players in different tests never share an
            // identity.
            super(scene.server, scene.level, new GameProfile(UUID.randomUUID(), "Tester"), ClientInformation.createDefault());
        }

        @Override
        public OptionalInt openMenu(MenuProvider provider, Consumer<RegistryFriendlyByteBuf> extraData) {
            // A fresh buffer on every open, tied to the level's registry access so registry-aware
            // writes into the extra data can resolve.
            menuData = new RegistryFriendlyByteBuf(level().registryAccess());
            extraData.accept(menuData);
            // The same consumer still goes to super, which opens the menu. The copy in menuData is
            // kept only for the test to inspect.
            return super.openMenu(provider, extraData);
        }
    }
}
