/*
 * Loads and caches the Adventure HUD layout, preferring a file under the game directory's
 * ananke-dev/gui folder and otherwise using the packaged resource. Each successful parse replaces
 * the cached layout. A failed parse is logged and keeps the previous value, so the renderer goes
 * on drawing with the last layout that passed validation. current() triggers the first load lazily
 * and throws only when both attempts fail while nothing is cached.
 */
package com.ixrebex.ananke.client.hud;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.mojang.logging.LogUtils;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;

import org.slf4j.Logger;

public final class AdventureHudLayoutLoader {
    private static final Logger LOGGER = LogUtils.getLogger();
    private static final Gson GSON = new Gson();
    private static final ResourceLocation DEFAULT_LAYOUT = ResourceLocation.fromNamespaceAndPath(
            "ananke",
            "gui/layout/adventure_hud.json"
    );

    /**
     * Written only after a candidate has passed validate(), so it is either null or a validated
     * layout.
     */
    private static AdventureHudLayout lastKnownGood;

    private AdventureHudLayoutLoader() {
    }

    public static AdventureHudLayout current() {
        // When nothing is cached, reload() is tried first. If that fails, for example on a broken
        // override file, loadDefault() retries the packaged resource alone.
        if (lastKnownGood == null && !reload() && !loadDefault()) {
            throw new IllegalStateException("ANANKE Adventure HUD has no valid packaged layout");
        }
        return lastKnownGood;
    }

    public static boolean reload() {
        Minecraft minecraft = Minecraft.m_91087_();
        Path override = minecraft.f_91069_.toPath()
                .resolve("ananke-dev")
                .resolve("gui")
                .resolve("adventure_hud.json");
        // The override file wins whenever it exists as a regular file; the packaged resource is
        // read only when it does not.
        String source = Files.isRegularFile(override)
                ? override.toAbsolutePath().toString()
                : DEFAULT_LAYOUT.toString();
        try (Reader reader = Files.isRegularFile(override)
                ? Files.newBufferedReader(override, StandardCharsets.UTF_8)
                : minecraft.m_91098_().m_215597_(DEFAULT_LAYOUT)) {
            lastKnownGood = parseAndValidate(reader);
            LOGGER.info("Loaded ANANKE Adventure HUD layout from {}", source);
            return true;
        } catch (IOException | RuntimeException exception) {
            LOGGER.error(
                    "Failed to load ANANKE Adventure HUD layout from {}. Previous valid layout retained.",
                    source,
                    exception
            );
            return false;
        }
    }

    private static boolean loadDefault() {
        try (Reader reader = Minecraft.m_91087_().m_91098_().m_215597_(DEFAULT_LAYOUT)) {
            lastKnownGood = parseAndValidate(reader);
            return true;
        } catch (IOException | RuntimeException exception) {
            LOGGER.error("Failed to load packaged ANANKE Adventure HUD layout. Previous valid layout retained.", exception);
            return false;
        }
    }

    /**
     * Gson returns null for empty input, so that case is turned into an exception and callers
     * handle it like any other parse failure.
     */
    private static AdventureHudLayout parseAndValidate(Reader reader) {
        AdventureHudLayout candidate = GSON.fromJson(reader, AdventureHudLayout.class);
        if (candidate == null) {
            throw new JsonParseException("layout root is null");
        }
        candidate.validate();
        return candidate;
    }
}
