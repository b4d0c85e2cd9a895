package com.zenvilor;

import org.junit.jupiter.api.Test;

/** Forge and enchanter zones. */
class ForgeEnchanterTest {

    @Test
    void forgeAndEnchanterGameTestsPass() {
        Scene.assertGameTestsPass("forge_smelts_with_stoking", "forge_splits_between_furnaces",
                "forge_blast_and_smoker_shares", "forge_shovel_skips_unlit", "forge_xp_to_bank",
                "idle_rests_near_busy", "enchanter_enchants_book", "enchanter_only_plain_items",
                "enchanter_not_enough_xp", "enchanter_no_table");
    }
}
