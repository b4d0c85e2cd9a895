// Stand-in of Jade's JadeUI for running the mod here (see README: stubs/).
package snownee.jade.api.ui;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

public final class JadeUI {
    private JadeUI() {}

    public static IElement text(Component text) { return new TextElement(text); }
    public static IElement item(ItemStack stack) { return new ItemStackElement(stack, 1.0F); }
    public static IElement item(ItemStack stack, float scale) { return new ItemStackElement(stack, scale); }
    public static IElement smallItem(ItemStack stack) { return new ItemStackElement(stack, 0.5F); }

    public record TextElement(Component text) implements IElement {
        @Override public Component getMessage() { return text; }
    }

    public record ItemStackElement(ItemStack stack, float scale) implements IElement {
        @Override public Component getMessage() { return stack.getHoverName(); }
    }
}
