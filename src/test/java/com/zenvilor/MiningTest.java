/*
 * Runs the quarry and crusher zone game tests in one batch, including the claim-denial cases and
 * the pause when chests are full.
 */
package com.zenvilor;

import org.junit.jupiter.api.Test;

/** Quarry and crusher zones. */
class MiningTest {

    @Test
    void quarryAndCrusherGameTestsPass() {
        // Any failure is reported with every failed test's message together.
        Scene.assertGameTestsPass("quarry_digs_layer", "quarry_bare_hand_digs_dirt", "quarry_no_floating",
                "quarry_waits_for_pickaxe", "quarry_finished_returns", "quarry_floor_over_cave",
                "quarry_seals_lava_and_water", "quarry_silk_touch_and_wear", "quarry_xp_to_bank",
                "zone_pauses_when_chests_full", "claims_quarry_break_denied", "crusher_fortune_multiplies",
                "crusher_places_and_breaks", "crusher_resumes_placed_ore", "crusher_ancient_debris_uncrushable",
                "crusher_blacklist_tag", "crusher_plain_pickaxe_bonus", "crusher_ignores_silk_touch",
                "claims_crusher_place_denied");
    }
}
