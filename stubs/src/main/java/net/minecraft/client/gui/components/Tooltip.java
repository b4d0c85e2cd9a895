// Stand-in of the game's Tooltip for running the mod here (see README: stubs/).
package net.minecraft.client.gui.components;

import net.minecraft.network.chat.Component;

import org.jspecify.annotations.Nullable;

public class Tooltip {
    private final Component message;
    private final @Nullable Component narration;

    private Tooltip(Component message, @Nullable Component narration) { this.message = message; this.narration = narration; }

    public static Tooltip create(Component message) { return new Tooltip(message, message); }
    public static Tooltip create(Component message, @Nullable Component narration) { return new Tooltip(message, narration); }

    /** Stand-in accessor: the text the tooltip shows. */
    public Component message() { return message; }
}
