package com.zenvilor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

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
        GameTestServer.Result result = GameTestServer.run(List.of("mark_born_keeps_first", "work_budget_cap"));
        assertTrue(result.passed("mark_born_keeps_first"), result.failed().toString());
        assertTrue(result.passed("work_budget_cap"), result.failed().toString());
    }
}
