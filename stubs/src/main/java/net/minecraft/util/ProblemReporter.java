// Stand-in of the game's ProblemReporter for running the mod here (see README: stubs/).
package net.minecraft.util;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;
import org.slf4j.Logger;

public interface ProblemReporter {
    ProblemReporter DISCARDING = new ProblemReporter() {
        public ProblemReporter forChild(PathElement child) { return this; }
        public void report(Problem problem) {}
    };

    ProblemReporter forChild(PathElement child);
    void report(Problem problem);

    @FunctionalInterface
    interface PathElement { String get(); }

    interface Problem { String description(); }

    class Collector implements ProblemReporter {
        private final List<String> problems;
        private final String path;

        public Collector() { this(() -> ""); }
        public Collector(PathElement root) { this(new ArrayList<>(), root.get()); }
        private Collector(List<String> problems, String path) { this.problems = problems; this.path = path; }
        public ProblemReporter forChild(PathElement child) { return new Collector(problems, path + child.get()); }
        public void report(Problem problem) { problems.add(path + ": " + problem.description()); }
        public boolean isEmpty() { return problems.isEmpty(); }
        public String getReport() { return problems.stream().collect(Collectors.joining("\n")); }
    }

    class ScopedCollector extends Collector implements AutoCloseable {
        private final Logger logger;

        public ScopedCollector(Logger logger) { this.logger = logger; }
        public ScopedCollector(PathElement root, Logger logger) { super(root); this.logger = logger; }
        public void close() { if (!isEmpty()) logger.warn("[{}] Serialization errors:\n{}", logger.getName(), getReport()); }
    }
}
