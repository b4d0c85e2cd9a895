/*
 * Gives the recipe card its interactions. A card without the RECIPE_CARD component is blank.
 * onItemUseFirst handles clicks on a block that Stations.at recognises, and use handles clicks in
 * the air. Both open the editor only on the server, through open. open sends the hand and station
 * id in the menu buffer so that the client can build a matching RecipeCardMenu. The tooltip shows
 * the station, then the result or a no-recipe line, then each non-empty input.
 */
package com.zenvilor.workshop;

import com.zenvilor.registry.ModDataComponents;

import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

/**
 * A blank card, or one written for some {@link Station}. Using it on a
 * station block while blank, or while sneaking, binds it to that station and
 * opens the editor; a plain use of a written card opens the editor.
 */
public class RecipeCardItem extends Item {
    public RecipeCardItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResult onItemUseFirst(ItemStack stack, UseOnContext context) {
        Player player = context.getPlayer();
        BlockState state = context.getLevel().getBlockState(context.getClickedPos());
        Station station = Stations.at(state);
        RecipeCard card = stack.get(ModDataComponents.RECIPE_CARD.get());
        // Passes when there is no player, the block is not a station, or a written card is used
        // without sneaking.
        if (player == null || station == null || (card != null && !player.isShiftKeyDown())) {
            return InteractionResult.PASS;
        }
        // Binding and opening happen only on the server, but SUCCESS is returned on both sides.
        if (!context.getLevel().isClientSide()) {
            // A blank card, or one bound to another station, is reset to an empty card for this
            // one, dropping its inputs and result; a sneak-click on the card's own station keeps
            // its recipe.
            if (card == null || card.station() != station) {
                stack.set(ModDataComponents.RECIPE_CARD.get(), RecipeCard.blank(station));
            }
            open(player, context.getHand(), stack);
        }
        return InteractionResult.SUCCESS;
    }

    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        // A blank card fails, and the warning is shown only on the client so it appears once.
        if (!stack.has(ModDataComponents.RECIPE_CARD.get())) {
            if (level.isClientSide()) {
                player.displayClientMessage(
                        Component.translatable("message.simple_automation.recipe_card.blank")
                                .withStyle(ChatFormatting.YELLOW),
                        true);
            }
            return InteractionResult.FAIL;
        }
        if (!level.isClientSide()) {
            open(player, hand, stack);
        }
        return InteractionResult.SUCCESS;
    }

    private static void open(Player player, InteractionHand hand, ItemStack stack) {
        RecipeCard card = stack.get(ModDataComponents.RECIPE_CARD.get());
        // Does nothing for a card without the component.
        if (card == null) {
            return;
        }
        // The server-side menu gets only the hand and reads the station from the held stack; the
        // buffer carries the hand and then the station id, the order in which the client
        // constructor reads them.
        player.openMenu(new SimpleMenuProvider(
                        (id, inventory, menuPlayer) -> new RecipeCardMenu(id, inventory, hand),
                        stack.getHoverName()),
                buf -> {
                    buf.writeEnum(hand);
                    buf.writeUtf(card.station().id());
                });
    }

    @Override
    public void appendHoverText(
            ItemStack stack, Item.TooltipContext context, TooltipDisplay display, Consumer<Component> tooltip,
            TooltipFlag flag) {
        RecipeCard card = stack.get(ModDataComponents.RECIPE_CARD.get());
        if (card == null) {
            tooltip.accept(Component.translatable("item.simple_automation.recipe_card.blank")
                    .withStyle(ChatFormatting.GRAY));
            return;
        }
        tooltip.accept(Component.translatable("station.simple_automation." + card.station().id())
                .withStyle(ChatFormatting.GOLD));
        // A card with no result shows the no-recipe line; otherwise the line gives the result's
        // count and name.
        if (card.result().isEmpty()) {
            tooltip.accept(Component.translatable("item.simple_automation.recipe_card.no_recipe")
                    .withStyle(ChatFormatting.RED));
        } else {
            tooltip.accept(Component.translatable(
                            "item.simple_automation.recipe_card.result",
                            card.result().getCount(),
                            card.result().getHoverName())
                    .withStyle(ChatFormatting.GREEN));
        }
        // Empty slots are skipped, and an item placed in several slots is listed once per slot.
        for (ItemStack in : card.inputs()) {
            if (in.isEmpty()) {
                continue;
            }
            tooltip.accept(Component.literal(" - ")
                    .append(in.getHoverName())
                    .withStyle(ChatFormatting.DARK_AQUA));
        }
    }
}
