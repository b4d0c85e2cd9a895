// Stand-in of the game's SubmitNodeCollector for running the mod here (see README: stubs/).
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

/**
 * Where renderers hand what they draw. Stand-in: there are no baked models, so an item is submitted as its
 * stack (the game submits its quads); a collector may record the submissions, e.g. with pose.last().copy().
 */
public interface SubmitNodeCollector {
    SubmitNodeCollector NONE = (pose, stack, context, light, overlay, outline) -> {};

    void submitItem(PoseStack pose, ItemStack stack, ItemDisplayContext context, int light, int overlay, int outlineColor);
}
