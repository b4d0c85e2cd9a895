// Stand-in of the game's GameTestTimeoutException for running the mod here (see README: stubs/).
package net.minecraft.gametest.framework;

import net.minecraft.network.chat.Component;

public class GameTestTimeoutException extends GameTestException {
    protected final Component message;

    public GameTestTimeoutException(Component message) {
        super(message.getString());
        this.message = message;
    }

    @Override public Component getDescription() { return message; }
}
