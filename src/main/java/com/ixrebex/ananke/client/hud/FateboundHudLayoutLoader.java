/*
 * Loads and caches the Fatebound HUD layout. reload() reads the packaged resource first and turns
 * to the ananke-dev/gui override file only when the packaged layout fails to load or validate. A
 * successful parse replaces the cached layout, while failures are logged and leave the previous
 * one in place. current() loads lazily on first use and throws only when every attempt fails with
 * nothing cached.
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

public final class FateboundHudLayoutLoader {
    private static final Logger LOGGER = LogUtils.getLogger();
    private static final Gson GSON = new Gson();
    private static final ResourceLocation DEFAULT_LAYOUT = ResourceLocation.fromNamespaceAndPath(
            "ananke",
            "gui/layout/fatebound_hud.json"
    );

    /**
     * Null until the first successful load; after that it always holds a validated layout.
     */
    private static FateboundHudLayout lastKnownGood;

    private FateboundHudLayoutLoader() {
    }

    public static FateboundHudLayout current() {
        // If reload() fails, loadDefault() tries the packaged resource once more, this time
        // without the override fallback.
        if (lastKnownGood == null && !reload() && !loadDefault()) {
            throw new IllegalStateException("ANANKE Fatebound HUD has no valid packaged layout");
        }
        return lastKnownGood;
    }

    public static boolean reload() {
        Minecraft minecraft = Minecraft.m_91087_();
        Path override = minecraft.f_91069_.toPath()
                .resolve("ananke-dev")
                .resolve("gui")
                .resolve("fatebound_hud.json");
        // The packaged resource comes first, so an override file has no effect while the packaged
        // layout is valid.
        try (Reader reader = minecraft.m_91098_().m_215597_(DEFAULT_LAYOUT)) {
            lastKnownGood = parseAndValidate(reader);
            LOGGER.info("Loaded ANANKE Fatebound HUD layout from {}", DEFAULT_LAYOUT);
            return true;
        } catch (IOException | RuntimeException exception) {
            // Without an override file the first failure is final, and it is logged with its
            // cause.
            if (!Files.isRegularFile(override)) {
                LOGGER.error("Failed to load ANANKE Fatebound HUD layout from {}. Previous valid layout retained.",
                        DEFAULT_LAYOUT, exception);
                return false;
            }

            try (Reader reader = Files.newBufferedReader(override, StandardCharsets.UTF_8)) {
                lastKnownGood = parseAndValidate(reader);
                // Logged as a warning with the packaged failure attached, since a layout did load.
                LOGGER.warn("Packaged ANANKE Fatebound HUD layout failed; using development fallback {}", override, exception);
                return true;
            } catch (IOException | RuntimeException fallbackException) {
                // Only the fallback's exception is passed to the log here.
                LOGGER.error("Failed to load ANANKE Fatebound HUD layout from packaged resource and development fallback. Previous valid layout retained.",
                        fallbackException);
                return false;
            }
        }
    }

    private static boolean loadDefault() {
        try (Reader reader = Minecraft.m_91087_().m_91098_().m_215597_(DEFAULT_LAYOUT)) {
            lastKnownGood = parseAndValidate(reader);
            return true;
        } catch (IOException | RuntimeException exception) {
            LOGGER.error("Failed to load packaged ANANKE Fatebound HUD layout. Previous valid layout retained.", exception);
            return false;
        }
    }

    /**
     * Empty input makes Gson return null, which is turned into an exception so it is handled like
     * any other failure.
     */
    private static FateboundHudLayout parseAndValidate(Reader reader) {
        FateboundHudLayout candidate = GSON.fromJson(reader, FateboundHudLayout.class);
        if (candidate == null) {
            throw new JsonParseException("layout root is null");
        }
        candidate.validate();
        return candidate;
    }
}
