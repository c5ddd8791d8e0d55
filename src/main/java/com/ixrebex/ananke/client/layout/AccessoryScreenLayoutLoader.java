/*
 * Loads the accessory layout as JSON, from an override file in the ananke-dev/gui folder when one
 * exists and from the packaged resource otherwise. Gson parses it and
 * AccessoryScreenLayout.validate() checks it, and the result is cached in a static field.
 * current() loads lazily. A failed load logs the error and leaves the cached layout untouched, so
 * callers keep the last layout that parsed and validated.
 */
package com.ixrebex.ananke.client.layout;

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

/** Loads the accessory screen layout and keeps the last known good one. */
public final class AccessoryScreenLayoutLoader {
    private static final Logger LOGGER = LogUtils.getLogger();
    private static final Gson GSON = new Gson();
    private static final ResourceLocation DEFAULT_LAYOUT =
            ResourceLocation.fromNamespaceAndPath("ananke", "gui/layout/accessory_screen.json");
    /**
     * Null until a load succeeds. It is written only after parseAndValidate returns, so a failed
     * parse or validation never replaces it.
     */
    private static AccessoryScreenLayout lastKnownGood;

    private AccessoryScreenLayoutLoader() {
    }

    public static AccessoryScreenLayout current() {
        // reload() tries the override or the packaged file. If it fails, for example on a broken
        // override, loadDefault() retries the packaged resource alone. The exception is thrown
        // only when both fail and nothing is cached.
        if (lastKnownGood == null && !reload() && !loadDefault()) {
            throw new IllegalStateException("ANANKE accessory screen has no valid packaged layout");
        }
        return lastKnownGood;
    }

    /**
     * Returns true only when the new layout replaced the cached one; on false the cached layout
     * stays as it was.
     */
    public static boolean reload() {
        var minecraft = Minecraft.m_91087_();
        Path externalLayout = minecraft.f_91069_.toPath()
                .resolve("ananke-dev")
                .resolve("gui")
                .resolve("accessory_screen.json");
        String source = Files.isRegularFile(externalLayout)
                ? externalLayout.toAbsolutePath().toString()
                : DEFAULT_LAYOUT.toString();
        // The reader comes from the same file-or-resource choice as the source text, so the log
        // names the input that was actually read.
        try (Reader reader = Files.isRegularFile(externalLayout)
                ? Files.newBufferedReader(externalLayout, StandardCharsets.UTF_8)
                : minecraft.m_91098_().m_215597_(DEFAULT_LAYOUT)) {
            lastKnownGood = parseAndValidate(reader);
            LOGGER.info("Loaded ANANKE accessory screen layout from {}", source);
            return true;
        } catch (IOException | RuntimeException exception) {
            LOGGER.error("Failed to load ANANKE accessory screen layout from {}. "
                    + "Previous valid layout retained.", source, exception);
            return false;
        }
    }

    private static boolean loadDefault() {
        try (Reader reader = Minecraft.m_91087_().m_91098_().m_215597_(DEFAULT_LAYOUT)) {
            lastKnownGood = parseAndValidate(reader);
            LOGGER.info("Loaded packaged ANANKE accessory screen layout from {}", DEFAULT_LAYOUT);
            return true;
        } catch (IOException | RuntimeException exception) {
            LOGGER.error("Failed to load packaged ANANKE accessory screen layout from {}. "
                    + "Previous valid layout retained.", DEFAULT_LAYOUT, exception);
            return false;
        }
    }

    private static AccessoryScreenLayout parseAndValidate(Reader reader) {
        AccessoryScreenLayout candidate = GSON.fromJson(reader, AccessoryScreenLayout.class);
        // Gson yields null for an empty document, which is turned into a parse failure here rather
        // than being cached as a layout.
        if (candidate == null) throw new JsonParseException("layout root is null");
        candidate.validate();
        return candidate;
    }
}
