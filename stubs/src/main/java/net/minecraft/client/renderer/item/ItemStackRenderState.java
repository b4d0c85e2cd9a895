// Stand-in of the game's ItemStackRenderState for running the mod here (see README: stubs/).
package net.minecraft.client.renderer.item;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

/** Stand-in: the resolved "model" is the stack itself (no item models are baked here). */
public class ItemStackRenderState {
    public ItemDisplayContext displayContext = ItemDisplayContext.NONE;
    ItemStack stack = ItemStack.EMPTY;
    int seed;

    public void clear() { displayContext = ItemDisplayContext.NONE; stack = ItemStack.EMPTY; seed = 0; }
    public boolean isEmpty() { return stack.isEmpty(); }
    public ItemStack stack() { return stack; }

    public void submit(PoseStack pose, SubmitNodeCollector collector, int light, int overlay, int outlineColor) {
        if (!isEmpty()) collector.submitItem(pose, stack, displayContext, light, overlay, outlineColor);
    }
}
