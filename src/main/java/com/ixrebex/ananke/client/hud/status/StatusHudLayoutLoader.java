/*
 * Loads the status HUD layout and keeps the last one that parsed and validated, so a failed load
 * leaves the earlier layout in use. reload reads a file under the game directory's ananke-dev/gui
 * folder when one exists and otherwise the packaged resource. current loads lazily on first use
 * and tries the packaged resource if reload fails.
 */
package com.ixrebex.ananke.client.hud.status;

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

public final class StatusHudLayoutLoader {
    private static final Logger LOGGER = LogUtils.getLogger();
    private static final Gson GSON = new Gson();
    private static final ResourceLocation DEFAULT_LAYOUT = ResourceLocation.fromNamespaceAndPath(
            "ananke", "gui/layout/status_hud.json");
    /**
     * Null until the first successful load; assigned only with a layout that has passed validate.
     */
    private static StatusHudLayout lastKnownGood;

    private StatusHudLayoutLoader() {
    }

    public static StatusHudLayout current() {
        // On first use, reload is tried first, then the packaged default, which helps when an
        // override file exists but is invalid; once a layout is held, later calls return it
        // without reading anything.
        if (lastKnownGood == null && !reload() && !loadDefault())
            throw new IllegalStateException("ANANKE Status HUD has no valid packaged layout");
        return lastKnownGood;
    }

    public static boolean isAvailable() {
        try {
            current();
            return true;
        } catch (RuntimeException exception) {
            return false;
        }
    }

    public static boolean reload() {
        Minecraft minecraft = Minecraft.m_91087_();
        // A layout file in the game directory takes precedence over the packaged one.
        Path override = minecraft.f_91069_.toPath()
                .resolve("ananke-dev").resolve("gui").resolve("status_hud.json");
        // Worked out before the read so the catch block can log where the failed layout came from.
        String source = Files.isRegularFile(override)
                ? override.toAbsolutePath().toString() : DEFAULT_LAYOUT.toString();
        try (Reader reader = Files.isRegularFile(override)
                ? Files.newBufferedReader(override, StandardCharsets.UTF_8)
                : minecraft.m_91098_().m_215597_(DEFAULT_LAYOUT)) {
            // Assigned only after parseAndValidate returns, so a parse or validation error leaves
            // the previous layout in place.
            lastKnownGood = parseAndValidate(reader);
            LOGGER.info("Loaded ANANKE Status HUD layout from {}", source);
            return true;
        } catch (IOException | RuntimeException exception) {
            LOGGER.error("Failed to load ANANKE Status HUD layout from {}. Previous valid layout retained.", source, exception);
            return false;
        }
    }

    private static boolean loadDefault() {
        try (Reader reader = Minecraft.m_91087_().m_91098_().m_215597_(DEFAULT_LAYOUT)) {
            lastKnownGood = parseAndValidate(reader);
            return true;
        } catch (IOException | RuntimeException exception) {
            LOGGER.error("Failed to load packaged ANANKE Status HUD layout. Previous valid layout retained.", exception);
            return false;
        }
    }

    private static StatusHudLayout parseAndValidate(Reader reader) {
        StatusHudLayout candidate = GSON.fromJson(reader, StatusHudLayout.class);
        // Gson returns null for empty input, which is turned into a parse error here rather than a
        // NullPointerException in validate.
        if (candidate == null) throw new JsonParseException("layout root is null");
        candidate.validate();
        return candidate;
    }
}
