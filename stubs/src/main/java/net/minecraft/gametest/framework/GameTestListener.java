// Stand-in of the game's GameTestListener for running the mod here (see README: stubs/).
package net.minecraft.gametest.framework;

public interface GameTestListener {
    void testStructureLoaded(GameTestInfo info);

    void testPassed(GameTestInfo info, GameTestRunner runner);

    void testFailed(GameTestInfo info, GameTestRunner runner);

    void testAddedForRerun(GameTestInfo oldTest, GameTestInfo newTest, GameTestRunner runner);
}
