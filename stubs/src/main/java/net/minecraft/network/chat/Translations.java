// Stand-in for Minecraft's language table: only what Ananke calls; not the game's code.
package net.minecraft.network.chat;

import java.io.Reader;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import net.minecraft.server.packs.resources.ClasspathResourceManager;
import net.minecraft.server.packs.resources.Resource;

/**
 * Translations from every assets/<ns>/lang/en_us.json on the classpath, loaded on first use. A key
 * with no translation resolves to the key itself.
 */
final class Translations {
    private static final Map<String, String> TABLE = load();
    private static final Pattern ARG = Pattern.compile("%(?:(\\d+)\\$)?s|%%");

    private Translations() {
    }

    static String resolve(String key, Object[] args) {
        String format = TABLE.get(key);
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

    /** Every namespace's table merged into one, as the game's language does. */
    private static Map<String, String> load() {
        Map<String, String> map = new ConcurrentHashMap<>();
        for (Resource file : new ClasspathResourceManager("assets").listResources("lang", p -> p.equals("lang/en_us.json")).values()) {
            try (Reader in = file.openAsReader()) {
                for (Map.Entry<String, JsonElement> e : JsonParser.parseReader(in).getAsJsonObject().entrySet()) {
                    if (e.getValue().isJsonPrimitive()) map.put(e.getKey(), e.getValue().getAsString());
                }
            } catch (Exception ignored) {
                // an unreadable language file leaves its keys untranslated
            }
        }
        return map;
    }
}
