/*
 * Runs the fishery and guard zone game tests and fails with each failure's message.
 */
package com.zenvilor;

import org.junit.jupiter.api.Test;

/** Fishery and guard zones. */
class FisheryGuardTest {

    @Test
    void fisheryAndGuardGameTestsPass() {
        Scene.assertGameTestsPass("fishery_catches_loot_and_xp", "fishery_open_water_treasure", "guard_kills_zombies",
                "guard_skips_excluded");
    }
}
