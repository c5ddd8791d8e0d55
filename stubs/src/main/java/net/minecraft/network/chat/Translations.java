// Stand-in for Minecraft's language table: only what Ananke calls; not the game's code.
package net.minecraft.network.chat;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * Translations from assets/<ns>/lang/en_us.json on the classpath, loaded per namespace on first use.
 * A key with no translation resolves to the key itself.
 */
final class Translations {
    private static final Map<String, Map<String, String>> BY_NAMESPACE = new ConcurrentHashMap<>();
    private static final Pattern ARG = Pattern.compile("%(?:(\\d+)\\$)?s|%%");

    private Translations() {
    }

    static String resolve(String key, Object[] args) {
        String format = lookup(key);
        if (format == null) return key;
        Matcher m = ARG.matcher(format);
        StringBuilder sb = new StringBuilder();
        int next = 0;
        while (m.find()) {
            String replacement;
            if (m.group().equals("%%")) {
                replacement = "%";
            } else {
                int index = m.group(1) != null ? Integer.parseInt(m.group(1)) - 1 : next++;
                replacement = index >= 0 && index < args.length ? argText(args[index]) : "";
            }
            m.appendReplacement(sb, Matcher.quoteReplacement(replacement));
        }
        m.appendTail(sb);
        return sb.toString();
    }

    private static String argText(Object arg) {
        return arg instanceof Component c ? c.getString() : String.valueOf(arg);
    }

    private static String lookup(String key) {
        String[] parts = key.split("\\.");
        for (int i = 0; i < Math.min(2, parts.length); i++) {
            String value = table(parts[i]).get(key);
            if (value != null) return value;
        }
        return null;
    }

    private static Map<String, String> table(String namespace) {
        return BY_NAMESPACE.computeIfAbsent(namespace, ns -> {
            Map<String, String> map = new ConcurrentHashMap<>();
            ClassLoader loader = Translations.class.getClassLoader();
            try (InputStream in = loader.getResourceAsStream("assets/" + ns + "/lang/en_us.json")) {
                if (in != null) {
                    JsonObject obj = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
                    for (Map.Entry<String, JsonElement> e : obj.entrySet()) {
                        if (e.getValue().isJsonPrimitive()) map.put(e.getKey(), e.getValue().getAsString());
                    }
                }
            } catch (Exception ignored) {
                // an unreadable language file leaves keys untranslated
            }
            return map;
        });
    }
}
