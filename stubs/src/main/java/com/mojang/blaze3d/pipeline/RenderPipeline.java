// Stand-in of the game's RenderPipeline for running the mod here (see README: stubs/).
package com.mojang.blaze3d.pipeline;

import net.minecraft.resources.Identifier;

/** Only its name: nothing is drawn here. */
public record RenderPipeline(Identifier location) {
    @Override public String toString() { return location.toString(); }
}
