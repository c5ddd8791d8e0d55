// Stand-in for Forge's ForgeConfigSpec: only what Ananke calls; not the game's code.
package net.minecraftforge.common;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Supplier;

import net.minecraftforge.fml.config.ModConfig;

/**
 * A config spec: values live in memory starting at their defaults; once the spec is registered,
 * load() reads them back from the TOML-ish file under <game dir>/config/<file name> and save()
 * writes every value of the spec there.
 */
public class ForgeConfigSpec {
    private final List<ConfigValue<?>> values;
    private ModConfig config;

    private ForgeConfigSpec(List<ConfigValue<?>> values) {
        this.values = Collections.unmodifiableList(values);
        values.forEach(value -> value.spec = this);
    }

    public void setConfig(ModConfig config) {
        this.config = config;
    }

    public ModConfig getConfig() {
        return config;
    }

    /** Writes the file when the spec is registered with a ModConfig; otherwise values stay in memory only. */
    public void save() {
        if (config == null) {
            return;
        }
        Path file = config.getFullPath();
        try {
            Files.createDirectories(file.getParent());
            Files.writeString(file, toToml(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Reads the file back: each value found and valid replaces the default; missing or bad ones keep it. */
    public void load() {
        // When the file is absent the values stay as they are; Forge would instead create the file
        // with the defaults.
        if (config == null || !Files.isRegularFile(config.getFullPath())) {
            return;
        }
        Map<String, String> entries = new HashMap<>();
        String section = "";
        try {
            for (String line : Files.readAllLines(config.getFullPath(), StandardCharsets.UTF_8)) {
                line = line.strip();
                if (line.startsWith("[") && line.endsWith("]")) {
                    section = line.substring(1, line.length() - 1) + ".";
                } else if (!line.startsWith("#") && line.contains("=")) {
                    int equals = line.indexOf('=');
                    entries.put(section + line.substring(0, equals).strip(), line.substring(equals + 1).strip());
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        // Bad or missing entries fall back to their default only in memory, whereas Forge also
        // corrects and rewrites the file; an inline comment after a value is not stripped, so that
        // line's value is refused.
        values.forEach(value -> value.read(entries.get(String.join(".", value.getPath()))));
    }

    public String toToml() {
        StringBuilder out = new StringBuilder();
        String section = "";
        for (ConfigValue<?> value : values) {
            List<String> path = value.getPath();
            String valueSection = String.join(".", path.subList(0, path.size() - 1));
            if (!valueSection.equals(section)) {
                section = valueSection;
                out.append(out.length() == 0 ? "" : "\n").append('[').append(section).append("]\n");
            }
            String indent = section.isEmpty() ? "" : "\t";
            if (value.comment != null) {
                for (String line : value.comment.split("\n")) {
                    out.append(indent).append('#').append(line).append('\n');
                }
            }
            if (value.rangeText() != null) {
                out.append(indent).append("#Range: ").append(value.rangeText()).append('\n');
            }
            out.append(indent).append(path.get(path.size() - 1)).append(" = ").append(tomlValue(value.get())).append('\n');
        }
        return out.toString();
    }

    private static String tomlValue(Object value) {
        if (value instanceof String || value instanceof Enum<?>) {
            return '"' + value.toString().replace("\\", "\\\\").replace("\"", "\\\"") + '"';
        }
        if (value instanceof List<?> list) {
            List<String> parts = new ArrayList<>();
            list.forEach(element -> parts.add(tomlValue(element)));
            return "[" + String.join(", ", parts) + "]";
        }
        return String.valueOf(value);
    }

    public static class Builder {
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private final List<String> currentPath = new ArrayList<>();
        private String pendingComment;

        public Builder comment(String comment) {
            pendingComment = comment;
            return this;
        }

        public Builder push(String path) {
            currentPath.addAll(List.of(path.split("\\.")));
            // A comment set just before push is dropped here, while Forge keeps it as the
            // section's comment; toToml writes no section comments.
            pendingComment = null;
            return this;
        }

        public Builder pop() {
            if (currentPath.isEmpty()) {
                throw new IllegalArgumentException("Attempted to pop when no path is pushed");
            }
            currentPath.remove(currentPath.size() - 1);
            return this;
        }

        public BooleanValue define(String path, boolean defaultValue) {
            return add(new BooleanValue(fullPath(path), defaultValue));
        }

        public IntValue defineInRange(String path, int defaultValue, int min, int max) {
            return add(new IntValue(fullPath(path), defaultValue, min, max));
        }

        public DoubleValue defineInRange(String path, double defaultValue, double min, double max) {
            return add(new DoubleValue(fullPath(path), defaultValue, min, max));
        }

        public ForgeConfigSpec build() {
            if (!currentPath.isEmpty()) {
                throw new IllegalStateException("Config builder has unpopped sections: " + currentPath);
            }
            return new ForgeConfigSpec(new ArrayList<>(values));
        }

        private List<String> fullPath(String path) {
            List<String> full = new ArrayList<>(currentPath);
            full.addAll(List.of(path.split("\\.")));
            return full;
        }

        private <V extends ConfigValue<?>> V add(V value) {
            for (ConfigValue<?> existing : values) {
                if (existing.getPath().equals(value.getPath())) {
                    throw new IllegalArgumentException("Config key defined twice: " + String.join(".", value.getPath()));
                }
            }
            value.comment = pendingComment;
            pendingComment = null;
            values.add(value);
            return value;
        }
    }

    /** One value: its path, default and current value (in memory). */
    public static class ConfigValue<T> implements Supplier<T> {
        private final List<String> path;
        private final T defaultValue;
        private T value;
        String comment;
        ForgeConfigSpec spec;

        ConfigValue(List<String> path, T defaultValue) {
            this.path = List.copyOf(path);
            this.defaultValue = defaultValue;
            this.value = defaultValue;
        }

        public List<String> getPath() {
            return path;
        }

        @Override
        public T get() {
            // Forge's get throws until the config is loaded; this stub returns the default or the
            // last value at any time.
            return value;
        }

        public void set(T newValue) {
            value = Objects.requireNonNull(newValue, "config value");
        }

        /** Writes the whole spec's file (when registered). */
        public void save() {
            if (spec != null) {
                spec.save();
            }
        }

        void reset() {
            value = defaultValue;
        }

        /** Takes the file's text for this value; none, or text that parse refuses, gives the default. */
        void read(String text) {
            T parsed = text == null ? null : parse(text);
            value = parsed != null ? parsed : defaultValue;
        }

        /** The value the text stands for, or null when it is not a valid one. */
        T parse(String text) {
            return null;
        }

        String rangeText() {
            return null;
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(List<String> path, boolean defaultValue) {
            super(path, defaultValue);
        }

        @Override
        Boolean parse(String text) {
            return text.equals("true") || text.equals("false") ? Boolean.valueOf(text) : null;
        }
    }

    public static class IntValue extends ConfigValue<Integer> {
        private final int min;
        private final int max;

        IntValue(List<String> path, int defaultValue, int min, int max) {
            super(path, defaultValue);
            this.min = min;
            this.max = max;
        }

        @Override
        Integer parse(String text) {
            try {
                int parsed = Integer.parseInt(text);
                return parsed >= min && parsed <= max ? parsed : null;
            } catch (NumberFormatException e) {
                return null;
            }
        }

        @Override
        String rangeText() {
            return min + " ~ " + max;
        }
    }

    public static class DoubleValue extends ConfigValue<Double> {
        private final double min;
        private final double max;

        DoubleValue(List<String> path, double defaultValue, double min, double max) {
            super(path, defaultValue);
            this.min = min;
            this.max = max;
        }

        @Override
        Double parse(String text) {
            try {
                double parsed = Double.parseDouble(text);
                return parsed >= min && parsed <= max ? parsed : null;
            } catch (NumberFormatException e) {
                return null;
            }
        }

        @Override
        String rangeText() {
            return min + " ~ " + max;
        }
    }
}
