// Stand-in of the game's UnknownGameTestException for running the mod here (see README: stubs/).
package net.minecraft.gametest.framework;

import net.minecraft.network.chat.Component;

/** Any other exception thrown by a test: the test fails with it. */
public class UnknownGameTestException extends GameTestException {
    private final Throwable reason;

    public UnknownGameTestException(Throwable reason) {
        super(String.valueOf(reason), reason);
        this.reason = reason;
    }

    @Override public Component getDescription() { return Component.literal(String.valueOf(reason)); }
}
