// Stand-in for Forge's ForgeConfigSpec: typed config values with defaults, read from a TOML file with night-config.
package net.minecraftforge.common;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.*;
import java.util.function.*;

import com.electronwill.nightconfig.core.file.FileConfig;

public class ForgeConfigSpec {
    private final Map<String, ConfigValue<?>> values;

    private ForgeConfigSpec(Map<String, ConfigValue<?>> values) {
        this.values = values;
    }

    public void load(Path file) {
        for (ConfigValue<?> v : values.values()) v.reset();
        // A missing file leaves the defaults in place and nothing is written in this stub; Forge
        // creates the file with its defaults.
        if (!Files.exists(file)) return;
        try (FileConfig cfg = FileConfig.of(file)) {
            cfg.load();
            values.forEach((path, v) -> {
                Object raw = cfg.get(path);
                if (raw != null) v.accept(raw);
            });
        }
    }

    public static class Builder {
        private final Deque<String> path = new ArrayDeque<>();
        private final Map<String, ConfigValue<?>> values = new LinkedHashMap<>();

        public Builder push(String name) {
            path.addLast(name);
            return this;
        }

        public Builder pop() {
            path.removeLast();
            return this;
        }

        /**
         * Comments are dropped in this stub; Forge keeps them and writes them above their entries
         * in the config file.
         */
        public Builder comment(String... comment) {
            return this;
        }

        private String key(String name) {
            return path.isEmpty() ? name : String.join(".", path) + "." + name;
        }

        public BooleanValue define(String name, boolean defaultValue) {
            BooleanValue v = new BooleanValue(defaultValue);
            values.put(key(name), v);
            return v;
        }

        public IntValue defineInRange(String name, int defaultValue, int min, int max) {
            IntValue v = new IntValue(defaultValue, min, max);
            values.put(key(name), v);
            return v;
        }

        public ForgeConfigSpec build() {
            return new ForgeConfigSpec(new LinkedHashMap<>(values));
        }
    }

    public static class ConfigValue<T> implements Supplier<T> {
        private final T defaultValue;
        private T value;

        ConfigValue(T defaultValue) {
            this.defaultValue = defaultValue;
            this.value = defaultValue;
        }

        @Override
        public T get() {
            return value;
        }

        public void set(T value) {
            this.value = value;
        }

        void reset() {
            value = defaultValue;
        }

        /** Takes a value read from the file; one of the wrong type or out of range keeps the default. */
        void accept(Object raw) {
            T v = convert(raw);
            if (v != null) value = v;
        }

        @SuppressWarnings("unchecked")
        T convert(Object raw) {
            return defaultValue.getClass().isInstance(raw) ? (T) raw : null;
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(boolean defaultValue) {
            super(defaultValue);
        }
    }

    public static class IntValue extends ConfigValue<Integer> {
        private final int min;
        private final int max;

        IntValue(int defaultValue, int min, int max) {
            super(defaultValue);
            this.min = min;
            this.max = max;
        }

        @Override
        Integer convert(Object raw) {
            if (!(raw instanceof Number n)) return null;
            long l = n.longValue();
            return l < min || l > max ? null : (int) l;
        }
    }
}
