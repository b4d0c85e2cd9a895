// Stand-in of NeoForge's ModConfigSpec for running the mod here (see README: stubs/).
package net.neoforged.neoforge.common;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.DoubleSupplier;
import java.util.function.IntSupplier;
import java.util.function.Predicate;
import java.util.function.Supplier;
import net.neoforged.fml.config.IConfigSpec;

/** Values live in memory (no TOML file): loading gives every value its default. */
public class ModConfigSpec implements IConfigSpec {
    private final List<ConfigValue<?>> values;
    private boolean loaded;

    private ModConfigSpec(List<ConfigValue<?>> values) {
        this.values = List.copyOf(values);
        for (ConfigValue<?> v : values) v.spec = this;
    }

    @Override public boolean isEmpty() { return values.isEmpty(); }

    public boolean isLoaded() { return loaded; }

    @Override
    public void loadDefaults() {
        for (ConfigValue<?> v : values) v.reset();
        loaded = true;
    }

    @Override public void unload() { loaded = false; }

    public static class Builder {
        private final List<String> path = new ArrayList<>();
        private final List<ConfigValue<?>> values = new ArrayList<>();

        /**
         * The text is dropped here, while NeoForge writes these comments into the config file.
         */
        public Builder comment(String... comment) { return this; }

        /**
         * A dotted name stays one section here, while NeoForge splits it into nested sections.
         */
        public Builder push(String name) {
            path.add(name);
            return this;
        }

        public Builder pop() {
            if (path.isEmpty()) throw new IllegalArgumentException("Attempted to pop a config section when none is open");
            path.remove(path.size() - 1);
            return this;
        }

        private <C extends ConfigValue<?>> C add(C value) {
            for (ConfigValue<?> v : values)
                if (v.path.equals(value.path)) throw new IllegalArgumentException("Duplicate config key " + String.join(".", value.path));
            values.add(value);
            return value;
        }

        /**
         * A dotted name stays one key here, while NeoForge splits it into nested sections.
         */
        private List<String> path(String name) {
            List<String> p = new ArrayList<>(path);
            p.add(name);
            return p;
        }

        public BooleanValue define(String name, boolean defaultValue) {
            return add(new BooleanValue(path(name), defaultValue));
        }

        public IntValue defineInRange(String name, int defaultValue, int min, int max) {
            return add(new IntValue(path(name), defaultValue, min, max));
        }

        public DoubleValue defineInRange(String name, double defaultValue, double min, double max) {
            return add(new DoubleValue(path(name), defaultValue, min, max));
        }

        public ModConfigSpec build() {
            if (!path.isEmpty()) throw new IllegalStateException("Missing pop() for config section " + path);
            return new ModConfigSpec(values);
        }
    }

    public static class ConfigValue<T> implements Supplier<T> {
        final List<String> path;
        final T defaultValue;
        private final Predicate<Object> validator;
        ModConfigSpec spec;
        T value;

        ConfigValue(List<String> path, T defaultValue, Predicate<Object> validator) {
            this.path = List.copyOf(path);
            this.defaultValue = defaultValue;
            this.validator = validator;
        }

        public List<String> getPath() { return path; }
        public T getDefault() { return defaultValue; }

        void reset() { value = defaultValue; }

        private void checkLoaded() {
            if (spec == null || !spec.loaded) throw new IllegalStateException("Cannot use config value before config is loaded: " + String.join(".", path));
        }

        @Override
        public T get() {
            checkLoaded();
            return value;
        }

        /** As NeoForge, a value outside its range is corrected to the default. */
        public void set(T value) {
            checkLoaded();
            this.value = validator.test(value) ? value : defaultValue;
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> implements BooleanSupplier {
        BooleanValue(List<String> path, boolean def) { super(path, def, v -> v instanceof Boolean); }

        @Override public boolean getAsBoolean() { return get(); }
    }

    public static class IntValue extends ConfigValue<Integer> implements IntSupplier {
        IntValue(List<String> path, int def, int min, int max) { super(path, def, v -> v instanceof Integer i && i >= min && i <= max); }

        @Override public int getAsInt() { return get(); }
    }

    public static class DoubleValue extends ConfigValue<Double> implements DoubleSupplier {
        DoubleValue(List<String> path, double def, double min, double max) { super(path, def, v -> v instanceof Double d && d >= min && d <= max); }

        @Override public double getAsDouble() { return get(); }
    }
}
