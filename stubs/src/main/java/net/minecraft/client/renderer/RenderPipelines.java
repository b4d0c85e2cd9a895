// Stand-in of the game's RenderPipelines for running the mod here (see README: stubs/).
package net.minecraft.client.renderer;

import com.mojang.blaze3d.pipeline.RenderPipeline;

import net.minecraft.resources.Identifier;

public class RenderPipelines {
    public static final RenderPipeline GUI = new RenderPipeline(Identifier.withDefaultNamespace("pipeline/gui"));
    public static final RenderPipeline GUI_TEXTURED = new RenderPipeline(Identifier.withDefaultNamespace("pipeline/gui_textured"));
}
