/*
 * Block entity renderer that draws, on each pipe side connected to a container and holding a
 * filter item, four small copies of that item in a ring around the pipe's arm. extractRenderState
 * copies what is needed from the block entity into a reusable State with one item slot per
 * Direction ordinal. It reuses a slot or clears it to null, so submit only reads State and never
 * touches the block entity. shouldRender skips pipes without any filter.
 */
package com.zenvilor.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import com.zenvilor.pipe.PipeBlock;
import com.zenvilor.pipe.PipeBlockEntity;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.blockentity.state.BlockEntityRenderState;
import net.minecraft.client.renderer.feature.ModelFeatureRenderer;
import net.minecraft.client.renderer.item.ItemModelResolver;
import net.minecraft.client.renderer.item.ItemStackRenderState;
import net.minecraft.client.renderer.state.CameraRenderState;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.Direction;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

import org.jspecify.annotations.Nullable;

/** Renders each container side's filter item around the pipe. */
public class PipeFilterRenderer implements BlockEntityRenderer<PipeBlockEntity, PipeFilterRenderer.State> {
    /** Ring radius around the pipe's center. */
    private static final float RING_RADIUS = 0.254F;
    /** Height along the side's axis, in blocks. */
    private static final float ALONG = 0.375F;
    /**
     * Each item copy is drawn at a quarter of its normal size.
     */
    private static final float SCALE = 0.25F;

    private final ItemModelResolver itemModelResolver;

    public PipeFilterRenderer(BlockEntityRendererProvider.Context context) {
        this.itemModelResolver = context.itemModelResolver();
    }

    public static class State extends BlockEntityRenderState {
        /**
         * Indexed by Direction.ordinal(); null means nothing is drawn on that side.
         */
        public final @Nullable ItemStackRenderState[] filters = new ItemStackRenderState[6];
    }

    @Override
    public State createRenderState() {
        return new State();
    }

    @Override
    public void extractRenderState(
            PipeBlockEntity pipe,
            State state,
            float partialTick,
            Vec3 camera,
            ModelFeatureRenderer.@Nullable CrumblingOverlay breakProgress) {
        BlockEntityRenderer.super.extractRenderState(pipe, state, partialTick, camera, breakProgress);
        // The packed block position becomes the model seed, plus the side's ordinal, so randomized
        // item models stay stable for each pipe and side across frames.
        int seed = (int) pipe.getBlockPos().asLong();
        // Only sides of a pipe that connect to a container show their filter.
        boolean isPipe = state.blockState.getBlock() instanceof PipeBlock;
        for (Direction d : Direction.values()) {
            ItemStack stack = pipe.filterStack(d);
            // Clearing the slot stops a filter from an earlier frame from being drawn after it is
            // removed or the side disconnects.
            if (stack.isEmpty() || !isPipe || !PipeBlock.side(state.blockState, d).isContainer()) {
                state.filters[d.ordinal()] = null;
                continue;
            }
            ItemStackRenderState item = state.filters[d.ordinal()];
            if (item == null) {
                // Created lazily and kept in State, so the same render-state object is refilled
                // every frame instead of a new one being allocated.
                item = state.filters[d.ordinal()] = new ItemStackRenderState();
            }
            this.itemModelResolver.updateForTopItem(
                    item, stack, ItemDisplayContext.FIXED, pipe.getLevel(), null, seed + d.ordinal());
        }
    }

    @Override
    public boolean shouldRender(PipeBlockEntity pipe, Vec3 camera) {
        // hasFilters is checked first, so pipes without filters skip the parent's distance check
        // entirely.
        return pipe.hasFilters() && BlockEntityRenderer.super.shouldRender(pipe, camera);
    }

    @Override
    public void submit(State state, PoseStack pose, SubmitNodeCollector collector, CameraRenderState camera) {
        for (Direction d : Direction.values()) {
            ItemStackRenderState item = state.filters[d.ordinal()];
            if (item == null || item.isEmpty()) continue;
            // Rotate so that +Y points toward the side.
            pose.pushPose();
            // Moves to the block center so that the rotation below turns around it.
            pose.translate(0.5F, 0.5F, 0.5F);
            // getRotation turns +Y onto direction d, so ALONG afterwards always points out through
            // that side.
            pose.mulPose(d.getRotation());
            // Four copies around the ring, a quarter turn apart.
            for (int k = 0; k < 4; k++) {
                pose.pushPose();
                pose.mulPose(Axis.YP.rotationDegrees(90.0F * k));
                // Each copy sits 0.375 blocks out along the side and 0.254 blocks off its axis,
                // just clear of the pipe's surface.
                pose.translate(0.0F, ALONG, RING_RADIUS);
                pose.scale(SCALE, SCALE, SCALE);
                item.submit(pose, collector, state.lightCoords, OverlayTexture.NO_OVERLAY, 0);
                pose.popPose();
            }
            pose.popPose();
        }
    }
}
