package com.zenvilor.pipe.filter;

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
import net.minecraft.world.level.Level;

/**
 * <b>Item filter.</b> Nine ghost slots matched by item or item tag. A menu button
 * switches the filter between <em>blacklist</em> (pass anything NOT matched)
 * and <em>whitelist</em> (pass only matched items). The configuration is a data
 * component, so it persists with the item.
 */
public class FilterItem extends Item {

    public FilterItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        // The menu opens only on the server. The hand is written to the buffer so the client
        // constructor binds to the same stack.
        if (!level.isClientSide()) {
            ItemStack filter = player.getItemInHand(hand);
            player.openMenu(new SimpleMenuProvider(
                            (id, inventory, p) -> new FilterMenu(id, inventory, hand),
                            filter.getHoverName()),
                    buf -> buf.writeEnum(hand));
        }
        return InteractionResult.SUCCESS;
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, TooltipDisplay display,
                                Consumer<Component> tooltip, TooltipFlag flag) {
        // A stack with no component shows as a whitelist with no entry lines, because EMPTY is not
        // a blacklist.
        ItemFilter filter = stack.getOrDefault(ModDataComponents.FILTER.get(), ItemFilter.EMPTY);

        // mode line first, then one line per configured slot
        tooltip.accept(Component.translatable(filter.blacklist()
                        ? "gui.simple_automation.filter.blacklist"
                        : "gui.simple_automation.filter.whitelist")
                .withStyle(filter.blacklist() ? ChatFormatting.DARK_GRAY : ChatFormatting.GRAY));

        for (ItemFilter.Entry entry : filter.entries()) {
            // Blank slots are hidden. A tag entry shows "#" plus the tag id in place of the item
            // name.
            if (entry.isEmpty()) continue;
            Component name = entry.tag()
                    .map(tag -> (Component) Component.literal("#" + tag.location()))
                    .orElseGet(() -> entry.item().getName());
            tooltip.accept(Component.literal(" - ").append(name).withStyle(ChatFormatting.DARK_AQUA));
        }
    }
}
