// Stand-in of the game's GameTestException for running the mod here (see README: stubs/).
package net.minecraft.gametest.framework;

import net.minecraft.network.chat.Component;

public abstract class GameTestException extends RuntimeException {
    protected GameTestException(String message) { super(message); }

    protected GameTestException(String message, Throwable cause) { super(message, cause); }

    public abstract Component getDescription();
}
