/*
 * Gives tests one live server with the mod loaded, plus helpers that act on its overworld. The
 * helpers lay the game tests' zone ground, place a controller as a player would, spawn entities,
 * tick, and build hits on block faces. Constructing a Scene starts the server, and close stops it,
 * which is why tests hold it in try-with-resources. Player records chat messages instead of
 * sending them.
 */
package com.zenvilor;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.mojang.authlib.GameProfile;
import com.zenvilor.registry.ModBlocks;
import com.zenvilor.zone.ZoneControllerBlockEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.gametest.framework.GameTestServer;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ClientInformation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

/**
 * A server started the way the start starts it, with the mod loaded, for tests that act on the
 * mod as a player would. Close it to stop the server.
 */
final class Scene implements AutoCloseable {

    /** Where the mod's game tests put a zone's controller, east of the markers' square. */
    static final BlockPos CONTROLLER = new BlockPos(6, 2, 3);

    /**
     * Starting the server in the field initialiser means constructing a Scene starts it, before
     * level is read.
     */
    final MinecraftServer server = GameTestServer.startServer();
    final ServerLevel level = server.overworld();

    /** Runs the named game tests through the start's runner and fails with the failures' messages. */
    static void assertGameTestsPass(String... names) {
        Map<String, String> failed = GameTestServer.run(List.of(names)).failed();
        // Comparing with an empty map makes the failure message list each failed test with its
        // message.
        assertEquals(Map.of(), failed);
    }

    /** The zone of the mod's game tests: a stone floor at y 1 over x and z 0..8, markers at (1,2,1) and (5,2,5). */
    void zoneGround(boolean bothMarkers) {
        // A 9x9 stone floor at y 1, set with flag 3.
        for (int x = 0; x <= 8; x++) for (int z = 0; z <= 8; z++) level.setBlock(new BlockPos(x, 1, z), Blocks.STONE.defaultBlockState(), 3);
        level.setBlock(new BlockPos(1, 2, 1), ModBlocks.BORDER_MARKER.get().defaultBlockState(), 3);
        // With bothMarkers false, only the (1,2,1) marker is placed.
        if (bothMarkers) level.setBlock(new BlockPos(5, 2, 5), ModBlocks.BORDER_MARKER.get().defaultBlockState(), 3);
    }

    /** The player places a controller at {@link #CONTROLLER} with its item. */
    ZoneControllerBlockEntity placeController(Player player, ItemLike controller) {
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(controller));
        // Clicking the top of the block below puts the controller at CONTROLLER itself. The cast
        // fails if no zone controller block entity ended up there.
        useOn(player, CONTROLLER.below());
        return (ZoneControllerBlockEntity) level.getBlockEntity(CONTROLLER);
    }

    /** An entity added to the level as the game adds a new one, standing on y 2. */
    <T extends Entity> T spawn(EntityType<T> type, double x, double z) {
        // Created with the TRIGGERED spawn reason, then positioned before it is added.
        T entity = type.create(level, EntitySpawnReason.TRIGGERED);
        entity.snapTo(x, 2, z);
        level.addFreshEntity(entity);
        return entity;
    }

    void tick(int ticks) {
        // Each step runs one full server tick.
        for (int i = 0; i < ticks; i++) server.tickServer();
    }

    /** A player standing at {@code pos} who keeps the chat messages the server sends it. */
    Player player(BlockPos pos) {
        Player player = new Player(this);
        // Centred on the block in x and z, with feet at pos's y.
        player.snapTo(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5);
        level.addFreshEntity(player);
        return player;
    }

    /** Uses the item in the player's main hand on the top face of {@code pos}, as a right-click does. */
    static void useOn(Player player, BlockPos pos) {
        ItemStack stack = player.getMainHandItem();
        // The hit is on the block's top face, so placing items puts their block one above pos.
        stack.useOn(new UseOnContext(player, InteractionHand.MAIN_HAND, hit(pos, Direction.UP)));
    }

    static BlockHitResult hit(BlockPos pos, Direction face) {
        // The centre of the given face. For example, pos (2,2,1) with WEST, step x -1, gives (2.0,
        // 2.5, 1.5).
        Vec3 at = new Vec3(pos.getX() + 0.5 + face.getStepX() * 0.5, pos.getY() + 0.5 + face.getStepY() * 0.5,
                pos.getZ() + 0.5 + face.getStepZ() * 0.5);
        // False marks the hit as not from inside the block.
        return new BlockHitResult(at, face, pos, false);
    }

    @Override
    public void close() {
        // Static stop call, matching the static start in the field initialiser.
        GameTestServer.stopServer();
    }

    static final class Player extends ServerPlayer {
        /**
         * Every system message in order, as plain text.
         */
        final List<String> chat = new ArrayList<>();

        Player(Scene scene) {
            // A random UUID each time, so several players in one scene never share an id.
            super(scene.server, scene.level, new GameProfile(UUID.randomUUID(), "Tester"), ClientInformation.createDefault());
        }

        @Override
        public void sendSystemMessage(Component message) {
            // The override never calls the base method, so messages are only recorded, never sent.
            chat.add(message.getString());
        }
    }
}
