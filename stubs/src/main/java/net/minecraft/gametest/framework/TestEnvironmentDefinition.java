// Stand-in of the game's TestEnvironmentDefinition for running the mod here (see README: stubs/).
package net.minecraft.gametest.framework;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.gamerules.GameRule;
import net.minecraft.world.level.gamerules.GameRuleMap;
import net.minecraft.world.level.gamerules.GameRules;

/** What a test's level needs around the test (game rules...); undone after the test. */
public interface TestEnvironmentDefinition {
    /** Prepares the level; returns what {@link #teardown} needs to undo it. */
    Object setup(ServerLevel level);

    void teardown(ServerLevel level, Object saved);

    /** Sets game rules for the test and puts the former values back afterwards. */
    record SetGameRules(GameRuleMap gameRulesMap) implements TestEnvironmentDefinition {
        @Override
        public Object setup(ServerLevel level) {
            GameRules rules = level.getGameRules();
            GameRuleMap saved = GameRuleMap.of();
            for (GameRule<?> rule : gameRulesMap.keySet()) copy(rule, rules, saved);
            rules.setAll(gameRulesMap, level.getServer());
            return saved;
        }

        private static <T> void copy(GameRule<T> rule, GameRules from, GameRuleMap to) { to.set(rule, from.get(rule)); }

        @Override
        public void teardown(ServerLevel level, Object saved) { level.getGameRules().setAll((GameRuleMap) saved, level.getServer()); }
    }

    /** Several definitions, set up in order and torn down in reverse order. */
    record AllOf(List<TestEnvironmentDefinition> definitions) implements TestEnvironmentDefinition {
        @Override
        public Object setup(ServerLevel level) {
            List<Object> saved = new ArrayList<>();
            for (TestEnvironmentDefinition d : definitions) saved.add(d.setup(level));
            return saved;
        }

        @Override
        public void teardown(ServerLevel level, Object saved) {
            List<?> list = (List<?>) saved;
            for (int i = definitions.size() - 1; i >= 0; i--) definitions.get(i).teardown(level, list.get(i));
        }
    }
}
