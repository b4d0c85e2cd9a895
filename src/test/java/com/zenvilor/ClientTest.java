/*
 * Drives the client side against the test server. The nested Client joins a client level and local
 * player bound to a server player. Each test changes the server world, copies the block state and
 * block-entity tag to the client with sync, ticks the client level, then checks what the client
 * shows. The checks cover worker puppets and the hand-over of tools, the filter and recipe-card
 * screens, the pipe filter renderer, and item tooltips. Scene and Client are opened together in
 * try-with-resources, so each test closes the Client, logging out, before it closes the Scene.
 */
package com.zenvilor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.authlib.GameProfile;
import com.mojang.blaze3d.vertex.PoseStack;
import com.zenvilor.client.PuppetGolem;
import com.zenvilor.pipe.PipeBlockEntity;
import com.zenvilor.pipe.filter.ItemFilter;
import com.zenvilor.registry.ModBlockEntities;
import com.zenvilor.registry.ModDataComponents;
import com.zenvilor.registry.ModItems;
import com.zenvilor.workshop.RecipeCard;
import com.zenvilor.workshop.RecipeCardMenu;
import com.zenvilor.workshop.Stations;
import com.zenvilor.zone.Worker;
import com.zenvilor.zone.ZoneControllerBlockEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderers;
import net.minecraft.client.renderer.blockentity.state.BlockEntityRenderState;
import net.minecraft.client.renderer.item.ItemModelResolver;
import net.minecraft.client.renderer.state.CameraRenderState;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.gametest.framework.GameTestServer;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.ItemTags;
import net.minecraft.util.ProblemReporter;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.storage.TagValueInput;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.InputEvent;
import net.neoforged.neoforge.common.NeoForge;

import org.joml.Vector3f;
import org.junit.jupiter.api.Test;

/** The client side: worker puppets and clicking them, the filter and recipe-card screens, the pipe filter renderer, tooltips. */
class ClientTest {

    private static final BlockPos CONTROLLER = Scene.CONTROLLER;

    @Test
    void puppetStandsForWorkerUntilReleased() {
        // Resources close in reverse order, so the client logs out and drops its level before the
        // server scene is closed.
        try (Scene scene = new Scene(); Client client = new Client(scene.player(new BlockPos(7, 2, 5)))) {
            ZoneControllerBlockEntity zone = zoneWithWorker(scene, client.server);
            Worker worker = zone.workers().get(0);
            // Puppets exist only on the client, so the controller's tag must reach the client and
            // the client level must tick before any puppet can be seen.
            client.sync(scene.level, CONTROLLER);
            client.tick();
            List<PuppetGolem> puppets = client.puppets();
            assertEquals(1, puppets.size());
            // The puppet stands at the bottom centre of the worker's stand block.
            assertEquals(Vec3.atBottomCenterOf(worker.stand), puppets.get(0).position());

            // The sneak flag must be set before the interaction, because it picks release over any
            // other action.
            client.server.setShiftKeyDown(true);
            zone.interact(client.server, worker.id); // a sneaking empty-handed use releases the worker
            client.sync(scene.level, CONTROLLER);
            client.tick();
            // After another sync and tick, the released worker's puppet is gone.
            assertEquals(List.of(), client.puppets());
        }
    }

    @Test
    void usingPuppetWithToolHandsItToWorker() {
        try (Scene scene = new Scene(); Client client = new Client(scene.player(new BlockPos(7, 2, 5)))) {
            ZoneControllerBlockEntity zone = zoneWithWorker(scene, client.server);
            client.sync(scene.level, CONTROLLER);
            client.tick();
            client.server.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.IRON_HOE));
            // The client resolves the use against whatever it is looking at, so pointing its hit
            // result at the puppet makes the key press target that worker.
            client.mc.hitResult = new EntityHitResult(client.puppets().get(0));
            InputEvent.InteractionKeyMappingTriggered use = new InputEvent.InteractionKeyMappingTriggered(false, InteractionHand.MAIN_HAND);
            // The client's handler cancels the event, and the server zone then has the hoe while
            // the player's hand is empty. This shows the hand-over went from the client puppet to
            // the real worker.
            assertTrue(NeoForge.EVENT_BUS.post(use).isCanceled());
            assertTrue(zone.workers().get(0).tool.is(Items.IRON_HOE));
            assertTrue(client.server.getMainHandItem().isEmpty());
        }
    }

    @Test
    void filterScreenModeButtonMakesBlacklist() {
        try (Scene scene = new Scene(); Client client = new Client(scene.player(new BlockPos(0, 2, 0)))) {
            client.server.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ModItems.FILTER.get()));
            client.server.getMainHandItem().use(scene.level, client.server, InteractionHand.MAIN_HAND);
            AbstractContainerScreen<?> screen = client.openScreen();
            // The mode button is the screen's first widget, and a new card starts in allow mode.
            AbstractWidget mode = screen.renderables().get(0);
            assertEquals("Allow", mode.getMessage().getString());
            // Clicking one pixel inside the button's corner lands on it, and button 0 is the left
            // mouse button.
            screen.mouseClicked(mode.getX() + 1, mode.getY() + 1, 0);
            screen.tick();
            // The held card's component now has its blacklist flag set, and the button's label
            // follows it.
            assertTrue(client.server.getMainHandItem().get(ModDataComponents.FILTER.get()).blacklist());
            assertEquals("Deny", mode.getMessage().getString());
        }
    }

    @Test
    void recipeCardScreenShowsStationAndResultAndClicksReachMenu() {
        try (Scene scene = new Scene(); Client client = new Client(scene.player(new BlockPos(0, 2, 0)))) {
            // In the player inventory, slots 0 to 8 are the hotbar, so slot 9 is the first slot of
            // the main inventory.
            client.server.getInventory().setItem(9, new ItemStack(Items.OAK_PLANKS, 2));
            AbstractContainerScreen<?> screen = client.bindBlankCard(scene, Blocks.CRAFTING_TABLE);
            List<Slot> slots = screen.getMenu().slots;
            // pick the planks up, then place them as ghosts on the middle column
            client.click(screen, slots.stream().filter(s -> s.getItem().is(Items.OAK_PLANKS)).findFirst().orElseThrow());
            // With the grid's slots numbered 0 to 8 row by row, slots 1 and 4 are the top and
            // centre of the middle column, so two planks stand one above the other and make
            // sticks.
            client.click(screen, slots.get(1));
            client.click(screen, slots.get(4));
            assertTrue(client.server.getMainHandItem().get(ModDataComponents.RECIPE_CARD.get()).result().is(Items.STICK));

            GuiGraphics graphics = new GuiGraphics();
            screen.renderWithTooltipAndSubtitles(graphics, 0, 0, 0);
            // Nine grid slots come first, so slot 9 is the result slot.
            Slot result = slots.get(9);
            // The graphics object records each draw call as a string. Fill calls are dropped so
            // that only text and item draws are compared.
            List<String> shown = graphics.drawn.stream().filter(l -> !l.startsWith("fill ")).toList();
            assertTrue(shown.stream().anyMatch(l -> l.startsWith("text ") && l.endsWith("Crafting Table")), shown.toString());
            // The result is drawn at the screen's origin plus the slot's offset, as 4 sticks.
            assertTrue(shown.contains("item " + (screen.getGuiLeft() + result.x) + " " + (screen.getGuiTop() + result.y) + " 4 minecraft:stick"), shown.toString());
        }
    }

    // With the card in the off hand, the client's menu locks the off hand, so the main-hand stack can be picked up.
    @Test
    void filterCardFromOffHandOpensClientMenuOnOffHand() {
        try (Scene scene = new Scene(); Client client = new Client(scene.player(new BlockPos(0, 2, 0)))) {
            client.server.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.COBBLESTONE));
            client.server.setItemInHand(InteractionHand.OFF_HAND, new ItemStack(ModItems.FILTER.get()));
            client.server.getOffhandItem().use(scene.level, client.server, InteractionHand.OFF_HAND);
            AbstractContainerScreen<?> screen = client.openScreen();
            // The client builds its own menu object, so the client and server menus must each
            // track the carried stack.
            assertNotSame(client.server.containerMenu, screen.getMenu());
            client.click(screen, screen.getMenu().slots.stream().filter(s -> s.getItem().is(Items.COBBLESTONE)).findFirst().orElseThrow());
            // Both menus now carry the cobblestone, so the pick-up reached the server in the same
            // form.
            assertTrue(screen.getMenu().getCarried().is(Items.COBBLESTONE));
            assertTrue(client.server.containerMenu.getCarried().is(Items.COBBLESTONE));
        }
    }

    @Test
    void recipeCardForStonecutterOpensStonecutterLayoutOnClient() {
        try (Scene scene = new Scene(); Client client = new Client(scene.player(new BlockPos(0, 2, 0)))) {
            // Equal slot counts keep slot indices the same on both sides, so a click on the client
            // lands on the same slot on the server.
            RecipeCardMenu menu = assertInstanceOf(RecipeCardMenu.class, client.bindBlankCard(scene, Blocks.STONECUTTER).getMenu());
            assertEquals(Stations.STONECUTTER, menu.station());
            assertEquals(client.server.containerMenu.slots.size(), menu.slots.size());
        }
    }

    @Test
    void rendererDrawsFilterOnPipeFace() {
        try (Scene scene = new Scene(); Client client = new Client(scene.player(new BlockPos(0, 2, 3)))) {
            // The pipe goes above a stone block with a chest to its east. Using the pipe item on
            // the stone places it, and the chest makes the east face INSERT, a face that accepts
            // the card.
            BlockPos pipe = new BlockPos(1, 2, 1);
            scene.level.setBlock(pipe.below(), Blocks.STONE.defaultBlockState(), 3);
            scene.level.setBlock(pipe.east(), Blocks.CHEST.defaultBlockState(), 3);
            client.server.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ModItems.PIPE.get()));
            Scene.useOn(client.server, pipe.below());
            client.server.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ModItems.FILTER.get()));
            scene.level.getBlockState(pipe).useItemOn(client.server.getMainHandItem(), scene.level, client.server,
                    InteractionHand.MAIN_HAND, Scene.hit(pipe, Direction.EAST));
            // The returned client block entity holds the filter that was loaded from the server's
            // update tag.
            PipeBlockEntity be = (PipeBlockEntity) client.sync(scene.level, pipe);

            @SuppressWarnings("unchecked")
            var renderer = (BlockEntityRenderer<PipeBlockEntity, BlockEntityRenderState>) BlockEntityRenderers.createEntityRenderers(
                    new BlockEntityRendererProvider.Context(new ItemModelResolver(), client.mc.font)).get(ModBlockEntities.PIPE.get());
            // The camera sits above the pipe and to its south, and the renderer must agree to draw
            // from there.
            Vec3 camera = new Vec3(1.5, 3.5, 5);
            assertTrue(renderer.shouldRender(be, camera));
            BlockEntityRenderState state = renderer.createRenderState();
            renderer.extractRenderState(be, state, 0, camera, null);
            List<Vector3f> drawn = new ArrayList<>();
            // Each draw of a filter item records where the pose's origin ends up, so the test can
            // check the face it lands on.
            renderer.submit(state, new PoseStack(), (pose, stack, context, light, overlay, outline) -> {
                if (stack.is(ModItems.FILTER.get())) drawn.add(pose.last().transformPosition(0, 0, 0));
            }, new CameraRenderState());
            // The east arm spans 12 to 16 pixels, 0.75 to 1.0 of the block, so the expected x of
            // 0.875, which is 14/16, puts each drawn card inside that arm relative to the pipe's
            // origin.
            assertEquals(4, drawn.size());
            drawn.forEach(at -> assertEquals(0.875, at.x, 1e-4, drawn.toString())); // all on the east face
        }
    }

    @Test
    void filterAndWrittenCardListContentsInTooltips() {
        try (Scene scene = new Scene()) {
            ItemStack filter = new ItemStack(ModItems.FILTER.get());
            // The first entry names a plain item and the second names a tag, and the tooltip lists
            // them differently. The final true makes the card a blacklist.
            filter.set(ModDataComponents.FILTER.get(), new ItemFilter(List.of(new ItemFilter.Entry(Items.COBBLESTONE, Optional.empty()),
                    new ItemFilter.Entry(Items.OAK_LOG, Optional.of(ItemTags.LOGS))), true));
            // These are the same nine inputs as the stick recipe above: planks at 1 and 4, the
            // rest empty.
            List<ItemStack> inputs = new ArrayList<>(Collections.nCopies(9, ItemStack.EMPTY));
            inputs.set(1, new ItemStack(Items.OAK_PLANKS));
            inputs.set(4, new ItemStack(Items.OAK_PLANKS));
            ItemStack card = new ItemStack(ModItems.RECIPE_CARD.get());
            card.set(ModDataComponents.RECIPE_CARD.get(), new RecipeCard(Stations.CRAFTING, inputs, new ItemStack(Items.STICK, 4)));

            String planks = " - " + Items.OAK_PLANKS.getName().getString();
            assertEquals(List.of("Filter Card", "Blacklist", " - " + Items.COBBLESTONE.getName().getString(), " - #minecraft:logs"), tooltip(scene, filter));
            // Empty input slots are left out, and each filled slot is listed, so the planks appear
            // twice.
            assertEquals(List.of("Recipe Card", "Crafting Table", "Makes 4 x " + Items.STICK.getName().getString(), planks, planks), tooltip(scene, card));
        }
    }

    private static List<String> tooltip(Scene scene, ItemStack stack) {
        // The tooltip is built with no player and normal (non-advanced) flags.
        return stack.getTooltipLines(Item.TooltipContext.of(scene.level), null, TooltipFlag.Default.NORMAL).stream().map(Component::getString).toList();
    }

    /** A farm zone on a stone floor with one recruited golem. */
    private static ZoneControllerBlockEntity zoneWithWorker(Scene scene, Scene.Player player) {
        scene.zoneGround(true);
        ZoneControllerBlockEntity zone = scene.placeController(player, ModItems.FARM_CONTROLLER.get());
        // The golem has no AI, so it stays where it was spawned while the zone recruits it.
        scene.spawn(EntityType.COPPER_GOLEM, 3.5, 3.5).setNoAi(true);
        // After 25 ticks exactly one worker must be recruited, which every client test below
        // relies on.
        scene.tick(25);
        assertEquals(1, zone.workers().size());
        return zone;
    }

    /**
     * The host's part of the client side: the client started beside the server (its mods and registration
     * events), a client level and player connected to a server player, block updates, client ticks, opened
     * screens and logout.
     */
    static final class Client implements AutoCloseable {
        static {
            // The client starts once, when this class is first used, before any Client is built.
            GameTestServer.startClient();
        }

        final Minecraft mc = Minecraft.getInstance();
        final ClientLevel level = new ClientLevel();
        final Scene.Player server;

        Client(Scene.Player server) {
            this.server = server;
            // The local player takes the server player's UUID, and the packet listener is bound to
            // that server player, so client actions are carried out by the matching server player.
            mc.joinWorld(new LocalPlayer(level, new GameProfile(server.getUUID(), "Tester")), level, new ClientPacketListener(server));
        }

        /** A block update: the server's block state, then its block entity's update tag loaded into the client's. */
        BlockEntity sync(ServerLevel from, BlockPos pos) {
            // The state is copied first, so the client level creates the block entity that the tag
            // below is loaded into.
            level.setBlock(pos, from.getBlockState(pos), Block.UPDATE_CLIENTS);
            BlockEntity be = level.getBlockEntity(pos);
            // Loading the server's update tag matches what a block-entity data packet would bring.
            // Problems while reading are discarded, not reported.
            be.loadWithComponents(TagValueInput.create(ProblemReporter.DISCARDING, level.registryAccess(),
                    from.getBlockEntity(pos).getUpdateTag(from.registryAccess())));
            return be;
        }

        /**
         * Block ticks run before entities, and client-side entities such as puppets appear or
         * disappear only after both.
         */
        void tick() {
            level.tick(() -> true);
            level.tickEntities();
        }

        List<PuppetGolem> puppets() {
            // Puppets are looked for up to 16 blocks around the controller.
            return level.getEntitiesOfClass(PuppetGolem.class, new AABB(CONTROLLER).inflate(16), p -> true);
        }

        /** The screen the client opened on its own menu when the server opened one. */
        AbstractContainerScreen<?> openScreen() {
            // This cast fails if the open screen is missing or is not a container screen.
            return (AbstractContainerScreen<?>) mc.screen;
        }

        /** The player uses a blank recipe card on {@code station} placed at (2, 2, 2); the card's screen opens. */
        AbstractContainerScreen<?> bindBlankCard(Scene scene, Block station) {
            BlockPos pos = new BlockPos(2, 2, 2);
            scene.level.setBlock(pos, station.defaultBlockState(), 3);
            server.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ModItems.RECIPE_CARD.get()));
            // The blank card is bound through onItemUseFirst, clicking the station's top face.
            server.getMainHandItem().onItemUseFirst(new UseOnContext(server, InteractionHand.MAIN_HAND, Scene.hit(pos, Direction.UP)));
            return openScreen();
        }

        void click(AbstractContainerScreen<?> screen, Slot slot) {
            // Adding 8 clicks the centre of the 16-pixel slot, and button 0 is the left mouse
            // button.
            screen.mouseClicked(screen.getGuiLeft() + slot.x + 8, screen.getGuiTop() + slot.y + 8, 0);
        }

        @Override
        public void close() {
            // The logout event goes out before the level is cleared, so the client-side handlers
            // drop their state and the next test starts empty.
            NeoForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut());
            mc.clearClientLevel();
        }
    }
}
