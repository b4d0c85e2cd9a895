// Stand-in of Jade's IElement for running the mod here (see README: stubs/).
package snownee.jade.api.ui;

import net.minecraft.network.chat.Component;

import org.jspecify.annotations.Nullable;

public interface IElement {
    /** What the element says (its narration). */
    @Nullable Component getMessage();
}
