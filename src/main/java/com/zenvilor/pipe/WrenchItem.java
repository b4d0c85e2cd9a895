package com.zenvilor.pipe;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.capabilities.Capabilities;

/**
 * <b>Pipe tool.</b> Right-clicking a pipe toggles the face that was hit:
 * <ul>
 *   <li><b>Disabled face toward an inventory</b> → becomes an insert port</li>
 *   <li><b>Insert port</b> → becomes an extract port</li>
 *   <li><b>Any other face toward an inventory</b> → becomes disabled</li>
 *   <li><b>Pipe segment</b> (if a pipe is adjacent on that face) → separates or joins them</li>
 * </ul>
 * Sneak + right-click removes the pipe itself (drops like breaking — not in creative).
 */
public class WrenchItem extends Item {

    public WrenchItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResult useOn(UseOnContext ctx) {
        Level level = ctx.getLevel();
        BlockPos pos = ctx.getClickedPos();
        BlockState state = level.getBlockState(pos);
        if (!(state.getBlock() instanceof PipeBlock)) return InteractionResult.PASS;
        // The client reports success without changing anything, so the hand still swings. Only the
        // server edits the pipe.
        if (level.isClientSide()) return InteractionResult.SUCCESS;

        Player player = ctx.getPlayer();

        // sneak + right-click = remove the pipe
        if (player != null && player.isShiftKeyDown()) {
            // Drops only when the player lacks infinite materials, so a creative player gets no
            // drop.
            level.destroyBlock(pos, !player.hasInfiniteMaterials(), player);
            return InteractionResult.SUCCESS;
        }

        if (!(level.getBlockEntity(pos) instanceof PipeBlockEntity pipe)) return InteractionResult.PASS;

        // The face comes from the exact hit point as well as the clicked face, so it can differ
        // from getClickedFace().
        Direction face = PipeBlock.sideFromHit(pos, ctx.getClickLocation(), ctx.getClickedFace());
        BlockPos adjacent = pos.relative(face);
        BlockState adjacentState = level.getBlockState(adjacent);

        String action;
        if (adjacentState.getBlock() instanceof PipeBlock && level.getBlockEntity(adjacent) instanceof PipeBlockEntity other) {
            // two pipe segments: toggle whether they join along this face
            boolean separate = PipeBlock.side(state, face) == PipeSide.PIPE;
            pipe.setDisabled(face, separate);
            other.setDisabled(face.getOpposite(), separate);
            // Both positions need refreshing, because each block's shape depends on the other's
            // flag.
            PipeBlock.refresh(level, pos);
            PipeBlock.refresh(level, adjacent);
            action = separate ? "separated" : "joined";
        } else if (level.getCapability(Capabilities.Item.BLOCK, adjacent, face.getOpposite()) != null) {
            // machine/inventory: cycle insert → extract → disabled → insert
            PipeSide current = PipeBlock.side(state, face);
            // The disabled flag is checked before the block-state side, so a disabled face always
            // reopens as insert, whatever the state shows.
            if (pipe.isDisabled(face)) {
                pipe.setDisabled(face, false);
                BlockState open = state.setValue(PipeBlock.PROPERTIES.get(face), PipeSide.INSERT);
                // The state is recomputed after forcing INSERT, so the other faces still match
                // their neighbours.
                level.setBlock(pos, PipeBlock.recompute(level, pos, open), Block.UPDATE_ALL);
                action = "insert";
            } else if (current == PipeSide.INSERT) {
                // Only the block state changes here. The disabled flag is already false.
                level.setBlock(pos, state.setValue(PipeBlock.PROPERTIES.get(face), PipeSide.EXTRACT), Block.UPDATE_ALL);
                action = "extract";
            } else {
                pipe.setDisabled(face, true);
                PipeBlock.refresh(level, pos);
                action = "disabled";
            }
        } else {
            return InteractionResult.PASS; // nothing to toggle on that face
        }

        level.playSound(null, pos, SoundEvents.LEVER_CLICK, SoundSource.BLOCKS, 0.5F, 1.4F);
        if (player != null) {
            // The key suffix is one of separated, joined, insert, extract or disabled.
            player.displayClientMessage(Component.translatable("message.simple_automation.wrench." + action)
                    .withStyle(ChatFormatting.GOLD), true);
        }
        return InteractionResult.SUCCESS;
    }
}
