// Stand-in of the game's GameTestAssertException for running the mod here (see README: stubs/).
package net.minecraft.gametest.framework;

import net.minecraft.network.chat.Component;

/** A failed check; inside a wait (succeedWhen, thenWaitUntil) it only means "not yet". */
public class GameTestAssertException extends GameTestException {
    protected final Component message;
    protected final int tick;

    public GameTestAssertException(Component message, int tick) {
        super(message.getString());
        this.message = message;
        this.tick = tick;
    }

    @Override public Component getDescription() { return message; }

    public int tick() { return tick; }
}
