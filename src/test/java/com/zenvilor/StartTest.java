/*
 * Loads the mod through GameTestServer and checks that selecting with an empty list of names
 * returns 110 game tests, then runs two framework game tests by name through Scene.
 */
package com.zenvilor;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import net.minecraft.gametest.framework.GameTestServer;

import org.junit.jupiter.api.Test;

/** Starts the mod the way the start does and runs game tests through the same runner. */
class StartTest {

    @Test
    void modLoadsAndRegistersEveryGameTest() {
        GameTestServer.load();
        assertEquals(110, GameTestServer.select(List.of()).size());
    }

    @Test
    void frameworkGameTestsPass() {
        Scene.assertGameTestsPass("mark_born_keeps_first", "work_budget_cap");
    }
}
