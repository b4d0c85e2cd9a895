package com.zenvilor;

import org.junit.jupiter.api.Test;

/** Lumber zone. */
class LumberTest {

    @Test
    void lumberGameTestsPass() {
        Scene.assertGameTestsPass("lumber_fells_and_replants", "lumber_fells_mangrove", "lumber_collects_items",
                "lumber_fells_nether_fungus", "lumber_bonemeals_fungus", "lumber_skips_wrong_fungus",
                "lumber_fungus_beside_netherrack", "lumber_dark_oak_square", "lumber_dark_oak_waits_for_four",
                "lumber_spruce_falls_back_to_one", "lumber_leaves_give_saplings", "lumber_mangrove_beside_roots",
                "lumber_bee_nest_falls_with_tree", "lumber_bee_nest_breaking_axe", "lumber_dark_oak_at_edge");
    }
}
