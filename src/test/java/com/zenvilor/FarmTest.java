package com.zenvilor;

import org.junit.jupiter.api.Test;

/** Farm zone, with beekeeping. */
class FarmTest {

    @Test
    void farmGameTestsPass() {
        Scene.assertGameTestsPass("farm_harvests_and_replants", "farm_plants_seeds_from_chest",
                "farm_sows_pumpkin_seeds", "farm_sows_melon_with_hoe", "farm_berries_and_cocoa", "farm_crops_tag",
                "farm_high_cocoa", "farm_seeds_tag_skips_unharvestable", "farm_stems_stay_intact",
                "farm_shears_honeycombs", "farm_bottle_honey", "farm_hoe_ignores_hives", "claims_farm_sow_denied");
    }
}
