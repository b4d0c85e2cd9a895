// Stand-in of the game's ContextKeySet for running the mod here (see README: stubs/).
package net.minecraft.util.context;

import java.util.LinkedHashSet;
import java.util.Set;

public class ContextKeySet {
    private final Set<ContextKey<?>> required;
    private final Set<ContextKey<?>> allowed;

    private ContextKeySet(Set<ContextKey<?>> required, Set<ContextKey<?>> allowed) { this.required = Set.copyOf(required); this.allowed = Set.copyOf(allowed); }
    public Set<ContextKey<?>> required() { return required; }
    public Set<ContextKey<?>> allowed() { return allowed; }

    public static class Builder {
        private final Set<ContextKey<?>> required = new LinkedHashSet<>();
        private final Set<ContextKey<?>> optional = new LinkedHashSet<>();

        public Builder required(ContextKey<?> key) {
            if (optional.contains(key)) throw new IllegalArgumentException("Parameter " + key.name() + " is already optional");
            required.add(key);
            return this;
        }
        public Builder optional(ContextKey<?> key) {
            if (required.contains(key)) throw new IllegalArgumentException("Parameter " + key.name() + " is already required");
            optional.add(key);
            return this;
        }
        public ContextKeySet build() {
            Set<ContextKey<?>> all = new LinkedHashSet<>(required);
            all.addAll(optional);
            return new ContextKeySet(required, all);
        }
    }
}
