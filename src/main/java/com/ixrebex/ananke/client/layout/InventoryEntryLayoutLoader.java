/*
 * Supplies the talent and relic entry rectangles, read once from a packaged JSON resource and
 * cached. Any failure, such as a missing resource, a parse error, or a null root or entry,
 * replaces the cache with built-in defaults and still marks it loaded. current() therefore does
 * not retry, and only an explicit reload() reads the resource again.
 */
package com.ixrebex.ananke.client.layout;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;

public final class InventoryEntryLayoutLoader {
    private static final Gson GSON = new GsonBuilder().create();
    /**
     * Starts at the defaults so current() never returns null.
     */
    private static InventoryEntryLayout current = defaults();
    private static boolean loaded;

    private InventoryEntryLayoutLoader() {
    }

    public static InventoryEntryLayout current() {
        if (!loaded) {
            reload();
        }
        return current;
    }

    public static boolean reload() {
        try (Reader reader = new InputStreamReader(Minecraft.m_91087_().m_91098_()
                .m_215595_(ResourceLocation.fromNamespaceAndPath("ananke", "gui/layout/inventory_entry_buttons.json")), StandardCharsets.UTF_8)) {
            InventoryEntryLayout parsed = GSON.fromJson(reader, InventoryEntryLayout.class);
            if (parsed == null || parsed.talent() == null || parsed.relic() == null) {
                throw new IllegalStateException("missing entry layout");
            }
            current = parsed;
            loaded = true;
            return true;
        } catch (Exception ignored) {
            current = defaults();
            loaded = true;
            return false;
        }
    }

    /**
     * Two 20x20 rectangles at y 5, the second starting at 146, where the first ends (126 + 20).
     */
    private static InventoryEntryLayout defaults() {
        return new InventoryEntryLayout(
                new InventoryEntryLayout.Entry(126, 5, 20, 20),
                new InventoryEntryLayout.Entry(146, 5, 20, 20)
        );
    }
}
