// Stand-in for Minecraft's Component: only what Ananke calls; not the game's code.
package net.minecraft.network.chat;

import java.util.List;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import net.minecraft.util.FormattedCharSequence;

public interface Component extends FormattedText {
    // ---- factories ----

    /** literal */
    static MutableComponent m_237113_(String text) {
        return MutableComponent.ofLiteral(text);
    }

    static MutableComponent literal(String text) {
        return m_237113_(text);
    }

    /** translatable */
    static MutableComponent m_237115_(String key) {
        return MutableComponent.ofTranslatable(key, new Object[0]);
    }

    static MutableComponent translatable(String key) {
        return m_237115_(key);
    }

    /** translatable with arguments */
    static MutableComponent m_237110_(String key, Object... args) {
        return MutableComponent.ofTranslatable(key, args);
    }

    static MutableComponent translatable(String key, Object... args) {
        return m_237110_(key, args);
    }

    /** empty */
    static MutableComponent m_237119_() {
        return MutableComponent.ofLiteral("");
    }

    static MutableComponent empty() {
        return m_237119_();
    }

    // ---- members ----

    /** getStyle */
    Style m_7383_();

    /** Child components appended after this one. */
    List<Component> getSiblings();

    /** This component's own text (a literal's text, or a translatable's resolved text). */
    String getOwnText();

    /** getString: own text followed by the siblings' text. */
    @Override
    default String getString() {
        StringBuilder sb = new StringBuilder(getOwnText());
        for (Component sibling : getSiblings()) sb.append(sibling.getString());
        return sb.toString();
    }

    /** copy: a mutable copy of this component. */
    MutableComponent m_6881_();

    default MutableComponent copy() {
        return m_6881_();
    }

    /** getVisualOrderText: the styled characters, left to right. */
    default FormattedCharSequence m_7532_() {
        return FormattedCharSequence.ofComponent(this, Style.EMPTY);
    }

    /** Component to and from JSON text. */
    final class Serializer {
        private Serializer() {
        }

        /** toJson */
        public static String m_130703_(Component component) {
            return toJsonTree(component).toString();
        }

        /** fromJson: null when the text is not a component's JSON. */
        public static MutableComponent m_130701_(String json) {
            if (json == null) return null;
            try {
                return fromJsonTree(JsonParser.parseString(json));
            } catch (RuntimeException e) {
                return null;
            }
        }

        static JsonElement toJsonTree(Component component) {
            JsonObject obj = new JsonObject();
            MutableComponent mc = (MutableComponent) component;
            if (mc.getKey() != null) {
                obj.addProperty("translate", mc.getKey());
                if (mc.getArgs().length > 0) {
                    JsonArray with = new JsonArray();
                    for (Object arg : mc.getArgs()) {
                        if (arg instanceof Component c) with.add(toJsonTree(c));
                        else if (arg instanceof Number n) with.add(new JsonPrimitive(n));
                        else if (arg instanceof Boolean b) with.add(new JsonPrimitive(b));
                        else with.add(String.valueOf(arg));
                    }
                    obj.add("with", with);
                }
            } else {
                obj.addProperty("text", mc.getText());
            }
            Style style = component.m_7383_();
            if (style.getColor() != null) obj.addProperty("color", String.format("#%06X", style.getColor()));
            if (style.boldFlag() != null) obj.addProperty("bold", style.boldFlag());
            if (style.italicFlag() != null) obj.addProperty("italic", style.italicFlag());
            if (!component.getSiblings().isEmpty()) {
                JsonArray extra = new JsonArray();
                for (Component sibling : component.getSiblings()) extra.add(toJsonTree(sibling));
                obj.add("extra", extra);
            }
            return obj;
        }

        private static Object number(String text) {
            try {
                long value = Long.parseLong(text);
                return value == (int) value ? (Object) (int) value : (Object) value;
            } catch (NumberFormatException e) {
                return Double.parseDouble(text);
            }
        }

        static MutableComponent fromJsonTree(JsonElement element) {
            if (element == null || element.isJsonNull()) return null;
            if (element.isJsonPrimitive()) return Component.m_237113_(element.getAsString());
            if (element.isJsonArray()) {
                MutableComponent result = null;
                for (JsonElement part : element.getAsJsonArray()) {
                    MutableComponent c = fromJsonTree(part);
                    if (c == null) return null;
                    if (result == null) result = c;
                    else result.m_7220_(c);
                }
                return result;
            }
            JsonObject obj = element.getAsJsonObject();
            MutableComponent result;
            if (obj.has("text")) {
                result = Component.m_237113_(obj.get("text").getAsString());
            } else if (obj.has("translate")) {
                Object[] args = new Object[0];
                if (obj.has("with")) {
                    JsonArray with = obj.getAsJsonArray("with");
                    args = new Object[with.size()];
                    for (int i = 0; i < with.size(); i++) {
                        JsonElement arg = with.get(i);
                        args[i] = arg.isJsonPrimitive() && arg.getAsJsonPrimitive().isNumber() ? number(arg.getAsString())
                                : arg.isJsonPrimitive() && arg.getAsJsonPrimitive().isBoolean() ? (Object) arg.getAsBoolean()
                                : arg.isJsonPrimitive() ? arg.getAsString() : fromJsonTree(arg);
                    }
                }
                result = Component.m_237110_(obj.get("translate").getAsString(), args);
            } else {
                return null;
            }
            Style style = Style.EMPTY;
            if (obj.has("color")) {
                String color = obj.get("color").getAsString();
                // Only "#RRGGBB" colours are read. A named colour such as "red", which the game
                // parses, is dropped and leaves the colour unset.
                style = color.startsWith("#") ? style.withColor(Integer.parseInt(color.substring(1), 16)) : style;
            }
            if (obj.has("bold")) style = style.withBold(obj.get("bold").getAsBoolean());
            if (obj.has("italic")) style = style.withItalic(obj.get("italic").getAsBoolean());
            result.m_130948_(style);
            if (obj.has("extra")) {
                for (JsonElement part : obj.getAsJsonArray("extra")) {
                    MutableComponent c = fromJsonTree(part);
                    if (c == null) return null;
                    result.m_7220_(c);
                }
            }
            return result;
        }
    }
}
