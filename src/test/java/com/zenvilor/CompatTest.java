/*
 * Checks the mod's JEI and Jade plugins the way those hosts would drive them, against a live
 * server from Scene. Each test builds its world on the server. Where a client is needed, join logs
 * a client in as the same server player. drop and jade then do the host's share of a drag and of a
 * tooltip, creating the plugin reflectively through plugin(). Every client-side test leaves a
 * client level behind, so leaveWorld clears it after each one.
 */
package com.zenvilor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.authlib.GameProfile;
import com.zenvilor.client.FilterScreen;
import com.zenvilor.client.RecipeCardScreen;
import com.zenvilor.compat.jade.SAJadePlugin;
import com.zenvilor.compat.jei.SAJeiPlugin;
import com.zenvilor.pipe.filter.FilterMenu;
import com.zenvilor.pipe.filter.ItemFilter;
import com.zenvilor.registry.ModDataComponents;
import com.zenvilor.registry.ModItems;
import com.zenvilor.registry.ModMenus;
import com.zenvilor.workshop.RecipeCardMenu;
import com.zenvilor.zone.ZoneControllerBlock;
import com.zenvilor.zone.ZoneStatus;

import java.lang.annotation.Annotation;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Stream;

import mezz.jei.api.IModPlugin;
import mezz.jei.api.JeiPlugin;
import mezz.jei.api.gui.handlers.IGhostIngredientHandler;
import mezz.jei.api.ingredients.ITypedIngredient;
import mezz.jei.api.registration.IGuiHandlerRegistration;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.ItemTags;
import net.minecraft.util.ProblemReporter;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CropBlock;
import net.minecraft.world.level.storage.TagValueInput;
import net.minecraft.world.phys.BlockHitResult;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import snownee.jade.api.BlockAccessor;
import snownee.jade.api.IComponentProvider;
import snownee.jade.api.IServerDataProvider;
import snownee.jade.api.IWailaPlugin;
import snownee.jade.api.WailaPlugin;
import snownee.jade.api.config.IPluginConfig;
import snownee.jade.impl.Tooltip;

/** JEI and Jade support, through the plugins as JEI and Jade call them. */
class CompatTest {

    /**
     * join installs a client level on the Minecraft instance returned by getInstance; clearing it
     * after every test stops one test's client world from carrying into the next.
     */
    @AfterEach
    void leaveWorld() {
        Minecraft.getInstance().clearClientLevel();
    }

    @Test
    void jeiInfoPagesForEveryItemControllersWithSharedText() {
        try (Scene scene = new Scene()) {
            // A LinkedHashMap keeps registration order, so the keySet comparison below also checks
            // that pages come in the same order as the ITEMS entries. A second page for the same
            // item would replace the first.
            Map<Item, List<String>> pages = new LinkedHashMap<>();
            // The recipe registration is a lambda that records each stack's text components as
            // plain strings.
            plugin(SAJeiPlugin.class, JeiPlugin.class).registerRecipes(
                    (stack, text) -> pages.put(stack.getItem(), Stream.of(text).map(Component::getString).toList()));
            // Every registered item must have a page, and no other stack may have one.
            assertEquals(ModItems.ITEMS.getEntries().stream().map(e -> (Item) e.get()).toList(), List.copyOf(pages.keySet()));
            // Component.getString returns an untranslated key as the key itself, so a first line
            // starting with "jei." means a page whose text was not resolved.
            pages.values().forEach(page -> assertTrue(!page.get(0).startsWith("jei."), page.toString()));
            // The farm controller's second line is the zone text that the lumber controller must
            // share word for word.
            String shared = pages.get(ModItems.FARM_CONTROLLER.get()).get(1);
            assertTrue(shared.startsWith("Place two border markers"), shared);
            assertEquals(List.of("Fells trees in the zone with axes and replants them.", shared), pages.get(ModItems.LUMBER_CONTROLLER.get()));
            // The recipe card has a single line and no shared zone text.
            assertEquals(List.of("Holds a recipe for a workshop station."), pages.get(ModItems.RECIPE_CARD.get()));
        }
    }

    // A dragged diamond dropped on filter slot 4 reaches the server's menu and the held card.
    @Test
    void jeiDropOnFilterSlotFillsServerMenuAndHeldFilter() {
        try (Scene scene = new Scene()) {
            Scene.Player player = scene.player(new BlockPos(2, 2, 2));
            // Using the card in hand opens a FilterMenu on the server; that server menu is what
            // the drop must reach.
            player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ModItems.FILTER.get()));
            player.getMainHandItem().use(scene.level, player, InteractionHand.MAIN_HAND);
            FilterMenu menu = assertInstanceOf(FilterMenu.class, player.containerMenu);
            Minecraft mc = join(scene, player);
            // The client screen gets its own menu built with the server menu's containerId, so
            // client and server menus carry the same id.
            mc.setScreen(new FilterScreen(ModMenus.FILTER.get().create(menu.containerId, mc.player.getInventory()),
                    mc.player.getInventory(), Component.literal("Filter")));

            // The drop goes through the JEI ghost handler on the client screen, never through the
            // server menu directly.
            drop((AbstractContainerScreen<?>) mc.screen, 4, new ItemStack(Items.DIAMOND));
            assertTrue(menu.getSlot(4).getItem().is(Items.DIAMOND), menu.getSlot(4).getItem().toString());
            // The held card's FILTER component must name the diamond at entry 4, so the menu also
            // writes back to the stack in hand.
            assertEquals(Items.DIAMOND, player.getMainHandItem().get(ModDataComponents.FILTER.get()).entry(4).item());
        }
    }

    // A card bound to a crafting table; planks dropped on input 0 land in the server's card menu.
    @Test
    void jeiDropOnRecipeCardSlotFillsServerMenu() {
        try (Scene scene = new Scene()) {
            BlockPos table = new BlockPos(2, 1, 1);
            // Flag 3 notifies neighbours and sends the change to clients.
            scene.level.setBlock(table, Blocks.CRAFTING_TABLE.defaultBlockState(), 3);
            Scene.Player player = scene.player(new BlockPos(2, 2, 3));
            player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ModItems.RECIPE_CARD.get()));
            // onItemUseFirst on the table's top face is what binds the card to that table and
            // opens the card menu.
            player.getMainHandItem().onItemUseFirst(new UseOnContext(player, InteractionHand.MAIN_HAND, Scene.hit(table, Direction.UP)));
            RecipeCardMenu menu = assertInstanceOf(RecipeCardMenu.class, player.containerMenu);
            Minecraft mc = join(scene, player);
            mc.setScreen(new RecipeCardScreen(ModMenus.RECIPE_CARD.get().create(menu.containerId, mc.player.getInventory()),
                    mc.player.getInventory(), Component.literal("Recipe Card")));

            // Five planks are dropped, but only the item type in slot 0 is checked, not the count.
            drop((AbstractContainerScreen<?>) mc.screen, 0, new ItemStack(Items.OAK_PLANKS, 5));
            assertTrue(menu.getSlot(0).getItem().is(Items.OAK_PLANKS), menu.getSlot(0).getItem().toString());
        }
    }

    // A farm with ripe wheat and a recruited golem: Jade shows "Working", the workers and the server-only chest warning.
    @Test
    void jadeControllerTooltipListsWorkersAndStatusFromServerData() {
        try (Scene scene = new Scene()) {
            scene.zoneGround(true);
            // A 5x5 farmland square under the zone, with one wheat at AGE 7, the crop's last
            // stage, in its middle.
            for (int x = 1; x <= 5; x++) for (int z = 1; z <= 5; z++) scene.level.setBlock(new BlockPos(x, 1, z), Blocks.FARMLAND.defaultBlockState(), 3);
            scene.level.setBlock(new BlockPos(3, 2, 3), Blocks.WHEAT.defaultBlockState().setValue(CropBlock.AGE, 7), 3);
            // The player stands outside the square, east of the controller.
            Scene.Player player = scene.player(new BlockPos(7, 2, 5));
            BlockPos controller = Scene.CONTROLLER;
            scene.placeController(player, ModItems.FARM_CONTROLLER.get());
            scene.spawn(EntityType.COPPER_GOLEM, 4.5, 4.5);
            // Ticks at most 100 times, stopping as soon as the controller's STATUS property reads
            // WORKING. If it never does, the first assertion below shows what the tooltip said
            // instead.
            for (int i = 0; i < 100 && scene.level.getBlockState(controller).getValue(ZoneControllerBlock.STATUS) != ZoneStatus.WORKING; i++) scene.tick(1);

            // The tooltip is built for a look at the controller's west face.
            List<String> lines = jade(scene, player, Scene.hit(controller, Direction.WEST));
            assertEquals("Working", lines.get(0), lines.toString());
            assertTrue(lines.contains("Workers: 1 (1 working)"), lines.toString());
            assertTrue(lines.contains("No chest"), lines.toString());
        }
    }

    // A whitelist card (cobblestone, oak log by #logs) on the chest face of a pipe placed beside the chest.
    @Test
    void jadePipeTooltipNamesFaceModeAndFilterEntries() {
        try (Scene scene = new Scene()) {
            // The stone supports the pipe, and the chest sits just west of where the pipe will go.
            scene.level.setBlock(new BlockPos(2, 1, 1), Blocks.STONE.defaultBlockState(), 3);
            scene.level.setBlock(new BlockPos(1, 2, 1), Blocks.CHEST.defaultBlockState(), 3);
            Scene.Player player = scene.player(new BlockPos(2, 2, 3));
            player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ModItems.PIPE.get()));
            // Using the pipe item on the stone's top face puts the pipe at (2,2,1), next to the
            // chest.
            Scene.useOn(player, new BlockPos(2, 1, 1));
            BlockPos pipe = new BlockPos(2, 2, 1);
            ItemStack card = new ItemStack(ModItems.FILTER.get());
            // The final false is the blacklist flag, so this card is a whitelist; PipeTest passes
            // true and reads it back through isBlacklist.
            card.set(ModDataComponents.FILTER.get(), new ItemFilter(List.of(new ItemFilter.Entry(Items.COBBLESTONE, Optional.empty()),
                    new ItemFilter.Entry(Items.OAK_LOG, Optional.of(ItemTags.LOGS))), false));
            player.setItemInHand(InteractionHand.MAIN_HAND, card);
            BlockHitResult west = Scene.hit(pipe, Direction.WEST);
            // The card is used on the pipe's west face, the face toward the chest.
            scene.level.getBlockState(pipe).useItemOn(card, scene.level, player, InteractionHand.MAIN_HAND, west);

            // The expected lines are the face and its mode, then the filter mode joined directly
            // to the first entry's name, then the oak log entry followed by its tag id. Each line
            // is compared whole.
            assertEquals(List.of("West: insert", "Filter: whitelist" + name(Items.COBBLESTONE), name(Items.OAK_LOG) + "#minecraft:logs"),
                    jade(scene, player, west));
        }
    }

    /**
     * The stack's hover name in the current language, so expected text follows the game's
     * translations rather than hard-coded names.
     */
    private static String name(Item item) {
        return new ItemStack(item).getHoverName().getString();
    }

    /** The host finds the plugin class by its annotation and creates it. */
    private static <T> T plugin(Class<T> cls, Class<? extends Annotation> annotation) {
        // Fails with a readable message when the annotation that lets the host find the class is
        // missing.
        assertTrue(cls.isAnnotationPresent(annotation), cls + " lacks @" + annotation.getSimpleName());
        try {
            // Needs a public no-argument constructor. Any reflective failure becomes an
            // AssertionError carrying its cause.
            return cls.getConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Logs the client in: its player and level, and the connection to {@code player} on the server. */
    private static Minecraft join(Scene scene, ServerPlayer player) {
        // A fresh client level on the server's registries, so each call replaces the client world.
        ClientLevel level = new ClientLevel(Level.OVERWORLD, scene.server.registryAccess());
        Minecraft mc = Minecraft.getInstance();
        // The local player takes the server player's UUID, so both sides name the same player. The
        // packet listener is built on that server player.
        mc.joinWorld(new LocalPlayer(level, new GameProfile(player.getUUID(), "Tester")), level, new ClientPacketListener(player));
        return mc;
    }

    /** JEI's part of a drag: the plugin's ghost handler for the screen gives targets; the one over the slot takes the stack. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void drop(AbstractContainerScreen<?> screen, int slotIndex, ItemStack stack) {
        // Handlers keyed by the screen class they were registered for.
        Map<Class<?>, IGhostIngredientHandler<?>> handlers = new HashMap<>();
        IModPlugin jei = plugin(SAJeiPlugin.class, JeiPlugin.class);
        // Only ghost handlers are captured; the language requires the interface's other methods to
        // have defaults, and they are left to them.
        jei.registerGuiHandlers(new IGuiHandlerRegistration() {
            @Override public <T extends Screen> void addGhostIngredientHandler(Class<T> gui, IGhostIngredientHandler<T> handler) {
                handlers.put(gui, handler);
            }
        });
        // The lookup is by exact class, so the handler must be registered for the screen's own
        // class. A miss gives null, and the next call fails.
        IGhostIngredientHandler handler = handlers.get(screen.getClass());
        Slot slot = screen.getMenu().getSlot(slotIndex);
        // Slot x and y are relative to the GUI's top-left corner, and +8 is half of a 16-pixel
        // slot. For example, guiLeft 100 and slot.x 26 give x 134, the slot's centre.
        int x = screen.getGuiLeft() + slot.x + 8, y = screen.getGuiTop() + slot.y + 8;
        // The lambda supplies the dragged stack as the typed ingredient.
        List<IGhostIngredientHandler.Target<ItemStack>> targets = handler.getTargetsTyped(screen, (ITypedIngredient<ItemStack>) () -> stack, true);
        // The first target whose area holds the slot centre takes the stack. With no such target,
        // orElseThrow fails the test.
        targets.stream().filter(t -> t.getArea().contains(x, y)).findFirst().orElseThrow().accept(stack);
        // Ends the drag, as the host does after a drop.
        handler.onComplete();
    }

    /** Jade's part of looking at a block: server data from the common providers, then the client components on the client's copy of it. */
    private static List<String> jade(Scene scene, ServerPlayer player, BlockHitResult hit) {
        // LinkedHashMaps keep the plugin's registration order, which is the order the providers
        // run and append lines.
        Map<IServerDataProvider<BlockAccessor>, Class<?>> dataProviders = new LinkedHashMap<>();
        Map<IComponentProvider<BlockAccessor>, Class<?>> components = new LinkedHashMap<>();
        IWailaPlugin plugin = plugin(SAJadePlugin.class, WailaPlugin.class);
        // Each registration records a provider together with the class it targets.
        plugin.register(dataProviders::put);
        plugin.registerClient(components::put);

        // Server-side accessor on the server level, used only to gather data.
        BlockAccessor server = new BlockAccessor.Builder().level(scene.level).player(player).hit(hit).build();
        CompoundTag data = new CompoundTag();
        dataProviders.forEach((p, cls) -> {
            // A data provider runs only when the block entity is an instance of its class and it
            // asks for data. With no block entity, isInstance(null) is false, so none run.
            if (cls.isInstance(server.getBlockEntity()) && p.shouldRequestData(server)) p.appendServerData(data, server);
        });

        // The client holds the block as the server sent it: its state and its block entity's update tag.
        Minecraft mc = join(scene, player);
        BlockPos pos = hit.getBlockPos();
        // UPDATE_CLIENTS with UPDATE_KNOWN_SHAPE sets the state without neighbour or shape updates
        // on the client.
        mc.level.setBlock(pos, server.getBlockState(), Block.UPDATE_CLIENTS | Block.UPDATE_KNOWN_SHAPE);
        // The client block entity loads the server's update tag. Read problems are discarded
        // instead of failing.
        mc.level.getBlockEntity(pos).loadWithComponents(TagValueInput.create(ProblemReporter.DISCARDING, mc.level.registryAccess(),
                server.getBlockEntity().getUpdateTag(mc.level.registryAccess())));
        // The client accessor carries the server data gathered above.
        BlockAccessor client = new BlockAccessor.Builder().level(mc.level).player(mc.player).hit(hit).serverData(data).build();
        Tooltip tooltip = new Tooltip();
        components.forEach((p, cls) -> {
            // Client components are chosen by block class, while data providers above are chosen
            // by block-entity class. The empty IPluginConfig keeps its default answers.
            if (cls.isInstance(client.getBlock())) p.appendTooltip(tooltip, client, new IPluginConfig() {});
        });
        return tooltip.getLines();
    }
}
